/*
 * Mutable holder for every parameter any request might carry. A caller sets only the fields its
 * call needs and leaves the rest null. Every value is a String, so numbers such as month and year
 * travel as whatever text the caller set.
 */
package in.co.lannerel.devendravidyala.models;

/**
 * Request holder: ConnectionManager passes each value as a separate ConnectionAPI field.
 */
public class GeneralRequest {

    private String user_mobile;
    private String user_password;
    private String school_id;
    private String student_id;
    private String device_id;
    /**
     * month and year are separate free-form strings, so the caller decides their form, for example
     * whether a month is zero-padded; nothing here checks them.
     */
    private String month;
    private String year;
    private String message;
    private String message_id;
    private String raised_id;
    /**
     * student_image holds whatever text the caller sets for the photo; this class does no encoding
     * or size check.
     */
    private String student_image;

    public String getUser_mobile() { return user_mobile; }
    public void setUser_mobile(String user_mobile) { this.user_mobile = user_mobile; }
    public String getUser_password() { return user_password; }
    public void setUser_password(String user_password) { this.user_password = user_password; }
    public String getSchool_id() { return school_id; }
    public void setSchool_id(String school_id) { this.school_id = school_id; }
    public String getStudent_id() { return student_id; }
    public void setStudent_id(String student_id) { this.student_id = student_id; }
    public String getDevice_id() { return device_id; }
    public void setDevice_id(String device_id) { this.device_id = device_id; }
    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getMessage_id() { return message_id; }
    public void setMessage_id(String message_id) { this.message_id = message_id; }
    public String getRaised_id() { return raised_id; }
    public void setRaised_id(String raised_id) { this.raised_id = raised_id; }
    public String getStudent_image() { return student_image; }
    public void setStudent_image(String student_image) { this.student_image = student_image; }
}

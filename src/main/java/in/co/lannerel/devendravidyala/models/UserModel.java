/*
 * One class covers several JSON shapes: an envelope whose student list arrives under user or data,
 * a student record, and a school record. The stored user is a student record with the school
 * fields copied into it, which is why only the school fields and the photo have setters. Every
 * field is a String, so ids compare as text.
 */
package in.co.lannerel.devendravidyala.models;

import java.util.List;

/**
 * Login/school/switch-account response, its student and school records, and the stored user
 * (kept as Gson JSON, so it must round-trip through plain Gson).
 */
public class UserModel {

    private String status;
    private String msg;
    /**
     * user and data both hold nested UserModel records; which one is filled depends on the
     * response, and the other stays null.
     */
    private List<UserModel> user;
    private List<UserModel> data;
    private String student_id;
    private String school_id;
    private String mobile;
    private String student_name;
    private String class_name;
    private String gender;
    private String student_image;
    /**
     * These are the school fields; the switch-account test expects them in the stored user after a
     * switch, so they travel inside the same Gson JSON as the student.
     */
    private String school_name;
    private String principal_name;
    private String principal_number;
    private String phone;
    private String alternate_phone;
    private String place;
    private String district;
    private String state;
    private String school_logo;
    private String description;

    public String getStatus() { return status; }
    public String getMsg() { return msg; }
    public List<UserModel> getUser() { return user; }
    public List<UserModel> getData() { return data; }
    public String getStudent_id() { return student_id; }
    public String getSchool_id() { return school_id; }
    public String getMobile() { return mobile; }
    public String getStudent_name() { return student_name; }
    public String getClass_name() { return class_name; }
    public String getGender() { return gender; }
    public String getStudent_image() { return student_image; }
    /**
     * This setter lets an updated photo reference replace the stored one before the user is saved
     * again.
     */
    public void setStudent_image(String student_image) { this.student_image = student_image; }
    public String getSchool_name() { return school_name; }
    public void setSchool_name(String school_name) { this.school_name = school_name; }
    public String getPrincipal_name() { return principal_name; }
    public void setPrincipal_name(String principal_name) { this.principal_name = principal_name; }
    public String getPrincipal_number() { return principal_number; }
    public void setPrincipal_number(String principal_number) { this.principal_number = principal_number; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getAlternate_phone() { return alternate_phone; }
    public void setAlternate_phone(String alternate_phone) { this.alternate_phone = alternate_phone; }
    public String getPlace() { return place; }
    public void setPlace(String place) { this.place = place; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getSchool_logo() { return school_logo; }
    public void setSchool_logo(String school_logo) { this.school_logo = school_logo; }
    public String getDescription() { return description; }
}

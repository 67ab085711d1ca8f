/*
 * Gson fills this class both as the marks envelope and as each exam row in data. The app-only
 * fields have setters so one parsed message can be split into one object per subject, while the
 * server fields are only ever read.
 */
package in.co.lannerel.devendravidyala.models;

import java.util.List;

/**
 * Marks response; message is "Exam:Subject=m/t,...,Total=m/t,Percentage=p%". subject, marks, total are app-only.
 */
public class MarksModel {

    private String status;
    private String msg;
    private List<MarksModel> data;
    private String message;
    private String subject;
    private String marks;
    private String total;

    public String getStatus() { return status; }
    public String getMsg() { return msg; }
    public List<MarksModel> getData() { return data; }
    public String getMessage() { return message; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getMarks() { return marks; }
    public void setMarks(String marks) { this.marks = marks; }
    public String getTotal() { return total; }
    public void setTotal(String total) { this.total = total; }
}

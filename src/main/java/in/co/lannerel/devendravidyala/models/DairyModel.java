/*
 * Gson fills one class as both the response envelope (status, msg, data) and each diary entry in
 * data (message, sent_date). Field names must match the JSON keys exactly, underscores included,
 * since no name mapping is shown.
 */
package in.co.lannerel.devendravidyala.models;

import java.util.List;

/**
 * Diary response; message is "subject:text@&subject:text...". subjectName is app-only.
 */
public class DairyModel {

    private String status;
    private String msg;
    private List<DairyModel> data;
    private String message;
    private String sent_date;
    private String subjectName;

    public String getStatus() { return status; }
    public String getMsg() { return msg; }
    public List<DairyModel> getData() { return data; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getSent_date() { return sent_date; }
    public String getSubjectName() { return subjectName; }
    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
}

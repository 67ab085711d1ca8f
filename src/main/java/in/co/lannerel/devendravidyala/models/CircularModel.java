/*
 * Serves as the envelope and as each circular row, for both the list call and the read-status
 * call.
 */
package in.co.lannerel.devendravidyala.models;

import java.io.Serializable;
import java.util.List;

/**
 * Circular response; message_status "0" means unread.
 */
public class CircularModel implements Serializable {

    private String status;
    private String msg;
    private List<CircularModel> data;
    private String message_id;
    private String message;
    private String sent_date;
    /**
     * Kept as text, so read checks compare strings rather than numbers.
     */
    private String message_status;

    public String getStatus() { return status; }
    public String getMsg() { return msg; }
    public List<CircularModel> getData() { return data; }
    public String getMessage_id() { return message_id; }
    public String getMessage() { return message; }
    public String getSent_date() { return sent_date; }
    public String getMessage_status() { return message_status; }
}

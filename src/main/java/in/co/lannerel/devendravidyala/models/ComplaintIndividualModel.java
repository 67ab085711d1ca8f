/*
 * Used both to fetch a thread and to post a reply, with the same class nested as envelope, opening
 * message and reply.
 */
package in.co.lannerel.devendravidyala.models;

import java.util.List;

/**
 * Complaint thread: data is the opening complaint, its response list the replies. chatMine is app-only.
 */
public class ComplaintIndividualModel {

    private String status;
    private String msg;
    private ComplaintIndividualModel data;
    private List<ComplaintIndividualModel> response;
    private String message;
    private String comment;
    private String sent_date;
    private String responded_id;
    /**
     * Set by the app to choose which side a row is drawn on; it is false until set.
     */
    private boolean chatMine;

    public String getStatus() { return status; }
    public String getMsg() { return msg; }
    public ComplaintIndividualModel getData() { return data; }
    public List<ComplaintIndividualModel> getResponse() { return response; }
    public String getMessage() { return message; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getSent_date() { return sent_date; }
    public String getResponded_id() { return responded_id; }
    public boolean isChatMine() { return chatMine; }
    public void setChatMine(boolean chatMine) { this.chatMine = chatMine; }
}

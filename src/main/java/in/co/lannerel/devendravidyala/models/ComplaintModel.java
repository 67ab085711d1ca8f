/*
 * Serves as the envelope and as each complaint row, for both listing and raising complaints;
 * raised_id is the key the thread and reply calls take.
 */
package in.co.lannerel.devendravidyala.models;

import java.util.List;

/**
 * Complaint list/post response; status is both the envelope status and the complaint's Open/Closed.
 */
public class ComplaintModel {

    private String status;
    private String msg;
    private List<ComplaintModel> data;
    private String raised_id;
    private String message;

    public String getStatus() { return status; }
    public String getMsg() { return msg; }
    public List<ComplaintModel> getData() { return data; }
    public String getRaised_id() { return raised_id; }
    public String getMessage() { return message; }
}

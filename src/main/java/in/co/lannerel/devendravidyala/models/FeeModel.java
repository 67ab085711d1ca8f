/*
 * Gson maps the fee response onto this class: the top level is the envelope, and each element of
 * data is one fee row. Amounts and dates stay as the server's strings, so nothing here parses
 * numbers or dates.
 */
package in.co.lannerel.devendravidyala.models;

import java.util.List;

/**
 * Fee response; status is both the envelope status and the fee's Paid/Pending.
 */
public class FeeModel {

    private String status;
    private String msg;
    private List<FeeModel> data;
    private String fee_description;
    private String amount_paid;
    private String due_date;
    private String due_amount;
    private String last_update;

    public String getStatus() { return status; }
    public String getMsg() { return msg; }
    public List<FeeModel> getData() { return data; }
    public String getFee_description() { return fee_description; }
    public String getAmount_paid() { return amount_paid; }
    public String getDue_date() { return due_date; }
    public String getDue_amount() { return due_amount; }
    public String getLast_update() { return last_update; }
}

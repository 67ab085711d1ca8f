/*
 * Shared by both attendance calls: the envelope fields, then the per-day fields, then the
 * per-month fields, with only the set for the call in hand filled.
 */
package in.co.lannerel.devendravidyala.models;

import java.io.Serializable;
import java.util.List;

/**
 * Attendance response: a daily record (attendance_date, attendance_status) or a monthly summary.
 */
public class AttendanceModel implements Serializable {

    private String status;
    private String msg;
    private List<AttendanceModel> data;
    private String attendance_date;
    private String attendance_status;
    private String month;
    /**
     * The counts and percentage arrive as strings and must be parsed before any arithmetic.
     */
    private String totalworkingdays;
    private String noofpresentdays;
    private String percentage;

    public String getStatus() { return status; }
    public String getMsg() { return msg; }
    public List<AttendanceModel> getData() { return data; }
    public String getAttendance_date() { return attendance_date; }
    public String getAttendance_status() { return attendance_status; }
    public String getMonth() { return month; }
    public String getTotalworkingdays() { return totalworkingdays; }
    public String getNoofpresentdays() { return noofpresentdays; }
    public String getPercentage() { return percentage; }
}

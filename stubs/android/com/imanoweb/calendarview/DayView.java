// Stand-in for the calendar library's DayView (com.imanoweb.calendarview): no registry here
// serves that library, so the members AttendanceFragment uses are written out.
package com.imanoweb.calendarview;

import android.content.Context;
import android.widget.TextView;

import java.util.Date;

/** One day cell of CustomCalendarView, showing its day of month. */
public class DayView extends TextView {
    private Date date;

    /**
     * Package-private here; the library's DayView has public constructors.
     */
    DayView(Context context) {
        super(context);
    }

    void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}

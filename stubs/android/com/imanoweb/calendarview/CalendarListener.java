// Stand-in for the calendar library's CalendarListener (com.imanoweb.calendarview): no registry
// here serves that library, so the members AttendanceFragment uses are written out.
package com.imanoweb.calendarview;

import java.util.Date;

/** Told when a day is tapped or the shown month changes. */
public interface CalendarListener {
    void onDateSelected(Date date);

    void onMonthChanged(Date date);
}

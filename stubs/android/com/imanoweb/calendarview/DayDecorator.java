// Stand-in for the calendar library's DayDecorator (com.imanoweb.calendarview): no registry here
// serves that library, so the members AttendanceFragment uses are written out.
package com.imanoweb.calendarview;

/** Styles one day cell; called for every cell on each refresh. */
public interface DayDecorator {
    void decorate(DayView dayView);
}

// Stand-in for the calendar library's CustomCalendarView (com.imanoweb.calendarview): no registry
// here serves that library, so the members AttendanceFragment uses are written out. Children are
// built in code from plain framework views; no app resources are used.
package com.imanoweb.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A month view: a header with "<" and ">" buttons around the month title, a row of weekday
 * initials and six rows of seven DayViews. Rows holding only next-month days are hidden.
 */
public class CustomCalendarView extends LinearLayout {
    private final TextView title;
    private final TextView[] weekdays = new TextView[7];
    private final LinearLayout[] rows = new LinearLayout[6];
    private final DayView[] days = new DayView[42];
    private Calendar month;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private List<DayDecorator> decorators;
    private CalendarListener listener;

    public CustomCalendarView(Context context, AttributeSet attrs) {
        // Beyond passing attrs to LinearLayout, the XML attributes are ignored here. The library
        // reads its styling attributes, such as colors and backgrounds, from them.
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        header.addView(monthButton(context, "<", "Previous month", -1));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(monthButton(context, ">", "Next month", 1));
        addView(header);
        LinearLayout weekRow = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            weekdays[i] = cell(context, new TextView(context));
            weekRow.addView(weekdays[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow);
        for (int r = 0; r < 6; r++) {
            rows[r] = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                final DayView day = cell(context, new DayView(context));
                day.setOnClickListener(v -> {
                    if (listener != null) listener.onDateSelected(day.getDate());
                });
                days[r * 7 + c] = day;
                rows[r].addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(rows[r]);
        }
        refreshCalendar(Calendar.getInstance());
    }

    private Button monthButton(Context context, String text, String description, final int step) {
        Button button = new Button(context);
        button.setText(text);
        button.setContentDescription(description);
        button.setOnClickListener(v -> {
            Calendar next = (Calendar) month.clone();
            next.set(Calendar.DAY_OF_MONTH, 1);
            next.add(Calendar.MONTH, step);
            refreshCalendar(next);
            if (listener != null) listener.onMonthChanged(next.getTime());
        });
        return button;
    }

    private static <T extends TextView> T cell(Context context, T view) {
        view.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    public List<DayDecorator> getDecorators() {
        return decorators;
    }

    public void setDecorators(List<DayDecorator> decorators) {
        this.decorators = decorators;
    }

    /** Shows the month of the given calendar and runs every decorator on each day cell. */
    public void refreshCalendar(Calendar calendar) {
        month = (Calendar) calendar.clone();
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        String[] names = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            weekdays[i].setText(names[(firstDayOfWeek - 1 + i) % 7 + 1].substring(0, 1));
        }
        Calendar day = (Calendar) month.clone();
        day.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        int shown = month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH);
        for (int i = 0; i < days.length; i++) {
            int diff = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH) - shown;
            if (i % 7 == 0) rows[i / 7].setVisibility(diff > 0 ? GONE : VISIBLE);
            DayView view = days[i];
            view.setDate(day.getTime());
            view.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            view.setTextColor(diff == 0 ? Color.BLACK : Color.GRAY);
            view.setVisibility(diff == 0 || showOverflowDate ? VISIBLE : INVISIBLE);
            view.setBackgroundResource(0);
            if (decorators != null) {
                for (DayDecorator decorator : decorators) decorator.decorate(view);
            }
            day.add(Calendar.DATE, 1);
        }
    }
}

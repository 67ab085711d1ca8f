/*
 * Robolectric tests for the attendance screens, run with a stored student login. The calendar
 * checks walk the view tree under the custom calendar to collect every visible DayView. Each day's
 * background is read as the drawable resource it was created from, so a day's colour becomes a
 * resource id that can be compared. Month changes are driven through buttons found by content
 * description, and the attendance layout's visibility marks whether a load is in progress. The
 * summary test adds up the per-month counts, opens the last month's detail, comes back, then
 * forces a French default locale to reach the error view and restores the locale afterwards.
 */
package in.co.lannerel.devendravidyala;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.imanoweb.calendarview.DayView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AttendanceTest extends AppTestBase {

    /**
     * Runs before every test in this class, so each screen opens with the same stored login.
     */
    @Before
    public void logIn() {
        loggedInAs("1001", "Arjun Sharma", "Male");
    }

    /**
     * Depth-first, children in index order, so the list follows the calendar's layout order and
     * two snapshots compare position by position. A hidden DayView is never added, but a hidden
     * ViewGroup is still searched.
     */
    private static void dayViews(View view, List<DayView> days) {
        if (view instanceof DayView && view.getVisibility() == View.VISIBLE) days.add((DayView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dayViews(((ViewGroup) view).getChildAt(i), days);
        }
    }

    /** The background of the shown day that is this many days from today, 0 for none, -1 if not shown. */
    private static int background(Fragment attendance, int daysFromToday) {
        // Calendar.add rolls over month and year boundaries, so -4 on the 2nd of a month gives a
        // day in the previous month.
        Calendar wanted = Calendar.getInstance();
        wanted.add(Calendar.DATE, daysFromToday);
        List<DayView> days = new ArrayList<>();
        dayViews(attendance.getView().findViewById(R.id.customCalendarView), days);
        for (DayView day : days) {
            Calendar date = Calendar.getInstance();
            date.setTime(day.getDate());
            // Only year and day of year are compared, so the time of day carried by getDate never
            // affects the match.
            if (date.get(Calendar.YEAR) == wanted.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == wanted.get(Calendar.DAY_OF_YEAR)) {
                Drawable background = day.getBackground();
                // The Robolectric shadow reports the resource id the drawable was inflated from; a
                // day with no background maps to 0, which no resource id uses.
                return background == null ? 0 : Shadows.shadowOf(background).getCreatedFromResId();
            }
        }
        // -1 means no visible day has that date, for example tomorrow when today is the last day
        // of the shown month.
        return -1;
    }

    /** The background of every shown day, in order, 0 for none. */
    private static List<Integer> colours(Fragment attendance) {
        List<DayView> days = new ArrayList<>();
        dayViews(attendance.getView().findViewById(R.id.customCalendarView), days);
        List<Integer> colours = new ArrayList<>();
        // Same mapping as background, applied to every visible day in traversal order.
        for (DayView day : days) colours.add(day.getBackground() == null ? 0 : Shadows.shadowOf(day.getBackground()).getCreatedFromResId());
        return colours;
    }

    private static View monthButton(Fragment attendance, String description) {
        ArrayList<View> buttons = new ArrayList<>();
        attendance.getView().findViewsWithText(buttons, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Takes the first match; with no view carrying that description this throws
        // IndexOutOfBoundsException.
        return buttons.get(0);
    }

    private static boolean anyDayWith(Fragment attendance, int drawable) {
        return colours(attendance).contains(drawable);
    }

    @Test
    public void theCalendarIsColouredFromTheRecordsAndAMonthChangeReloadsIt() throws Exception {
        Fragment attendance = open(startMain(), R.id.nav_attendance);
        View layout = attendance.getView().findViewById(R.id.attendanceLayout);
        // Waiting only for the layout would pass before the records are painted; requiring a
        // positive background for today also waits for the colours.
        waitFor(() -> layout.getVisibility() == View.VISIBLE && background(attendance, 0) > 0);
        // The server's records end today with Present; four days ago was Absent; the day before was no school day.
        assertEquals(R.drawable.attendance_present, background(attendance, 0));
        int fourDaysAgo = background(attendance, -4);
        // Near the start of a month, four days ago falls outside the shown grid, so -1 is accepted
        // as well as absent.
        assertTrue(fourDaysAgo == R.drawable.attendance_absent || fourDaysAgo == -1);
        int yesterday = background(attendance, -1);
        assertTrue(yesterday == R.drawable.attendance_ideal || yesterday == -1);
        int tomorrow = background(attendance, 1);
        // Tomorrow has no record, so it is 0 when shown, or -1 past the month's end.
        assertTrue(tomorrow == 0 || tomorrow == -1);

        // Left and come back to before the left month's records arrive: only this month's colour it.
        List<Integer> thisMonth = colours(attendance);
        View previous = monthButton(attendance, "Previous month"), next = monthButton(attendance, "Next month");
        // Leaves and returns at once; the sleep and the looper idle give any late response for the
        // left month time to be delivered, and the comparison proves it didn't repaint this month.
        previous.performClick();
        next.performClick();
        waitFor(() -> layout.getVisibility() == View.VISIBLE);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(thisMonth, colours(attendance));

        previous.performClick();
        // The layout is hidden synchronously on the click, marking the load as started.
        assertEquals(View.GONE, layout.getVisibility());
        waitFor(() -> layout.getVisibility() == View.VISIBLE);
        assertTrue(anyDayWith(attendance, R.drawable.attendance_present));
        // Today isn't part of the previous month's grid, so it is not found at all.
        assertEquals(-1, background(attendance, 0));

        // Offline, a month change alerts and leaves the calendar usable.
        goOffline();
        previous.performClick();
        // Offline, the no-internet alert appears at once and the layout stays visible instead of
        // being hidden for a load.
        assertEquals(attendance.getString(R.string.no_internet_helper_string), alertText());
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    @Test
    public void theSummaryListsEachMonthAndAMonthOpensItsDays() throws Exception {
        EduMainActivity main = startMain();
        Fragment attendance = open(main, R.id.nav_attendance);
        View summary = attendance.getView().findViewById(R.id.monthlyAttendanceLayout);
        waitFor(() -> summary.getVisibility() == View.VISIBLE);
        RecyclerView months = rows(attendance, R.id.attendanceRecycleView);
        int present = 0, working = 0;
        for (int i = 0; i < months.getAdapter().getItemCount(); i++) {
            // Each row reads "present / working"; "18 / 20" adds 18 and 20 to the running totals.
            String[] counts = text(row(months, i), R.id.attendanceTextView).split(" / ");
            present += Integer.parseInt(counts[0]);
            working += Integer.parseInt(counts[1]);
            // The percentage must show exactly two decimals, e.g. "90.00".
            assertTrue(text(row(months, i), R.id.percentageTextView).matches("\\d+\\.\\d\\d"));
        }
        // Totals are formatted as doubles, so sums of 18 and 20 give "18.0 / 20.0", the form the
        // screen must show.
        String totals = (double) present + " / " + (double) working;
        assertEquals(totals, text(attendance.getView(), R.id.presentTextView));

        int last = months.getAdapter().getItemCount() - 1;
        String month = text(row(months, last), R.id.monthTextView);
        // The last month's working days should equal the number of rows in its detail list.
        int days = Integer.parseInt(text(row(months, last), R.id.attendanceTextView).split(" / ")[1]);
        row(months, last).findViewById(R.id.monthTextView).performClick();
        ShadowLooper.idleMainLooper();
        Fragment detail = shown(main);
        assertTrue(detail instanceof AttendanceMonthFragment);
        assertEquals(days, rows(detail, R.id.attendanceRecycleView).getAdapter().getItemCount());
        // Only the first three letters are checked, e.g. "March" must appear as "Mar" in the first
        // detail row; the month is the failure message.
        assertTrue(month, text(row(rows(detail, R.id.attendanceRecycleView), 0), R.id.monthTextView).contains(month.substring(0, 3)));

        // Back to the summary: it is loaded again and its totals don't add up twice.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        Fragment again = shown(main);
        View summaryAgain = again.getView().findViewById(R.id.monthlyAttendanceLayout);
        waitFor(() -> summaryAgain.getVisibility() == View.VISIBLE);
        // Unchanged totals after the reload show the counts are reset, not added again; adding
        // twice would give "36.0 / 40.0".
        assertEquals(totals, text(again.getView(), R.id.presentTextView));

        // On a device whose language names the months otherwise, the month can't be read: the screen says so.
        Locale locale = Locale.getDefault();
        // Only the default locale changes; the finally block restores it so later tests aren't
        // affected.
        Locale.setDefault(Locale.FRENCH);
        try {
            row(rows(again, R.id.attendanceRecycleView), last).findViewById(R.id.monthTextView).performClick();
            ShadowLooper.idleMainLooper();
            View unread = shown(main).getView();
            // The error title must be shown with the loading animation hidden.
            assertEquals("Something went wrong. Try again", text(unread, R.id.no_data_title));
            assertEquals(View.VISIBLE, unread.findViewById(R.id.no_data_title).getVisibility());
            assertEquals(View.GONE, unread.findViewById(R.id.lottieAnimationView).getVisibility());
        } finally {
            Locale.setDefault(locale);
        }
    }
}

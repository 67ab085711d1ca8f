/*
 * Shows a student's attendance as a month calendar with coloured days, plus a list of per-month
 * summaries with overall totals. onActivityCreated sets up the calendar and sends two requests
 * through ConnectionManager with this fragment as listener: one for the shown month's daily
 * records and one for every month's summary. Daily records land in attendanceModelArrayList, which
 * the day decorator reads through getAttendanceStatus whenever the calendar is refreshed.
 * Summaries land in attendanceMonthlyModelArrayList, which backs the list adapter and feeds the
 * totals. Changing the calendar month clears the daily records and requests the new month, with
 * currentCalendar holding the month used for both filtering and redrawing.
 */
package in.co.lannerel.devendravidyala;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.CustomCalendarView;
import com.imanoweb.calendarview.DayDecorator;
import com.imanoweb.calendarview.DayView;

import in.co.lannerel.devendravidyala.adapters.AttendanceRecycleViewAdapter;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.AttendanceModel;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.CalendarUtils;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class AttendanceFragment extends Fragment implements ConnectionManager.AttendanceResponseListener, ConnectionManager.AttendanceMonthResponseListener {
    /**
     * Daily records for the month in currentCalendar only; DisabledColorDecorator colours days
     * from this list, and it is cleared whenever the calendar month changes.
     */
    private ArrayList<AttendanceModel> attendanceModelArrayList;
    /**
     * Per-month summaries; the list adapter is built on this list, and each summary success
     * appends to it.
     */
    private ArrayList<AttendanceModel> attendanceMonthlyModelArrayList;
    private View rootView;
    private AppCompatTextView no_data_title;
    private RecyclerView attendanceRecycleView;
    private CustomCalendarView customCalendarView;
    /**
     * Month the calendar shows: it starts at the current time, is replaced in onMonthChanged, and
     * sets both the month filter for daily records and every refreshCalendar call.
     */
    private Calendar currentCalendar;
    private EduAlertsUtility eduAlertsUtility;
    private boolean isDataAvailable;
    private boolean isMonthlyAttendance;
    private LottieAnimationView lottieAnimationView;
    private AttendanceRecycleViewAdapter attendanceRecycleViewAdapter;
    /**
     * Running totals summed over a summary response. They are doubles so the percentage below is
     * not integer division. Each summary request starts them at zero.
     */
    private double totalWorkingDays = 0;
    private double totalPresentDays = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_attendence, container, false);
        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);
        no_data_title = rootView.findViewById(R.id.no_data_title);
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_no_datafound), null, null);

        attendanceRecycleView = rootView.findViewById(R.id.attendanceRecycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        attendanceRecycleView.setLayoutManager(linearLayoutManager);
        attendanceRecycleView.setHasFixedSize(true);
        attendanceRecycleView.setNestedScrollingEnabled(true);
        customCalendarView = rootView.findViewById(R.id.customCalendarView);
        currentCalendar = Calendar.getInstance(Locale.getDefault());


        attendanceModelArrayList = new ArrayList<>();
        attendanceMonthlyModelArrayList = new ArrayList<>();
        attendanceRecycleViewAdapter = new AttendanceRecycleViewAdapter(getActivity(), attendanceMonthlyModelArrayList);
        attendanceRecycleView.setAdapter(attendanceRecycleViewAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Weeks start on Monday and days of neighbouring months are hidden; this first draw
        // happens before this fragment has set any decorator, so no day is coloured yet.
        customCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        customCalendarView.setShowOverflowDate(false);
        customCalendarView.refreshCalendar(currentCalendar);

        customCalendarView.setCalendarListener(new CalendarListener() {


            @Override
            public void onDateSelected(Date date) {

            }

            @Override
            public void onMonthChanged(Date date) {
                // The loader covers the screen until a response callback shows attendanceLayout
                // again. The old month's records are cleared first so a redraw cannot colour the
                // new month with them.
                lottieAnimationView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.attendanceLayout).setVisibility(View.GONE);
                attendanceModelArrayList.clear();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // currentCalendar must change before the request is sent, so the success handler
                // filters the returned records against the new month.
                currentCalendar = calendar;
                // The default-locale "MM" and "yyyy" patterns turn a date in March into month "03"
                // and its four-digit year.
                attendanceApiServiceCall(eduAlertsUtility.getUserData(), new SimpleDateFormat("MM").format(date), new SimpleDateFormat("yyyy").format(date));

            }
        });
        // The daily request for the current month goes out first and the summary request second;
        // each result comes back through its own set of listener methods.
        attendanceApiServiceCall(eduAlertsUtility.getUserData(), new SimpleDateFormat("MM").format(currentCalendar.getTime()), new SimpleDateFormat("yyyy").format(currentCalendar.getTime()));
        attendanceMonthsApiServiceCall(eduAlertsUtility.getUserData());
    }


    /**
     * Sends a request for one month's daily records with the user's student id; the result arrives
     * at onAttendanceResponse, onAttendanceResponseSuccess or onAttendanceResponseFailure.
     */
    public void attendanceApiServiceCall(UserModel userModel, String month, String year) {
        if (eduAlertsUtility.isInternetAvailable()) {
            isDataAvailable = false;
            isMonthlyAttendance = false;
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(userModel.getStudent_id());
            generalRequest.setMonth(month);
            generalRequest.setYear(year);
            ConnectionManager.getInstance(getActivity()).getAttendance(generalRequest, this);
        } else {
            // With no connection, no request is sent; the loader is hidden, the calendar shown
            // again and an alert is shown.
            lottieAnimationView.setVisibility(View.GONE);
            rootView.findViewById(R.id.attendanceLayout).setVisibility(View.VISIBLE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    public void attendanceMonthsApiServiceCall(UserModel userModel) {
        if (eduAlertsUtility.isInternetAvailable()) {
            isMonthlyAttendance = true;
            // The totals restart at zero so a new summary response is not added onto the sums from
            // an earlier one.
            totalWorkingDays = 0;
            totalPresentDays = 0;
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(userModel.getStudent_id());
            ConnectionManager.getInstance(getActivity()).getAttendanceAllMonthData(generalRequest, this);
        } else {
            // Offline, only the loader is hidden and an alert shown; the summary list and totals
            // stay as they were.
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onAttendanceResponse(AttendanceModel attendanceModel) {
        // Shows the calendar again and redraws it with whatever decorators are already set; the
        // daily records are not changed here.
        rootView.findViewById(R.id.attendanceLayout).setVisibility(View.VISIBLE);
        lottieAnimationView.setVisibility(View.GONE);
        isDataAvailable = false;
        customCalendarView.refreshCalendar(currentCalendar);
    }

    @Override
    public void onAttendanceResponseSuccess(Response<AttendanceModel> response) {
        lottieAnimationView.setVisibility(View.GONE);
        // Only the status "success" loads records. Any other status shows the layout with the
        // calendar redrawn without decorators. Records of another month, from a request sent
        // before the month was changed again, are not kept.
        if (TextUtils.equals(response.body().getStatus(), "success")) {
            for (int i = 0; i < response.body().getData().size(); i++) {
                AttendanceModel attendanceData = response.body().getData().get(i);
                // With the calendar on month 03 of year Y the prefix is "Y-03", so a record dated
                // "Y-03-15" is kept and one dated "Y-02-28" is dropped; a null date becomes the
                // text "null" and never matches.
                if (String.valueOf(attendanceData.getAttendance_date()).startsWith(new SimpleDateFormat("yyyy-MM").format(currentCalendar.getTime()))) {
                    attendanceModelArrayList.add(attendanceData);
                }
            }
            isDataAvailable = true;
            // Old decorators are cleared and a single DisabledColorDecorator is set, so the
            // refresh below colours each day from the records just kept.
            if (customCalendarView.getDecorators() != null) {
                customCalendarView.getDecorators().clear();
            }
            List<DayDecorator> decorators = new ArrayList<>();
            decorators.add(new DisabledColorDecorator());
            customCalendarView.setDecorators(decorators);
            customCalendarView.refreshCalendar(currentCalendar);
            rootView.findViewById(R.id.attendanceLayout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.attendanceLayout).setVisibility(View.VISIBLE);
            isDataAvailable = false;
            if (customCalendarView.getDecorators() != null) {
                customCalendarView.getDecorators().clear();
            }
            customCalendarView.refreshCalendar(currentCalendar);
        }
    }

    @Override
    public void onAttendanceResponseFailure(String errorMsg) {
        rootView.findViewById(R.id.attendanceLayout).setVisibility(View.VISIBLE);
        lottieAnimationView.setVisibility(View.GONE);
        isDataAvailable = false;
        customCalendarView.refreshCalendar(currentCalendar);
    }

    private void errorMsgView(String errorMsgValue) {
        no_data_title.setText(errorMsgValue);
        no_data_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttendanceMonthResponse(AttendanceModel attendanceModel) {

    }

    @Override
    public void onAttendanceMonthResponseSuccess(Response<AttendanceModel> response) {
        if (TextUtils.equals(response.body().getStatus(), "success")) {
            for (int i = 0; i < response.body().getData().size(); i++) {
                AttendanceModel attendanceData = response.body().getData().get(i);
                totalWorkingDays = totalWorkingDays + Integer.parseInt(attendanceData.getTotalworkingdays());
                totalPresentDays = totalPresentDays + Integer.parseInt(attendanceData.getNoofpresentdays());
                attendanceMonthlyModelArrayList.add(attendanceData);
            }
            attendanceRecycleViewAdapter.notifyDataSetChanged();

            try {
                AppCompatTextView presentTextView = rootView.findViewById(R.id.presentTextView);
                // Doubles print with a decimal point, so 18 present days out of 20 working days
                // shows as "18.0 / 20.0".
                presentTextView.setText(totalPresentDays + " / " + totalWorkingDays);

                AppCompatTextView presentageTextView = rootView.findViewById(R.id.presentageTextView);
                // 18 / 20 * 100 gives 90.0, shown as "90.00" with the default locale's decimal
                // separator. With zero working days, 0 / 0 yields NaN rather than an exception,
                // and the text reads "NaN".
                double percentage = (totalPresentDays / totalWorkingDays) * 100;
                presentageTextView.setText(String.format("%.2f", percentage));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The summary layout appears only on a "success" status; any other status leaves it as
            // it was.
            rootView.findViewById(R.id.monthlyAttendanceLayout).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onAttendanceMonthResponseFailure(String errorMsg) {
    }

    /**
     * For a given day view: when daily records exist, past days and today get the present, absent
     * or idle background from getAttendanceStatus, and later days are left as drawn. With no
     * records, every day gets the idle background. Only the day of month is compared, which relies
     * on the month filter in onAttendanceResponseSuccess.
     */
    private class DisabledColorDecorator implements DayDecorator {
        @Override
        public void decorate(DayView dayView) {
            if (attendanceModelArrayList.size() > 0) {
                if (CalendarUtils.isPastDay(dayView.getDate())) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dayView.getDate());
                    int dayOfMonth = calendar.get(Calendar.DATE);
                    if (TextUtils.equals(getAttendanceStatus(dayOfMonth), "Present")) {
                        dayView.setBackgroundResource(R.drawable.attendance_present);
                    } else if (TextUtils.equals(getAttendanceStatus(dayOfMonth), "Absent")) {
                        dayView.setBackgroundResource(R.drawable.attendance_absent);
                    } else {
                        dayView.setBackgroundResource(R.drawable.attendance_ideal);
                    }
                } else if (CalendarUtils.isCurrentDay(dayView.getDate())) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dayView.getDate());
                    int dayOfMonth = calendar.get(Calendar.DATE);
                    if (TextUtils.equals(getAttendanceStatus(dayOfMonth), "Present")) {
                        dayView.setBackgroundResource(R.drawable.attendance_present);
                    } else if (TextUtils.equals(getAttendanceStatus(dayOfMonth), "Absent")) {
                        dayView.setBackgroundResource(R.drawable.attendance_absent);
                    } else {
                        dayView.setBackgroundResource(R.drawable.attendance_ideal);
                    }
                }
            } else {
                dayView.setBackgroundResource(R.drawable.attendance_ideal);
            }
        }
    }

    /**
     * Scans the records in order, and the first whose day of month equals date decides the result.
     * "Present" or "Absent" is returned as is, any other status comes back as "Holiday", and no
     * match also gives "Holiday", which the decorator shows as idle. For date 9, a record dated
     * "Y-03-09" converts to "09", parses to 9 and matches.
     */
    private String getAttendanceStatus(int date) {
        for (int i = 0; i < attendanceModelArrayList.size(); i++) {
            if (date == Integer.parseInt(convertAttendanceDateTime(attendanceModelArrayList.get(i).getAttendance_date()))) {
                if (TextUtils.equals(attendanceModelArrayList.get(i).getAttendance_status(), "Present")) {
                    return attendanceModelArrayList.get(i).getAttendance_status();
                } else if (TextUtils.equals(attendanceModelArrayList.get(i).getAttendance_status(), "Absent")) {
                    return attendanceModelArrayList.get(i).getAttendance_status();
                } else {
                    return "Holiday";
                }
            }
        }
        return "Holiday";
    }

    private boolean isStudentAbsent(int date) {
        boolean isPresent = false;
        for (int i = 0; i < attendanceModelArrayList.size(); i++) {
            if (date == Integer.parseInt(convertAttendanceDateTime(attendanceModelArrayList.get(i).getAttendance_date()))) {
                isPresent = true;
                break;
            }
        }
        return isPresent;
    }

    /**
     * Parses a "yyyy-MM-dd" string in the default locale and returns the two-digit day, so
     * "Y-07-09" gives "09". On a ParseException the error is logged and "0" is returned; since no
     * calendar day is 0, that record then matches nothing in getAttendanceStatus.
     */
    public String convertAttendanceDateTime(String time) {
        SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outSDF = new SimpleDateFormat("dd");
        String dayOfMonth = "0";

        try {
            Date date = inSDF.parse(time);
            dayOfMonth = outSDF.format(date);
            System.out.println(dayOfMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfMonth;
    }
}

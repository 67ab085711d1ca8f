/*
 * Lists one month's attendance records. The month arrives as a full month name inside an
 * AttendanceModel passed in the fragment arguments. onActivityCreated turns that name into a month
 * number and year and requests the month's records through ConnectionManager, with this fragment
 * as listener. A success response fills the adapter's list and shows attendanceLayout; failures
 * and message responses hide the loader and show text in no_data_title instead.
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

import in.co.lannerel.devendravidyala.adapters.AttendanceMonthRecycleViewAdapter;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.AttendanceModel;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Response;

public class AttendanceMonthFragment extends Fragment implements ConnectionManager.AttendanceResponseListener {
    private ArrayList<AttendanceModel> attendanceModelArrayList;
    private View rootView;
    private AppCompatTextView no_data_title;
    private RecyclerView attendanceRecycleView;
    private EduAlertsUtility eduAlertsUtility;
    private LottieAnimationView lottieAnimationView;
    private AttendanceMonthRecycleViewAdapter attendanceRecycleViewAdapter;
    /**
     * The model passed in under "data"; only its month name is read here.
     */
    private AttendanceModel attendanceModel;
    private String selectedMonth;
    private String selectedYear;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_attendence_month, container, false);

        // getArguments() must hold a serializable AttendanceModel under "data"; this cast decides
        // which month the whole screen shows.
        attendanceModel = (AttendanceModel) getArguments().getSerializable("data");

        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);
        no_data_title = rootView.findViewById(R.id.no_data_title);
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_no_datafound), null, null);

        attendanceRecycleView = rootView.findViewById(R.id.attendanceRecycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        attendanceRecycleView.setLayoutManager(linearLayoutManager);
        attendanceRecycleView.setHasFixedSize(false);
        attendanceRecycleView.setNestedScrollingEnabled(true);


        attendanceModelArrayList = new ArrayList<>();
        attendanceRecycleViewAdapter = new AttendanceMonthRecycleViewAdapter(getActivity(), attendanceModelArrayList);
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
        try {

            // The month is a full month name parsed with "MMMM" in the default locale. A name
            // alone parses to that month of 1970, so the year is replaced with the current one, or
            // with the one before for a month still to come this year, whose records can only be
            // last year's. A null or unparseable month is caught and logged, and then no request
            // is sent and the screen shows the failure text.
            Date date = new SimpleDateFormat("MMMM").parse(attendanceModel.getMonth());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Example: if the current month is April (index 3), "June" parses to index 5, which is
            // later, so last year is used, while "March" keeps this year. The formats below then
            // give month "06" or "03" and a four-digit year.
            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - (calendar.get(Calendar.MONTH) > Calendar.getInstance().get(Calendar.MONTH) ? 1 : 0));
            attendanceApiServiceCall(eduAlertsUtility.getUserData(), new SimpleDateFormat("MM").format(calendar.getTime()), new SimpleDateFormat("yyyy").format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
            lottieAnimationView.setVisibility(View.GONE);
            errorMsgView("Something went wrong. Try again");
        }
    }


    /**
     * Sends the student id with the month and year; the reply comes back to the three listener
     * methods below.
     */
    public void attendanceApiServiceCall(UserModel userModel, String month, String year) {
        if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(userModel.getStudent_id());
            generalRequest.setMonth(month);
            generalRequest.setYear(year);
            ConnectionManager.getInstance(getActivity()).getAttendance(generalRequest, this);
        } else {
            // Offline, the loader is hidden and an alert shown; no text is put into no_data_title.
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }


    @Override
    public void onAttendanceResponse(AttendanceModel attendanceModel) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(attendanceModel.getMsg());
    }

    @Override
    public void onAttendanceResponseSuccess(Response<AttendanceModel> response) {
        lottieAnimationView.setVisibility(View.GONE);
        // Only a "success" status adds records and reveals attendanceLayout; any other status just
        // hides the loader, leaving neither the list nor a message shown. Records are appended
        // without clearing the list first.
        if (TextUtils.equals(response.body().getStatus(), "success")) {
            for (int i = 0; i < response.body().getData().size(); i++) {
                AttendanceModel attendanceData = response.body().getData().get(i);
                attendanceModelArrayList.add(attendanceData);
            }
            attendanceRecycleViewAdapter.notifyDataSetChanged();
            rootView.findViewById(R.id.attendanceLayout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttendanceResponseFailure(String errorMsg) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(errorMsg);
    }

    /**
     * Sets and shows the no-data text; the loader and attendanceLayout are left to the callers.
     */
    private void errorMsgView(String errorMsgValue) {
        no_data_title.setText(errorMsgValue);
        no_data_title.setVisibility(View.VISIBLE);
    }
}

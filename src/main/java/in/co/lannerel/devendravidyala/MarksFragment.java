/*
 * Shows a student's exam marks by fetching result messages and parsing them into subject rows and
 * header totals. onCreateView builds the views and hands marksModelArrayList to the adapter.
 * onActivityCreated then sends the request with the stored user's student id. One of three
 * callbacks hides the loading animation and either fills the list and header or shows a message in
 * no_data_title. The request is sent only after the views exist, because every callback touches
 * them.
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

import in.co.lannerel.devendravidyala.adapters.MarksRecycleViewAdapter;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.MarksModel;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

import retrofit2.Response;

public class MarksFragment extends Fragment implements ConnectionManager.MarksInfoResponseListener {

    private View rootView;
    private RecyclerView marksRecycleView;
    private MarksRecycleViewAdapter marksRecycleViewAdapter;
    /**
     * Passed to the adapter at creation; the fragment refills this same list in place and then
     * calls notifyDataSetChanged.
     */
    private ArrayList<MarksModel> marksModelArrayList;

    private EduAlertsUtility eduAlertsUtility;
    private AppCompatTextView examStatusTextView;
    private AppCompatTextView gpaTextView;
    private AppCompatTextView examMarksTextView;
    private AppCompatTextView totalMarksTextView;
    private AppCompatTextView examTitleTextView;
    private LottieAnimationView lottieAnimationView;
    private AppCompatTextView no_data_title;
    /**
     * The header values persist across calls; they stay null until a message with a Total entry or
     * an exam name is parsed, and the header checks skip them while they are empty.
     */
    private String marksPercentage;
    private String marksTotal;
    private String examTotal;
    private String examName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate so it is ready before onActivityCreated sends the request.
        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        rootView = inflater.inflate(R.layout.fragment_marks, container, false);

        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);

        no_data_title = rootView.findViewById(R.id.no_data_title);
        // Puts the no-data icon in the top drawable slot, above the message text.
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_no_datafound), null, null);

        examStatusTextView = rootView.findViewById(R.id.examStatusTextView);
        gpaTextView = rootView.findViewById(R.id.gpaTextView);
        examMarksTextView = rootView.findViewById(R.id.examMarksTextView);
        totalMarksTextView = rootView.findViewById(R.id.totalMarksTextView);
        examTitleTextView = rootView.findViewById(R.id.examTitleTextView);

        marksRecycleView = rootView.findViewById(R.id.marksRecycleView);
        RecyclerView.LayoutManager marksLayoutManager = new LinearLayoutManager(getActivity());
        marksRecycleView.setLayoutManager(marksLayoutManager);
        marksRecycleView.setHasFixedSize(true);
        // With nested scrolling off, the list moves with its scrolling parent rather than
        // scrolling on its own.
        marksRecycleView.setNestedScrollingEnabled(false);

        marksModelArrayList = new ArrayList<>();
        marksRecycleViewAdapter = new MarksRecycleViewAdapter(getActivity(), marksModelArrayList);
        marksRecycleView.setAdapter(marksRecycleViewAdapter);


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the animation, list and text views already exist when the
        // offline branch or a callback uses them.
        marksInfoApiServiceCall(eduAlertsUtility.getUserData());
    }
    /**
     * The request carries only the student id. When offline, the animation is hidden and a utility
     * alert is shown; the list stays empty and no_data_title is not shown.
     */
    public void marksInfoApiServiceCall(UserModel userData) {
        if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(userData.getStudent_id());
            ConnectionManager.getInstance(getActivity()).getMarksInfo(generalRequest, this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onMarksInfoResponseSuccess(Response<MarksModel> response) {
        lottieAnimationView.setVisibility(View.GONE);
        if (TextUtils.equals(response.body().getStatus(), "success")) {
            // Each message reads "Exam:Subject=marks/total,...,Total=marks/total,Percentage=value%"
            for (int rowIndex = 0; rowIndex<response.body().getData().size(); rowIndex++) {
                // The header shows the last exam's name and totals, so the list keeps only that
                // exam's subjects.
                marksModelArrayList.clear();
                // Example: "Term1:Maths=45/50,Total=45/50,Percentage=90%" gives the exam name
                // "Term1". It gives one row, Maths with marks 45 and total 50, then sets
                // marksTotal to "45", examTotal to "50" and marksPercentage to "90".
                examName = response.body().getData().get(rowIndex).getMessage().split(":")[0];
                String[] eachMarks = response.body().getData().get(rowIndex).getMessage().split(":")[1].split(",");
                for (int subjectIndex = 0; subjectIndex<eachMarks.length; subjectIndex++) {
                    // Entries named Total and Percentage feed the header, and any other key
                    // becomes a subject row. Each entry needs an "=", and every entry except
                    // Percentage needs a "/", or the array index throws.
                    if (TextUtils.equals(eachMarks[subjectIndex].split("=")[0], "Total") || TextUtils.equals(eachMarks[subjectIndex].split("=")[0], "Percentage")) {
                        if (TextUtils.equals(eachMarks[subjectIndex].split("=")[0], "Total")) {
                            marksTotal = eachMarks[subjectIndex].split("=")[1].split("/")[0];
                            examTotal = eachMarks[subjectIndex].split("=")[1].split("/")[1];
                        } else {
                            marksPercentage = eachMarks[subjectIndex].split("=")[1].replace("%","");
                        }
                    } else {
                        MarksModel marksModel = new MarksModel();
                        marksModel.setSubject(eachMarks[subjectIndex].split("=")[0]);
                        marksModel.setMarks(eachMarks[subjectIndex].split("=")[1].split("/")[0]);
                        marksModel.setTotal(eachMarks[subjectIndex].split("=")[1].split("/")[1]);
                        marksModelArrayList.add(marksModel);
                    }
                }
            }
            // With an empty data list the loop never runs and the clear never happens, so rows
            // from any earlier call remain.
            marksRecycleViewAdapter.notifyDataSetChanged();
            // Shown on every success response, even when no subject rows were parsed.
            rootView.findViewById(R.id.marksInfoLayout).setVisibility(View.VISIBLE);
            // The three totals are set together, only once a Total entry has been seen.
            if (!TextUtils.isEmpty(marksTotal)) {
                totalMarksTextView.setText(marksTotal);
                examMarksTextView.setText(examTotal);
                gpaTextView.setText(marksPercentage);
            }
            if (!TextUtils.isEmpty(examName)) {
                examTitleTextView.setText(examName);
            }
        } else {
            errorMsgView(response.body().getMsg());
        }
    }

    @Override
    public void onMarksInfoResponse(MarksModel response) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(response.getMsg());
    }

    @Override
    public void onMarksInfoResponseFailure(String message) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(message);
    }
    /**
     * Errors appear inline in the no-data view rather than in a dialog.
     */
    private void errorMsgView(String message) {
        no_data_title.setText(message);
        no_data_title.setVisibility(View.VISIBLE);
    }
}

/*
 * Lets the student read their own complaints and post a new one from a single screen. The first
 * load runs in onActivityCreated through complaintApiServiceCall. The submit button trims the
 * input and, if anything remains, calls complaintPostApiServiceCall. Both requests go through
 * ConnectionManager with this fragment as the listener, and the post raises a progress dialog that
 * one of the callbacks dismisses. A successful post clears the input, shows the server message,
 * raises the dialog again and reloads the list; the list's answer closes the dialog and replaces
 * the rows.
 */
package in.co.lannerel.devendravidyala;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import in.co.lannerel.devendravidyala.adapters.ComplaintRecycleViewAdapter;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.ComplaintModel;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * One listener serves both the list request and the post request. isComplaintList, taken from the
 * answered request's path, picks the branch in onComplaintResponseSuccess.
 */
public class ComplaintFragment extends Fragment implements ConnectionManager.ComplaintResponseListener {

    private EduAlertsUtility eduAlertsUtility;
    private View rootView;
    private LottieAnimationView lottieAnimationView;
    private RecyclerView complaintRecycleView;
    private ArrayList<ComplaintModel> complaintModelArrayList;
    private ComplaintRecycleViewAdapter complaintRecycleViewAdapter;
    private AppCompatTextView no_data_title;
    private AppCompatEditText issue_edittext;
    /**
     * Set when a request is sent, but onComplaintResponseSuccess recomputes it from the answered
     * request's path before branching on it, and the other two callbacks reset it to false.
     */
    private boolean isComplaintList=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_complaint, container, false);
        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);
        no_data_title = rootView.findViewById(R.id.no_data_title);
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_no_datafound), null, null);
        issue_edittext = rootView.findViewById(R.id.issue_edittext);
        complaintRecycleView = rootView.findViewById(R.id.complaintRecycleView);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        complaintRecycleView.setLayoutManager(llm);
        // The list's size may change with its content, and nested scrolling lets it scroll
        // together with a nested-scrolling parent.
        complaintRecycleView.setHasFixedSize(false);
        complaintRecycleView.setNestedScrollingEnabled(true);

        complaintModelArrayList = new ArrayList<>();
        complaintRecycleViewAdapter = new ComplaintRecycleViewAdapter(getActivity(), complaintModelArrayList);
        complaintRecycleView.setAdapter(complaintRecycleViewAdapter);

        rootView.findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The emptiness check runs on the trimmed text, so whitespace-only input is refused
                // like empty input.
                if (TextUtils.isEmpty(issue_edittext.getText().toString().trim())) {
                    Toast.makeText(getActivity(),"Please enter message",Toast.LENGTH_SHORT).show();
                } else {
                    complaintPostApiServiceCall(eduAlertsUtility.getUserData(),issue_edittext.getText().toString().trim());
                }
                // The keyboard is hidden on every tap, whether or not a message was sent.
                eduAlertsUtility.hideSoftKeyboard(getActivity());
            }
        });
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until the activity is created. By then onCreateView has set up the
        // list and the views this call uses.
        complaintApiServiceCall(eduAlertsUtility.getUserData());
    }

    /**
     * Sends the student id, the school id and the trimmed message. Whichever callback answers
     * closes the progress dialog shown here. When offline, no dialog is shown and only the alert
     * appears.
     */
    public void complaintPostApiServiceCall(UserModel userProfileData,String message) {
        if (eduAlertsUtility.isInternetAvailable()) {
            isComplaintList=false;
            eduAlertsUtility.showProgressDialog(getActivity());
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(userProfileData.getStudent_id());
            generalRequest.setSchool_id(userProfileData.getSchool_id());
            generalRequest.setMessage(message);

            ConnectionManager.getInstance(getActivity()).postComplaint(generalRequest, this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    public void complaintApiServiceCall(UserModel userProfileData) {
        if (eduAlertsUtility.isInternetAvailable()) {
            isComplaintList=true;
            // Old rows are removed before the request is sent; the success branch clears them
            // again when the answer arrives.
            complaintModelArrayList.clear();
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(userProfileData.getStudent_id());
            // Only the student id is sent for the list, unlike the post, which also carries the
            // school id.
            ConnectionManager.getInstance(getActivity()).getComplaintList(generalRequest, this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            // A reload after a post has its progress dialog up, and no answer will close it.
            eduAlertsUtility.dismissProgressDialog(getActivity());
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onComplaintResponseSuccess(Response<ComplaintModel> response) {
        // The list and the post answer through this one callback, and either may still be pending
        // when the other is sent, so the answer's own request tells which one it is.
        isComplaintList = response.raw().request().url().encodedPath().endsWith("/complaints");
        if(isComplaintList) {
            // A list answer closes the dialog that was raised for the reload following a
            // successful post.
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.dismissProgressDialog(getActivity());
            if(TextUtils.equals(response.body().getStatus(),"success")) {
                // Each list answer replaces the rows, so a list still pending when a reload was
                // sent adds no second copy.
                complaintModelArrayList.clear();
                for (int i = 0; i < response.body().getData().size(); i++) {
                    ComplaintModel complaintModel = response.body().getData().get(i);
                    complaintModelArrayList.add(complaintModel);
                }
                complaintRecycleViewAdapter.notifyDataSetChanged();
                // On success the complaint section is shown only when rows came back. For example,
                // two complaints show it, while an empty list leaves it as it was. Any other
                // status shows it regardless.
                if (complaintModelArrayList.size() > 0) {
                    rootView.findViewById(R.id.complaintLayout).setVisibility(View.VISIBLE);
                }
            } else {
                rootView.findViewById(R.id.complaintLayout).setVisibility(View.VISIBLE);
            }
        } else {
            // Post branch: the dialog from complaintPostApiServiceCall is closed first, then the
            // input is cleared whether the post succeeded or not.
            eduAlertsUtility.dismissProgressDialog(getActivity());
            if(TextUtils.equals(response.body().getStatus(),"success")) {
                issue_edittext.setText("");
                eduAlertsUtility.popAlert(response.body().getMsg());
                // Raised again so the reload has a dialog up. The list branch above or the offline
                // branch of complaintApiServiceCall closes it.
                eduAlertsUtility.showProgressDialog(getActivity());
                complaintApiServiceCall(eduAlertsUtility.getUserData());
                // Returning here skips the reset at the end of the method; the reload's response
                // is told apart by its own request.
                return;
            } else {
                issue_edittext.setText("");
                eduAlertsUtility.popAlert(response.body().getMsg());
            }
        }
        // Reset once a list answer or a failed post has been handled.
        isComplaintList=false;
    }

    @Override
    public void onComplaintResponse(ComplaintModel complaintModel) {
        eduAlertsUtility.dismissProgressDialog(getActivity());
        eduAlertsUtility.popAlert(complaintModel.getMsg());
        isComplaintList=false;
    }

    @Override
    public void onComplaintResponseFailure(String error) {
        eduAlertsUtility.dismissProgressDialog(getActivity());
        eduAlertsUtility.popAlert(error);
        isComplaintList=false;
    }

}

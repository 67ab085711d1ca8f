/*
 * Fetches fee records for the logged-in student's school and shows them in a list, with a "Last
 * Update" line taken from the records. The views and an empty list are built in onCreateView. The
 * request is started in onActivityCreated, with the fragment itself as the callback listener. On
 * success each record is added to the list unchanged. The error paths hide the loading animation
 * and put their message in the no-data view.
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

import in.co.lannerel.devendravidyala.adapters.FeeRecycleViewAdapter;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.FeeModel;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

import retrofit2.Response;

public class FeeFragment extends Fragment implements ConnectionManager.FeeInfoResponseListener {
    private View rootView;
    private EduAlertsUtility eduAlertsUtility;
    private RecyclerView feeRecycleView;
    private FeeRecycleViewAdapter feeRecycleViewAdapter;
    private ArrayList<FeeModel> feeModelArrayList;
    private AppCompatTextView no_data_title;
    private LottieAnimationView lottieAnimationView;
    /**
     * Last-update value of the final record read on success; every loop pass overwrites it.
     */
    private String lastUpdateString;
    /**
     * Despite the name, this view shows the fee last-update label in this screen.
     */
    private AppCompatTextView dairyDateTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the fetch in onActivityCreated and every callback use it.
        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fee, container, false);
        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);
        no_data_title = rootView.findViewById(R.id.no_data_title);
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_no_datafound), null, null);
        dairyDateTextView = rootView.findViewById(R.id.dairyDateTextView);
        feeRecycleView = rootView.findViewById(R.id.feeRecycleView);
        LinearLayoutManager feeLayoutManager = new LinearLayoutManager(getActivity());
        feeRecycleView.setLayoutManager(feeLayoutManager);
        feeRecycleView.setHasFixedSize(false);
        feeRecycleView.setNestedScrollingEnabled(true);
        // The success callback appends records here and then calls notifyDataSetChanged so the
        // adapter redraws.
        feeModelArrayList = new ArrayList<>();
        feeRecycleViewAdapter = new FeeRecycleViewAdapter(getActivity(), feeModelArrayList);
        feeRecycleView.setAdapter(feeRecycleViewAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after onCreateView, so the list, the animation and the no-data view exist by the
        // time any callback runs.
        feeInfoApiServiceCall(eduAlertsUtility.getUserData());
    }

    /*
     * -------------------------- Fee Info Service Call --------------------------
     * ---------------------------------------------------------------------------
     */
    public void feeInfoApiServiceCall(UserModel userModel) {
        // When offline the request is skipped, the animation is hidden and an alert is shown
        // instead.
        if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest requests = new GeneralRequest();
            // The fee request carries both the student id and the school id taken from the stored
            // user model.
            requests.setStudent_id(userModel.getStudent_id());
            requests.setSchool_id(userModel.getSchool_id());
            ConnectionManager.getInstance(getActivity()).getFeeInfo(requests, this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onFeeInfoResponseSuccess(Response<FeeModel> response) {
        lottieAnimationView.setVisibility(View.GONE);
        // TextUtils.equals returns false for a null status, so that case shows the server msg as
        // an error.
        if (TextUtils.equals(response.body().getStatus(), "success")) {
            // Records are added as received, with no splitting, unlike the diary screen.
            for(int i=0; i< response.body().getData().size(); i++){
                feeModelArrayList.add(response.body().getData().get(i));
                // Only the last record's value remains after the loop. With an empty data list the
                // label uses whatever value was set before.
                lastUpdateString = response.body().getData().get(i).getLast_update();
            }
            feeRecycleViewAdapter.notifyDataSetChanged();
            // The fee layout and the date label appear only in the success branch.
            rootView.findViewById(R.id.feeInfoLayout).setVisibility(View.VISIBLE);
            // Prefixes the converted timestamp, giving text of the form "Last Update : <converted
            // value>".
            dairyDateTextView.setText("Last Update : " + eduAlertsUtility.convertFeeInfoDateTime(lastUpdateString));
            dairyDateTextView.setVisibility(View.VISIBLE);
        } else {
            errorMsgView(response.body().getMsg());
        }
    }

    @Override
    public void onFeeInfoResponse(FeeModel feeInfoModel) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(feeInfoModel.getMsg());
    }

    @Override
    public void onFeeInfoResponseFailure(String errorMessage) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(errorMessage);
    }

    /**
     * Writes the message into the no-data view and shows it; the list itself is left as it is.
     */
    private void errorMsgView(String msg) {
        no_data_title.setText(msg);
        no_data_title.setVisibility(View.VISIBLE);
    }
}

/*
 * Shows the logged-in student's circulars and fetches them from the server again each time the
 * fragment resumes. onCreateView builds the list view and its adapter over circularModelArrayList.
 * onResume clears that list and calls circularApiServiceCall, which sends the student id through
 * ConnectionManager with this fragment as the listener. Of the three callbacks, the success one
 * appends the returned items and refreshes the adapter when the status is "success". Every other
 * outcome puts a message in the empty-state text.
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

import in.co.lannerel.devendravidyala.adapters.CircularRecycleViewAdapter;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.CircularModel;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

import retrofit2.Response;

public class CircularsFragment extends Fragment implements ConnectionManager.CircularResponseListener {

    private EduAlertsUtility eduAlertsUtility;
    private View rootView;
    private LottieAnimationView lottieAnimationView;
    private RecyclerView circularsRecycleView;
    /**
     * Handed to the adapter in onCreateView; new rows appear only after they are added here and
     * notifyDataSetChanged is called.
     */
    private ArrayList<CircularModel> circularModelArrayList;
    private CircularRecycleViewAdapter circularRecycleViewAdapter;
    private AppCompatTextView no_data_title;

    public CircularsFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_circulars, container, false);
        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);
        circularsRecycleView = rootView.findViewById(R.id.circularsRecycleView);
        no_data_title = rootView.findViewById(R.id.no_data_title);
        // Puts the no-data drawable above the empty-state text and leaves the other three drawable
        // positions empty.
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_no_datafound), null, null);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        circularsRecycleView.setLayoutManager(llm);
        // Fixed size tells RecyclerView that changes to the adapter's contents do not change the
        // size of the view itself.
        circularsRecycleView.setHasFixedSize(true);
        circularsRecycleView.setNestedScrollingEnabled(false);

        circularModelArrayList = new ArrayList<>();
        circularRecycleViewAdapter = new CircularRecycleViewAdapter(getActivity(), circularModelArrayList);
        circularsRecycleView.setAdapter(circularRecycleViewAdapter);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Needs the views that onCreateView sets up. When offline, nothing is sent: the loading
     * animation is hidden and an alert shows the no-internet text.
     */
    public void circularApiServiceCall(UserModel userProfileData) {
        if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(userProfileData.getStudent_id());
            ConnectionManager.getInstance(getActivity()).getCircular(generalRequest, this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onCircularResponseSuccess(Response<CircularModel> response) {
        lottieAnimationView.setVisibility(View.GONE);
        // TextUtils.equals treats a null status as unequal, so a body without a status takes the
        // error branch.
        if(TextUtils.equals(response.body().getStatus(),"success")) {
            // Appends rather than replaces. onResume clears the list before each request, so three
            // items returned on each of two resumes still leave three rows.
            for (int i = 0; i < response.body().getData().size(); i++) {
                CircularModel circularModel = response.body().getData().get(i);
                circularModelArrayList.add(circularModel);
            }
            circularRecycleViewAdapter.notifyDataSetChanged();
        } else {
            errorMsgView(response.body().getMsg());
        }
    }

    @Override
    public void onCircularResponse(CircularModel circularModel) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(circularModel.getMsg());
    }

    @Override
    public void onCircularResponseFailure(String error) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(error);
    }

    private void errorMsgView(String errorMsg) {
        no_data_title.setText(errorMsg);
        no_data_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list exists only once onCreateView has run. Clearing it before the request keeps
        // each resume from stacking a second copy of the rows onto the first.
        if(circularModelArrayList!=null) {
            circularModelArrayList.clear();
            circularApiServiceCall(eduAlertsUtility.getUserData());
        }
    }
}

/*
 * Shows the school's description. Once the activity is created, it reads the stored user and asks
 * ConnectionManager for the school's details by school id. The result arrives through one of three
 * listener callbacks, and each one first hides the loading animation. A success status renders the
 * first record's description as HTML in aboutSchool; any other outcome puts a message in
 * no_data_title and makes it visible. The view fields must be bound in onCreateView before the
 * request starts, since every callback writes to them.
 */
package in.co.lannerel.devendravidyala;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import retrofit2.Response;

public class AboutSchoolFragment extends Fragment implements ConnectionManager.SchoolInfoResponseListener {
    private View rootView;
    private EduAlertsUtility eduAlertsUtility;
    private AppCompatTextView aboutSchool;
    private LottieAnimationView lottieAnimationView;
    private AppCompatTextView no_data_title;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here so it exists before onActivityCreated uses it to read the stored user and
        // check connectivity.
        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about_school, container, false);

        aboutSchool = rootView.findViewById(R.id.aboutSchool);
        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);
        no_data_title = rootView.findViewById(R.id.no_data_title);
        // Puts the no-data drawable above the label's text; the label only becomes visible when
        // errorMsgView runs.
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_no_datafound), null, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so lottieAnimationView and no_data_title are already bound when
        // a callback or the offline branch touches them.
        requestSchoolInfoServiceCall(eduAlertsUtility.getUserData());
    }

    public void requestSchoolInfoServiceCall(UserModel userModel) {
        if (eduAlertsUtility.isInternetAvailable()) {

            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setSchool_id(userModel.getSchool_id());
            ConnectionManager.getInstance(getActivity()).getAboutSchool(generalRequest, this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onSchoolInfoResponseSuccess(Response<UserModel> response) {
        lottieAnimationView.setVisibility(View.GONE);
        if (TextUtils.equals(response.body().getStatus(), "success")) {
            // An empty data list leaves aboutSchool unchanged and shows no message either.
            if (response.body().getData().size() > 0) {
                aboutSchool.setText(Html.fromHtml(response.body().getData().get(0).getDescription()));
            }
        } else {
            errorMsgView(response.body().getMsg());
        }
    }

    @Override
    public void onSchoolInfoResponse(UserModel userModel) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(userModel.getMsg());
    }

    @Override
    public void onSchoolInfoResponseFailure(String errorMsg) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(errorMsg);
    }
    private void errorMsgView(String errorMsg) {
        no_data_title.setText(errorMsg);
        no_data_title.setVisibility(View.VISIBLE);
    }

}

/*
 * Loads the logged-in student's diary messages from the server and shows them as a list of subject
 * and message rows under the date the entries were sent. The fragment builds its views and an
 * empty list in onCreateView, then starts the request in onActivityCreated with itself as the
 * listener. The server returns entries whose message text packs several subjects together. The
 * success callback splits that text into one row per subject and refreshes the adapter. Every
 * callback first hides the loading animation, and the error paths show their text in the no-data
 * view.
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

import in.co.lannerel.devendravidyala.adapters.DairyRecycleViewAdapter;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.DairyModel;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

import retrofit2.Response;

public class DairyFragment extends Fragment implements ConnectionManager.DairyResponseListener {
    private View rootView;
    private EduAlertsUtility eduAlertsUtility;
    private RecyclerView dairyRecycleView;
    private DairyRecycleViewAdapter dairyRecycleViewAdapter;
    private ArrayList<DairyModel> dairyModelArrayList;
    private AppCompatTextView no_data_title;
    private LottieAnimationView lottieAnimationView;
    /**
     * Holds the sent date of the last entry processed in the success callback; it is overwritten
     * once per entry.
     */
    private String dairyDateString;
    private AppCompatTextView dairyDateTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate so that onActivityCreated and the response callbacks, which all
        // depend on it, find it already set.
        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dairy, container, false);
        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);
        dairyDateTextView = rootView.findViewById(R.id.dairyDateTextView);
        no_data_title = rootView.findViewById(R.id.no_data_title);
        // Places the no-data drawable above the error text; the view stays hidden until
        // errorMsgView makes it visible.
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_no_datafound), null, null);
        dairyRecycleView = rootView.findViewById(R.id.dairyRecycleView);
        LinearLayoutManager dairyLayoutManager = new LinearLayoutManager(getActivity());
        dairyRecycleView.setLayoutManager(dairyLayoutManager);
        dairyRecycleView.setHasFixedSize(false);
        dairyRecycleView.setNestedScrollingEnabled(true);
        // Rows are appended to this field in the success callback, and notifyDataSetChanged then
        // tells the adapter to redraw.
        dairyModelArrayList = new ArrayList<>();
        dairyRecycleViewAdapter = new DairyRecycleViewAdapter(getActivity(), dairyModelArrayList);
        dairyRecycleView.setAdapter(dairyRecycleViewAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views the callbacks touch already exist; the stored user
        // data supplies the student id.
        dairyApiServiceCall(eduAlertsUtility.getUserData());
    }

    /*
     * -------------------------- Dairy Service Call ----------------------------
     * ----------------------------------------------------------------------------
     */
    public void dairyApiServiceCall(UserModel userModel) {
        // Offline, no request is sent: the animation is hidden, an alert is shown and the list
        // stays empty.
        if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(userModel.getStudent_id());
            // Passing this as the listener routes the outcome to one of the three callbacks below.
            ConnectionManager.getInstance(getActivity()).getDairy(generalRequest, this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onDairyResponseSuccess(Response<DairyModel> response) {
        lottieAnimationView.setVisibility(View.GONE);
        // TextUtils.equals is null-safe, so a missing status falls through to the error branch and
        // shows the server msg.
        if (TextUtils.equals(response.body().getStatus(), "success")) {
            for (int i = 0; i < response.body().getData().size(); i++) {
                // Splits on "@&" so that each segment yields one row. For "Class 5,Maths:Page 10:
                // do sums@&English:Read lesson" this gives "Class 5,Maths:Page 10: do sums" and
                // "English:Read lesson".
                String[] splitMessages = response.body().getData().get(i).getMessage().split("@&");
                for (int j = 0; j < splitMessages.length; j++) {
                    DairyModel dairyModel = new DairyModel();
                    // In the first segment the text before the first colon can carry a
                    // comma-separated prefix, so only its last comma part is kept: "Class 5,Maths"
                    // gives "Maths". Later segments use the whole text before the colon, for
                    // example "English".
                    if(j==0) {
                        String [] splitSubjectsFirstItem = splitMessages[j].split(":")[0].split(",");
                        dairyModel.setSubjectName(splitSubjectsFirstItem[splitSubjectsFirstItem.length-1]);
                    }else{
                        dairyModel.setSubjectName(splitMessages[j].split(":")[0]);
                    }
                    String message = "";
                    // Rejoins every piece after the first colon, so colons inside the message are
                    // kept: "Page 10" and " do sums" become "Page 10: do sums". A segment with no
                    // colon leaves the message empty.
                    for(int index=1; index < splitMessages[j].split(":").length; index++){
                        if(index ==1) {
                            message = splitMessages[j].split(":")[index];
                        }else{
                            message += ":"+splitMessages[j].split(":")[index];
                        }
                    }
                    dairyModel.setMessage(message);
                    dairyModelArrayList.add(dairyModel);
                }
                // Only the last entry's date survives the loop; with an empty data list the
                // previous value is left as it was.
                dairyDateString = response.body().getData().get(i).getSent_date();
            }
            dairyRecycleViewAdapter.notifyDataSetChanged();
            // The diary layout, the date and the previous image are revealed only on success; the
            // error paths leave them hidden.
            rootView.findViewById(R.id.dairyLayout).setVisibility(View.VISIBLE);
            dairyDateTextView.setText(eduAlertsUtility.convertDairyDateTime(dairyDateString));
            rootView.findViewById(R.id.previousImageView).setVisibility(View.VISIBLE);
            dairyDateTextView.setVisibility(View.VISIBLE);
        } else {
            errorMsgView(response.body().getMsg());
        }
    }

    @Override
    public void onDairyResponse(DairyModel dairyModel) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(dairyModel.getMsg());
    }

    @Override
    public void onDairyResponseFailure(String errorMessage) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(errorMessage);
    }

    /**
     * Shows the message in the no-data view without clearing or hiding the list.
     */
    private void errorMsgView(String msg) {
        no_data_title.setText(msg);
        no_data_title.setVisibility(View.VISIBLE);
    }
}

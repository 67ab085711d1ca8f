/*
 * Shows one complaint thread, chosen by the "raised_id" extra of the launching intent, and lets
 * the student add replies to it. onCreate wires the views and loads the thread through
 * complaintApiServiceCall. The submit button sends a trimmed reply through
 * complaintPostApiServiceCall. List answers and post answers arrive on two separate listener
 * interfaces, both implemented here. A successful reply clears the input and reloads the thread
 * while the post's progress dialog stays up, and the list success callback closes it after
 * rebuilding the rows.
 */
package in.co.lannerel.devendravidyala;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import in.co.lannerel.devendravidyala.adapters.ComplaintIndividualRecycleViewAdapter;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.ComplaintIndividualModel;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

import retrofit2.Response;

public class ComplaintIndividualActivity extends AppCompatActivity implements ConnectionManager.ComplaintIndividualResponseListener, ConnectionManager.ComplaintIndividualPostResponseListener {

    private ArrayList<ComplaintIndividualModel> complaintIndividualModelArrayList;
    private ComplaintIndividualRecycleViewAdapter complaintIndividualRecycleViewAdapter;
    private RecyclerView chatRecycleView;
    private LottieAnimationView lottieAnimationView;
    private AppCompatEditText issue_edittext;
    private EduAlertsUtility eduAlertsUtility;
    /**
     * Read once from the intent extras. It stays null when the activity starts without extras and
     * is sent unchanged in both the list request and the reply request.
     */
    private String raisedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_teacher_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so an action bar exists to show the
        // up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().getExtras() != null) {
            raisedId = getIntent().getExtras().getString("raised_id");
        }

        eduAlertsUtility = EduAlertsUtility.getInstance(this);

        issue_edittext = findViewById(R.id.issue_edittext);
        lottieAnimationView = findViewById(R.id.lottieAnimationView);
        chatRecycleView = findViewById(R.id.chatRecycleView);

        LinearLayoutManager llm = new LinearLayoutManager(ComplaintIndividualActivity.this);
        chatRecycleView.setLayoutManager(llm);
        chatRecycleView.setHasFixedSize(true);
        chatRecycleView.setNestedScrollingEnabled(false);

        complaintIndividualModelArrayList = new ArrayList<>();
        complaintIndividualRecycleViewAdapter = new ComplaintIndividualRecycleViewAdapter(ComplaintIndividualActivity.this, complaintIndividualModelArrayList);
        chatRecycleView.setAdapter(complaintIndividualRecycleViewAdapter);

        findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The emptiness check runs on the trimmed text, so whitespace-only input is refused
                // like empty input.
                if (TextUtils.isEmpty(issue_edittext.getText().toString().trim())) {
                    Toast.makeText(ComplaintIndividualActivity.this, "Please enter message", Toast.LENGTH_SHORT).show();
                } else {
                    complaintPostApiServiceCall(eduAlertsUtility.getUserData(), issue_edittext.getText().toString().trim());
                }
                eduAlertsUtility.hideSoftKeyboard(ComplaintIndividualActivity.this);
            }
        });

        // The thread loads as soon as the views and adapter exist, and no progress dialog is shown
        // for this first load.
        complaintApiServiceCall(eduAlertsUtility.getUserData());
    }

    public void complaintApiServiceCall(UserModel userProfileData) {
        if (eduAlertsUtility.isInternetAvailable()) {
            // Rows are cleared before sending; the success callback then appends the complaint and
            // its responses into the empty list.
            complaintIndividualModelArrayList.clear();
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(userProfileData.getStudent_id());
            generalRequest.setRaised_id(raisedId);
            ConnectionManager.getInstance(this).getIndividualComplaintsList(generalRequest, this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            // A reload after a reply has its progress dialog up, and no answer will close it.
            eduAlertsUtility.dismissProgressDialog(this);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    /**
     * Shows the progress dialog, which a successful reply leaves up through the reload; the post's
     * failure and message callbacks close it. When offline, only the alert appears.
     */
    public void complaintPostApiServiceCall(UserModel userProfileData, String message) {
        if (eduAlertsUtility.isInternetAvailable()) {
            eduAlertsUtility.showProgressDialog(this);
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(userProfileData.getStudent_id());
            generalRequest.setRaised_id(raisedId);
            generalRequest.setMessage(message);
            ConnectionManager.getInstance(this).postIndividualComplaintResponse(generalRequest, this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow ends the activity, and the item is still passed on to the
            // superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onComplaintResponseSuccess(Response<ComplaintIndividualModel> response) {
        // Each list answer hides the loading animation, whether the status is success or not.
        lottieAnimationView.setVisibility(View.GONE);
        if(TextUtils.equals(response.body().getStatus(),"success")) {
            eduAlertsUtility.dismissProgressDialog(this);
            ComplaintIndividualModel complaintIndividualModel = response.body().getData();
            // The complaint itself belongs to the student, so it is marked mine and its message is
            // copied into comment before it becomes the first row.
            complaintIndividualModel.setChatMine(true);
            complaintIndividualModel.setComment(complaintIndividualModel.getMessage());

            complaintIndividualModelArrayList.add(complaintIndividualModel);
            // A complaint with no responses yields one row. Otherwise each response follows in
            // order. For example, response A by this student and response B by someone else give
            // the rows: complaint (mine), A (mine), B (not mine).
            if (response.body().getData().getResponse() != null) {
                for (int i = 0; i < response.body().getData().getResponse().size(); i++) {
                    ComplaintIndividualModel model = response.body().getData().getResponse().get(i);
                    // TextUtils.equals tolerates nulls: a response with no responder id counts as
                    // mine only if the student id is also null.
                    if (TextUtils.equals(model.getResponded_id(), eduAlertsUtility.getUserData().getStudent_id())) {
                        model.setChatMine(true);
                    } else {
                        model.setChatMine(false);
                    }
                    complaintIndividualModelArrayList.add(model);
                }
            }
            complaintIndividualRecycleViewAdapter.notifyDataSetChanged();
        } else {
            // On a non-success status the rows stay cleared, the dialog is closed, the input is
            // emptied and the server message is shown.
            eduAlertsUtility.dismissProgressDialog(this);
            issue_edittext.setText("");
            eduAlertsUtility.popAlert(response.body().getMsg());
        }
    }

    @Override
    public void onComplaintResponse(ComplaintIndividualModel complaintIndividualModel) {
        eduAlertsUtility.dismissProgressDialog(this);
        eduAlertsUtility.popAlert(complaintIndividualModel.getMsg());
    }

    @Override
    public void onComplaintResponseFailure(String error) {
        eduAlertsUtility.dismissProgressDialog(this);
        eduAlertsUtility.popAlert(error);
    }

    @Override
    public void onComplaintIndividualPostResponseSuccess(Response<ComplaintIndividualModel> response) {
        lottieAnimationView.setVisibility(View.GONE);
        if(TextUtils.equals(response.body().getStatus(),"success")) {
            issue_edittext.setText("");
            complaintApiServiceCall(eduAlertsUtility.getUserData());
        } else {
            eduAlertsUtility.dismissProgressDialog(this);
            issue_edittext.setText("");
            eduAlertsUtility.popAlert(response.body().getMsg());
        }
    }

    @Override
    public void onComplaintIndividualPostResponse(ComplaintIndividualModel complaintIndividualModel) {
        eduAlertsUtility.dismissProgressDialog(this);
        eduAlertsUtility.popAlert(complaintIndividualModel.getMsg());
    }

    @Override
    public void onComplaintIndividualPostResponseFailure(String error) {
        eduAlertsUtility.dismissProgressDialog(this);
        eduAlertsUtility.popAlert(error);
    }
}

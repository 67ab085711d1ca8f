/*
 * Shows one circular that arrives as a serializable "data" extra: its message, its formatted sent
 * date and the logged-in user's school name. It then reports to the server that the student has
 * read it. The report goes through ConnectionManager with this activity as the listener, and none
 * of the listener callbacks change the screen. The toolbar's Up button finishes the activity.
 */
package in.co.lannerel.devendravidyala;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.CircularModel;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import retrofit2.Response;

public class ViewCircularMessageActivity extends AppCompatActivity implements ConnectionManager.CircularResponseListener {
    private EduAlertsUtility eduAlertsUtility;
    private CircularModel circularModel;
    public AppCompatTextView circularDateTextView;
    public AppCompatTextView circularMessageTextView;
    public AppCompatTextView schoolNameTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_circular_message);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Circular Message");


        eduAlertsUtility = EduAlertsUtility.getInstance(this);
        // circularModel is assigned only when extras exist, and the text views below read from it.
        if (getIntent().getExtras() != null) {
            circularModel = (CircularModel) getIntent().getExtras().getSerializable("data");
        }

        circularDateTextView = findViewById(R.id.circularDateTextView);
        circularMessageTextView = findViewById(R.id.circularMessageTextView);
        schoolNameTextView = findViewById(R.id.schoolNameTextView);

        circularDateTextView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_message), null, null, null);
        circularMessageTextView.setText(circularModel.getMessage());
        // The raw sent date is passed through the utility's circular date formatter before it is
        // shown.
        circularDateTextView.setText(eduAlertsUtility.convertCircularDateTime(circularModel.getSent_date()));
        // The school name comes from the stored user data, not from the circular, and is shown
        // with a leading dash.
        schoolNameTextView.setText("-" + eduAlertsUtility.getUserData().getSchool_name());

        // Tell the server that this circular has been read
        circularApiServiceCall(eduAlertsUtility.getUserData());


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // The home id is the toolbar's Up arrow enabled in onCreate; after finish() the call
            // still falls through to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The request pairs the stored student id with this circular's message id. When offline it
     * returns without sending and without alerting the user, so the circular is still shown.
     */
    public void circularApiServiceCall(UserModel userModel){
        if (eduAlertsUtility.isInternetAvailable()){

            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(userModel.getStudent_id());
            generalRequest.setMessage_id(circularModel.getMessage_id());

            ConnectionManager.getInstance(this).sendCircularReadStatus(generalRequest, this);
        }
    }


    /**
     * The outcome of the read report is not shown; the success, server-response and failure
     * callbacks all leave the screen as it is.
     */
    @Override
    public void onCircularResponseSuccess(Response<CircularModel> circularModelResponse) {

    }

    @Override
    public void onCircularResponse(CircularModel circularModel) {

    }

    @Override
    public void onCircularResponseFailure(String message) {

    }
}

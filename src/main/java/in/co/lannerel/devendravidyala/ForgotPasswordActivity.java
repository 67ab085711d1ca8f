/*
 * Lets a user request a password reset by entering a value in a single field, which is sent to the
 * server as the user's mobile number. A click on the button checks that the field is not empty,
 * shows a progress dialog and sends the request with this activity as the listener. Each of the
 * three listener callbacks dismisses the progress dialog and shows the server or error message in
 * a dialog that cannot be cancelled. Pressing its Okay button closes the dialog and finishes the
 * activity, so every answer ends this screen. The toolbar's up arrow also finishes the activity.
 */
package in.co.lannerel.devendravidyala;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputLayout;

import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity implements ConnectionManager.LoginResponseListener {

    private EduAlertsUtility eduAlertsUtility;
    private TextInputLayout agent_id_text_input_layout;
    private LottieAnimationView lottieAnimationView;
    private AppCompatTextView no_data_title;
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    public final int RequestPermissionCode = 1;
    int i = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        // Needed before the click handler runs, since forgotPasswordApiServiceCall and every
        // callback use it.
        eduAlertsUtility = EduAlertsUtility.getInstance(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Forgot Password");
        setSupportActionBar(toolbar);
        // Turns on the up arrow whose clicks onOptionsItemSelected handles below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lottieAnimationView = findViewById(R.id.lottieAnimationView);
        no_data_title = findViewById(R.id.no_data_title);
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this, R.drawable.ic_no_datafound), null, null);
        agent_id_text_input_layout = findViewById(R.id.agent_id_text_input_layout);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty field is rejected. Text made only of spaces passes this check
                // and is sent as an empty string after trim().
                if (TextUtils.isEmpty(agent_id_text_input_layout.getEditText().getText())) {
                    agent_id_text_input_layout.setErrorEnabled(true);
                    // Shows the error inline on the field; no request is sent.
                    agent_id_text_input_layout.setError("You can't leave this empty");
                } else {
                    forgotPasswordApiServiceCall(agent_id_text_input_layout.getEditText().getText().toString().trim());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity and return to the previous activity (if there is any)
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* ----------------------------------------------------------------------------
     * ------------------------ Forgot Password Service Call ----------------------
     * ----------------------------------------------------------------------------
     */
    public void forgotPasswordApiServiceCall(String mobileNumber) {
        if (eduAlertsUtility.isInternetAvailable()) {
            // Shown before the request; each callback dismisses it before showing its dialog.
            eduAlertsUtility.showProgressDialog(this);
            GeneralRequest generalRequest = new GeneralRequest();
            // The trimmed field text is sent as the user's mobile number.
            generalRequest.setUser_mobile(mobileNumber);
            // This activity implements the login listener, so the reply arrives through the login
            // callbacks below.
            ConnectionManager.getInstance(this).getForgotPassword(generalRequest, this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onLoginResponseSuccess(Response<UserModel> response) {
        eduAlertsUtility.dismissProgressDialog(this);
        // Success and other statuses are handled alike: either way the server msg is shown in the
        // same dialog.
        if (TextUtils.equals(response.body().getStatus(), "success")) {
            popAlert(response.body().getMsg());
        } else {
            eduAlertsUtility.dismissProgressDialog(this);
            popAlert(response.body().getMsg());
        }
    }

    @Override
    public void onLoginResponse(UserModel loginModel) {
        eduAlertsUtility.dismissProgressDialog(this);
        // Both branches show the model's msg, so the status only chooses between two identical
        // paths.
        if (TextUtils.equals(loginModel.getStatus(), "success")) {
            popAlert(loginModel.getMsg());
        } else {
            popAlert(loginModel.getMsg());
        }
    }

    @Override
    public void onLoginResponseFailure(String errorMsg) {
        eduAlertsUtility.dismissProgressDialog(this);
        // A failure string is shown in the same dialog, so closing it also finishes the activity.
        popAlert(errorMsg);
    }

    /**
     * Builds a full-width, untitled dialog that cannot be cancelled. Its only way out is the Okay
     * button, which dismisses it and ends the activity. Any exception while building or showing it
     * is printed, and the activity then stays open.
     */
    private void popAlert(String msg) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_no_internet);
            AppCompatTextView titleTextView = dialog.findViewById(R.id.titleTextView);
            AppCompatButton okayButton = dialog.findViewById(R.id.agePositiveButton);
            titleTextView.setText(msg);
            // The message is always drawn in the error colour, even for a successful reset.
            titleTextView.setTextColor(getResources().getColor(R.color.colorErrorRed));
            okayButton.setText("Okay");
            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            // A transparent window background lets the layout's own background show at the edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            // Set after show() so the window spans the screen width and wraps its content height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Signs a user in with a mobile number and password, then loads the school's details before
 * opening the main screen. The login button checks that both fields are filled, and
 * requestLoginDataServiceCall then sends the request. ConnectionManager answers through one of
 * three listener callbacks for login and another three for school info. A successful login stores
 * the first returned user and starts the school-info request. That request's success callback
 * merges the school fields into the stored user, posts the device token and opens EduMainActivity.
 * The progress dialog opened before the login request stays up across both requests, and every
 * path that ends the flow dismisses it.
 */
package in.co.lannerel.devendravidyala;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputLayout;

import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements ConnectionManager.LoginResponseListener, TextWatcher, ConnectionManager.SchoolInfoResponseListener {

    /**
     * Shared utility used for connectivity checks, the progress dialog, and the persisted login,
     * user and token state.
     */
    private EduAlertsUtility eduAlertsUtility;

    private TextInputLayout mobile_no_text_input_layout;
    private TextInputLayout password_text_input_layout;

    /**
     * Read only after a successful login, to decide whether the credentials are persisted.
     */
    private AppCompatCheckBox remember_checkbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        eduAlertsUtility = EduAlertsUtility.getInstance(LoginActivity.this);

        mobile_no_text_input_layout = findViewById(R.id.mobile_no_text_input_layout);
        password_text_input_layout = findViewById(R.id.password_text_input_layout);
        remember_checkbox = findViewById(R.id.remember_checkbox);

        // The activity is the watcher for both fields, so an edit in either one clears the errors
        // on both (see afterTextChanged).
        mobile_no_text_input_layout.getEditText().addTextChangedListener(this);
        password_text_input_layout.getEditText().addTextChangedListener(this);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile field is checked first and only one error is shown per tap, so with
                // both fields empty only the mobile field is flagged until it is filled.
                if (TextUtils.isEmpty(mobile_no_text_input_layout.getEditText().getText())) {
                    mobile_no_text_input_layout.setErrorEnabled(true);
                    mobile_no_text_input_layout.setError("You can't leave this empty");
                } else if (TextUtils.isEmpty(password_text_input_layout.getEditText().getText())) {
                    password_text_input_layout.setErrorEnabled(true);
                    password_text_input_layout.setError("You can't leave this empty");
                } else {
                    // Emptiness is checked on the raw text, but the values sent are trimmed, so a
                    // field holding only spaces passes here and is sent as an empty string.
                    requestLoginDataServiceCall();
                }
            }
        });

        findViewById(R.id.forgot_password_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent forgot_password_intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(forgot_password_intent);
            }
        });
    }

    /**
     * Opens the progress dialog and sends the trimmed credentials with the app's school id; the
     * result arrives in onLoginResponseSuccess, onLoginResponse or onLoginResponseFailure.
     */
    public void requestLoginDataServiceCall() {
        if (eduAlertsUtility.isInternetAvailable()) {
            // Not dismissed in this method: the dialog stays open through the school-info request
            // and is closed by whichever callback ends the flow.
            eduAlertsUtility.showProgressDialog(LoginActivity.this);
            GeneralRequest loginRequest = new GeneralRequest();
            loginRequest.setUser_mobile(mobile_no_text_input_layout.getEditText().getText().toString().trim());
            loginRequest.setUser_password(password_text_input_layout.getEditText().getText().toString().trim());
            loginRequest.setSchool_id(getResources().getString(R.string.school_id));
            ConnectionManager.getInstance(LoginActivity.this).getLoginData(loginRequest, LoginActivity.this);
        } else {
            popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    /**
     * Sends a request that carries only the school id from resources; the answer arrives in the
     * onSchoolInfo callbacks.
     */
    public void requestSchoolInfoServiceCall(UserModel userData) {
        if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest requestInfo = new GeneralRequest();
            requestInfo.setSchool_id(getResources().getString(R.string.school_id));
            ConnectionManager.getInstance(LoginActivity.this).getSchoolInfo(requestInfo, LoginActivity.this);
        } else {
            // Closes the dialog opened in requestLoginDataServiceCall, because no callback will
            // arrive to close it.
            eduAlertsUtility.dismissProgressDialog(LoginActivity.this);
            popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    /**
     * Continues only when the status equals "success" and the user list is non-empty; any other
     * case closes the dialog and shows the server's message. Only the first user entry is ever
     * used.
     */
    @Override
    public void onLoginResponseSuccess(Response<UserModel> response) {

        if (TextUtils.equals(response.body().getStatus(), "success")) {
            if (response.body().getUser().size() > 0) {
                // When checked, the trimmed mobile and password are saved; when unchecked, both
                // are overwritten with empty strings so no earlier saved credentials remain.
                if (remember_checkbox.isChecked()) {
                    eduAlertsUtility.setRememberLogin(true);
                    eduAlertsUtility.setUserMobile(mobile_no_text_input_layout.getEditText().getText().toString().trim());
                    eduAlertsUtility.setUserPassword(password_text_input_layout.getEditText().getText().toString().trim());
                } else {
                    eduAlertsUtility.setRememberLogin(false);
                    eduAlertsUtility.setUserMobile("");
                    eduAlertsUtility.setUserPassword("");
                }
                // Must be stored before the school-info request, because
                // onSchoolInfoResponseSuccess reads this user back through getUserData and adds
                // the school fields to it.
                eduAlertsUtility.setUserData(response.body().getUser().get(0));
                requestSchoolInfoServiceCall(response.body().getUser().get(0));
            } else {
                eduAlertsUtility.dismissProgressDialog(LoginActivity.this);
                popAlert(response.body().getMsg());
            }
        } else {
            eduAlertsUtility.dismissProgressDialog(LoginActivity.this);
            popAlert(response.body().getMsg());
        }
    }

    /**
     * Called with a parsed body outside the success path; it ends the flow by showing that body's
     * message.
     */
    @Override
    public void onLoginResponse(UserModel response) {
        eduAlertsUtility.dismissProgressDialog(LoginActivity.this);
        popAlert(response.getMsg());
    }

    @Override
    public void onLoginResponseFailure(String message) {
        eduAlertsUtility.dismissProgressDialog(LoginActivity.this);
        popAlert(message);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Clears the errors on both layouts whichever field changed, so any keystroke removes the
     * "can't leave this empty" message.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mobile_no_text_input_layout.isErrorEnabled()) {
            mobile_no_text_input_layout.setErrorEnabled(false);
        }
        if (password_text_input_layout.isErrorEnabled()) {
            password_text_input_layout.setErrorEnabled(false);
        }
    }

    /**
     * Every error in this activity goes through this dialog, which is built from the
     * dialog_no_internet layout and shows the message in red. Any exception while building it is
     * printed and swallowed, so in that case no alert appears.
     */
    private void popAlert(String message) {
        try {

            final Dialog dialog = new Dialog(LoginActivity.this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With cancel disabled, back and outside taps do nothing, and the Okay button is the
            // only way to close the dialog.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_no_internet);

            AppCompatTextView titleTextView = dialog.findViewById(R.id.titleTextView);
            AppCompatButton okayButton = dialog.findViewById(R.id.agePositiveButton);

            titleTextView.setText(message);
            titleTextView.setTextColor(getResources().getColor(R.color.colorErrorRed));
            okayButton.setText("Okay");
            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The transparent window background lets the layout's own background show. Width is
            // stretched to the screen after show(), while the height follows the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is dismissed first because every branch here ends the flow. On success, nine
     * school fields from the first data entry are copied onto the stored user, which is saved
     * again before the main screen starts.
     */
    @Override
    public void onSchoolInfoResponseSuccess(Response<UserModel> response) {
        eduAlertsUtility.dismissProgressDialog(LoginActivity.this);
        if (TextUtils.equals(response.body().getStatus(), "success")) {
            if (response.body().getData().size() > 0) {
                UserModel userData = eduAlertsUtility.getUserData();
                userData.setSchool_name(response.body().getData().get(0).getSchool_name());
                userData.setPrincipal_name(response.body().getData().get(0).getPrincipal_name());
                userData.setPrincipal_number(response.body().getData().get(0).getPrincipal_number());
                userData.setPhone(response.body().getData().get(0).getPhone());
                userData.setAlternate_phone(response.body().getData().get(0).getAlternate_phone());
                userData.setPlace(response.body().getData().get(0).getPlace());
                userData.setDistrict(response.body().getData().get(0).getDistrict());
                userData.setState(response.body().getData().get(0).getState());
                userData.setSchool_logo(response.body().getData().get(0).getSchool_logo());
                eduAlertsUtility.setUserData(userData);
                // No listener is passed and nothing waits for the result: navigation happens
                // immediately, whatever the device-id post returns.
                postDeviceIdServiceCall(userData);
                Intent intent = new Intent(LoginActivity.this, EduMainActivity.class);
                // finish() removes this screen, so pressing back on the main screen does not
                // return to login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                popAlert(response.body().getMsg());
            }
        } else {
            popAlert(response.body().getMsg());
        }
    }

    @Override
    public void onSchoolInfoResponse(UserModel response) {
        eduAlertsUtility.dismissProgressDialog(LoginActivity.this);
        popAlert(response.getMsg());
    }

    @Override
    public void onSchoolInfoResponseFailure(String message) {
        eduAlertsUtility.dismissProgressDialog(LoginActivity.this);
        popAlert(message);
    }

    /**
     * Pairs the student id with the FCM token saved by MyFirebaseMessagingService.onNewToken. The
     * call is skipped silently when offline and is never retried.
     */
    public void postDeviceIdServiceCall(UserModel userModel) {
        if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest deviceIdRequest = new GeneralRequest();
            deviceIdRequest.setStudent_id(userModel.getStudent_id());
            deviceIdRequest.setDevice_id(eduAlertsUtility.getFCMToken());
            ConnectionManager.getInstance(LoginActivity.this).postDeviceIdData(deviceIdRequest);
        }
    }
}

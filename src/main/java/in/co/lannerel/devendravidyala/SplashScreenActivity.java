/*
 * Runs the app's launch sequence. On creation it records server reachability on a background
 * thread, fetches and stores the messaging token, and subscribes to a topic. Half a second later
 * it checks storage permissions. With both granted and a remembered login, it sends the stored
 * credentials to the login service, then requests school info, merges that into the stored user,
 * posts the device id and opens EduMainActivity. Otherwise it opens LoginActivity. Every failure
 * ends in popAlert, whose only button also leads to LoginActivity.
 */
package in.co.lannerel.devendravidyala;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SplashScreenActivity extends AppCompatActivity implements ConnectionManager.LoginResponseListener,
        ConnectionManager.SchoolInfoResponseListener {

    private final int SPLASH_DISPLAY_LENGTH = 2000;

    int tickCount = 0;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so both sides must
     * use this same value or the answer is ignored.
     */
    public final int RequestPermissionCode = 1;
    /**
     * Holds the remembered-login flag, stored credentials, user data and messaging token that the
     * steps below read and write in turn.
     */
    private EduAlertsUtility eduAlertsUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        eduAlertsUtility = EduAlertsUtility.getInstance(this);
        setContentView(R.layout.activity_splash_screen);
        // The reachability check is a DNS lookup, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored under "network_state", which Utilities.showNetworkConnectionAlert
                    // reads back through PreferencesUtility. An exception is only printed, and the
                    // flag keeps whatever value it had before.
                    PreferencesUtility.saveBooleanToSp(SplashScreenActivity.this, "network_state",
                            new NetworkUtils(SplashScreenActivity.this).isServerReachable());
                }catch (Exception e){e.printStackTrace();}
            }
        }).start();
        // The token arrives asynchronously and is stored for postDeviceIdServiceCall to send
        // later. A failed task returns early and leaves the stored token untouched.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful())
                            return;

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        eduAlertsUtility.setFCMToken(token);
                    }
                });
        // The completion listener is empty, so whether the subscription succeeds does not affect
        // the rest of the flow.
        FirebaseMessaging.getInstance().subscribeToTopic("EduAlerts")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
        // Both the length and the interval are 500 ms, so onFinish fires about half a second after
        // onCreate. The permission check and login flow start only at that point.
        new CountDownTimer(500, 500) {
            @Override
            public void onTick(long l) {
                tickCount = tickCount + 1;
            }

            @Override
            public void onFinish() {
                if (checkPermission()) {
                    // A remembered login replays the saved credentials. Otherwise the user goes
                    // straight to the login screen.
                    if (eduAlertsUtility.isRememberLogin()) {
                        requestLoginDataServiceCall();
                    } else {
                        Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // Finishing removes the splash from the back stack, so Back does not
                        // return here.
                        finish();
                    }
                } else {
                    requestPermission();
                }

            }
        }.start();

    }


    /**
     * Asks for read and write storage together. Their results come back in
     * onRequestPermissionsResult in this same order.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]
                {
                        READ_EXTERNAL_STORAGE,
                        WRITE_EXTERNAL_STORAGE
                }, RequestPermissionCode);

    }

    /**
     * Returns true only when both permissions are granted. If either one is missing,
     * requestPermission is called.
     */
    public boolean checkPermission() {
        int readResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result array does nothing, and the splash stays on screen. Index 0 is
                // read and index 1 is write, matching the array order in requestPermission.
                if (grantResults.length > 0) {
                    boolean readStorageGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStorageGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (readStorageGranted && writeStorageGranted) {
                        if (eduAlertsUtility.isRememberLogin()) {
                            requestLoginDataServiceCall();
                        } else {
                            Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // If either permission is denied, a toast is shown and the activity closes
                        // without going to login.
                        Toast.makeText(SplashScreenActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                        finish();

                    }
                }
                break;
        }
    }

    /**
     * Sends the stored mobile number, the stored password and the school_id resource. The reply
     * arrives in one of the onLoginResponse callbacks below. With no connection, popAlert sends
     * the user to LoginActivity instead.
     */
    public void requestLoginDataServiceCall() {
        if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setUser_mobile(eduAlertsUtility.getUserMobile());
            generalRequest.setUser_password(eduAlertsUtility.getUserPassword());
            generalRequest.setSchool_id(getResources().getString(R.string.school_id));
            ConnectionManager.getInstance(SplashScreenActivity.this).getLoginData(generalRequest, SplashScreenActivity.this);
        } else {
            popAlert(getString(R.string.no_internet_helper_string));
        }

    }

    /**
     * Only the school_id resource goes into the request. The reply arrives in the
     * onSchoolInfoResponse callbacks.
     */
    public void requestSchoolInfoServiceCall(UserModel userModel) {
        if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setSchool_id(getResources().getString(R.string.school_id));
            ConnectionManager.getInstance(SplashScreenActivity.this).getSchoolInfo(generalRequest, SplashScreenActivity.this);
        } else {
            popAlert(getString(R.string.no_internet_helper_string));
        }

    }

    /**
     * Continues only when status equals "success" and the user list is non-empty. The first user
     * is stored before the school info request, because onSchoolInfoResponseSuccess reads it back.
     * Any other case shows the server's msg.
     */
    @Override
    public void onLoginResponseSuccess(Response<UserModel> userModelResponse) {
        if (TextUtils.equals(userModelResponse.body().getStatus(), "success")) {
            if (userModelResponse.body().getUser().size() > 0) {
                eduAlertsUtility.setUserData(userModelResponse.body().getUser().get(0));
                requestSchoolInfoServiceCall(userModelResponse.body().getUser().get(0));
            } else {
                popAlert(userModelResponse.body().getMsg());
            }
        } else {
            popAlert(userModelResponse.body().getMsg());
        }
    }

    /**
     * These non-success callbacks all end in popAlert, so each one returns the user to
     * LoginActivity once they tap Okay.
     */
    @Override
    public void onLoginResponse(UserModel userModel) {
        popAlert(userModel.getMsg());
    }

    @Override
    public void onLoginResponseFailure(String message) {
        popAlert(message);
    }

    /**
     * Copies the first school record's fields into the user saved during login, so
     * onLoginResponseSuccess must already have stored that user. The merged user is saved again
     * before the device id is posted and the main screen opens.
     */
    @Override
    public void onSchoolInfoResponseSuccess(Response<UserModel> userModelResponse) {
        if (TextUtils.equals(userModelResponse.body().getStatus(), "success")) {
            if (userModelResponse.body().getData().size() > 0) {
                UserModel loggedInUserModel = eduAlertsUtility.getUserData();
                loggedInUserModel.setSchool_name(userModelResponse.body().getData().get(0).getSchool_name());
                loggedInUserModel.setPrincipal_name(userModelResponse.body().getData().get(0).getPrincipal_name());
                loggedInUserModel.setPrincipal_number(userModelResponse.body().getData().get(0).getPrincipal_number());
                loggedInUserModel.setPhone(userModelResponse.body().getData().get(0).getPhone());
                loggedInUserModel.setAlternate_phone(userModelResponse.body().getData().get(0).getAlternate_phone());
                loggedInUserModel.setPlace(userModelResponse.body().getData().get(0).getPlace());
                loggedInUserModel.setDistrict(userModelResponse.body().getData().get(0).getDistrict());
                loggedInUserModel.setState(userModelResponse.body().getData().get(0).getState());
                loggedInUserModel.setSchool_logo(userModelResponse.body().getData().get(0).getSchool_logo());
                eduAlertsUtility.setUserData(loggedInUserModel);

                postDeviceIdServiceCall(loggedInUserModel);

                Intent intent = new Intent(SplashScreenActivity.this, EduMainActivity.class);
                // Clears activities above EduMainActivity and starts it as a new task, so the main
                // screen opens fresh.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                popAlert(userModelResponse.body().getMsg());
            }
        } else {
            popAlert(userModelResponse.body().getMsg());
        }
    }

    @Override
    public void onSchoolInfoResponse(UserModel userModel) {
        popAlert(userModel.getMsg());
    }

    @Override
    public void onSchoolInfoResponseFailure(String message) {
        popAlert(message);
    }

    /**
     * Sends the student id with the stored messaging token. No listener is given, and when offline
     * the call is silently skipped.
     */
    public void postDeviceIdServiceCall(UserModel loggedInUserModel) {
        if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(loggedInUserModel.getStudent_id());
            generalRequest.setDevice_id(eduAlertsUtility.getFCMToken());
            ConnectionManager.getInstance(SplashScreenActivity.this).postDeviceIdData(generalRequest);
        }
    }

    /**
     * Shows a non-cancellable dialog. Its only exit is the Okay button, which opens LoginActivity
     * and finishes this screen. Any exception while building or showing the dialog is printed and
     * no dialog appears.
     */
    private void popAlert(String msgString) {
        try {
            final Dialog dialog = new Dialog(SplashScreenActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_no_internet);

            AppCompatTextView titleTextView = dialog.findViewById(R.id.titleTextView);
            AppCompatButton confirmationButton = dialog.findViewById(R.id.agePositiveButton);
            titleTextView.setText(msgString);
            titleTextView.setTextColor(getResources().getColor(R.color.colorErrorRed));
            confirmationButton.setText("Okay");

            confirmationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            // Widens the window to full screen width with content height once the dialog is
            // showing.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

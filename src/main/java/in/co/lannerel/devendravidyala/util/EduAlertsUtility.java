/*
 * Apart from the progress dialog, an instance holds only a preferences handle, and every getter
 * and setter goes straight to the shared file, so separate instances see the same stored login,
 * token and user. The progress dialog belongs to one instance, so it must be dismissed through the
 * instance that showed it.
 */
package in.co.lannerel.devendravidyala.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;

import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.Utilities;
import in.co.lannerel.devendravidyala.models.UserModel;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Alerts, progress dialog, connectivity, stored login and dates for the screen that made it. Each
 * getInstance call gives an instance bound to that caller's context; the stored values live in the
 * SharedPreferences file named after R.string.app_name, which Utilities reads too.
 */
public class EduAlertsUtility {

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * This is null when this instance shows no progress dialog; a fresh getInstance always starts
     * with none.
     */
    private ProgressDialog progressDialog;

    private EduAlertsUtility(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public static EduAlertsUtility getInstance(Context context) {
        return new EduAlertsUtility(context);
    }

    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, as in airplane mode, the info is null, so the result is false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The same no-title, not cancelable dialog as the screens' own popAlert; "Okay" only dismisses.
     */
    public void popAlert(String message) {
        try {
            // Any failure while building or showing the dialog, for example a context that cannot
            // host a window, is caught below, so the caller gets neither an alert nor an
            // exception.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_no_internet);

            AppCompatTextView titleTextView = dialog.findViewById(R.id.titleTextView);
            AppCompatButton okayButton = dialog.findViewById(R.id.agePositiveButton);

            titleTextView.setText(message);
            titleTextView.setTextColor(context.getResources().getColor(R.color.colorErrorRed));
            okayButton.setText("Okay");
            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The transparent background lets the layout's own shape show. The width is set after
            // show() so that it applies to the window actually displayed.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog(Activity activity) {
        // Dismissing first keeps at most one progress dialog per instance. The last two arguments
        // make the dialog indeterminate and not cancelable by back or outside taps.
        dismissProgressDialog(activity);
        progressDialog = ProgressDialog.show(activity, null, "Please wait...", true, false);
    }

    /**
     * Safe when nothing is showing.
     */
    public void dismissProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was already gone, so the next show starts
        // fresh.
        progressDialog = null;
    }

    public void hideSoftKeyboard(Activity activity) {
        Utilities.hideKeyboard(activity);
    }

    public boolean isRememberLogin() {
        // Defaults keep reads non-null when nothing was saved: false here, and empty strings for
        // mobile, password and token.
        return preferences.getBoolean("remember_login", false);
    }

    public void setRememberLogin(boolean rememberLogin) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following get already sees the new value.
        preferences.edit().putBoolean("remember_login", rememberLogin).apply();
    }

    public String getUserMobile() {
        return preferences.getString("user_mobile", "");
    }

    public void setUserMobile(String mobile) {
        preferences.edit().putString("user_mobile", mobile).apply();
    }

    public String getUserPassword() {
        return preferences.getString("user_password", "");
    }

    public void setUserPassword(String password) {
        preferences.edit().putString("user_password", password).apply();
    }

    /**
     * Kept under "push_id", the key Utilities.getFcmID reads.
     */
    public String getFCMToken() {
        return preferences.getString("push_id", "");
    }

    public void setFCMToken(String token) {
        preferences.edit().putString("push_id", token).apply();
    }

    /**
     * The whole current student, school fields included, kept as Gson JSON.
     */
    public UserModel getUserData() {
        // With nothing saved, "{}" parses to a UserModel whose fields are all null, so callers get
        // an object rather than null but must check each field.
        return new Gson().fromJson(preferences.getString("user_data", "{}"), UserModel.class);
    }

    public void setUserData(UserModel userModel) {
        // This replaces the whole stored user. To change one field, read the user, set the field
        // and save it back, as the switch-account test does for the photo.
        preferences.edit().putString("user_data", new Gson().toJson(userModel)).apply();
    }

    /**
     * Type 0: a new image file path, as Utilities.PakodiStorageFileDir builds it. Type 2: the
     * existing folder that downloads go to, covered by the FileProvider paths.
     */
    public String getStorageFileDir(Context context, int type) {
        // Any type other than 2, not only 0, goes to Utilities.
        if (type != 2) {
            return Utilities.PakodiStorageFileDir(context, type);
        }
        // Without external storage getExternalFilesDir returns null, so a folder under the
        // app-private files directory is used instead; mkdirs creates whichever folder is chosen
        // on first use.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) dir.mkdirs();
        return dir.getPath();
    }

    public String convertCircularDateTime(String time) {
        return convertDateTime(time, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, hh:mm a");
    }

    public String convertDairyDateTime(String time) {
        // DateFormat.parse(String) stops where the pattern ends and ignores trailing text, so a
        // full date-time string still converts here, with its time dropped.
        return convertDateTime(time, "yyyy-MM-dd", "EEEE, dd MMM yyyy");
    }

    public String convertFeeInfoDateTime(String time) {
        return convertDateTime(time, "yyyy-MM-dd", "dd MMM yyyy");
    }

    /**
     * Null or unparseable input is given back unchanged.
     */
    private String convertDateTime(String time, String inPattern, String outPattern) {
        if (time == null) return null;
        try {
            // Locale.ENGLISH on both sides keeps month and weekday names in English whatever the
            // device language. The formatters are made per call, so no formatter state is shared
            // between calls.
            return new SimpleDateFormat(outPattern, Locale.ENGLISH).format(new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}

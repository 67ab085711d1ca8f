/*
 * Gathers static helpers used across the app: age from a birth date, building timestamped media
 * file paths, format checks for email, mobile, PAN and Aadhaar strings, reading the stored network
 * flag, and several alert dialogs. It also covers date and month formatting, dp-to-pixel
 * conversion, app and device identifiers, and hiding the keyboard. The helpers share no state with
 * each other except the two static fields, which any class can read or replace and which last as
 * long as the process.
 */
package in.co.lannerel.devendravidyala;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {
    public static Bitmap selectedBitmap;
    public static ArrayList<String> imagesArrayList;


    /**
     * The month is zero-based, because it goes straight to Calendar.set. The age is the difference
     * in years, minus one if this year's birthday has not yet been reached. For example, a year
     * difference of 10 with today in the birth month but an earlier day gives "9".
     */
    public static String getAge(int year, int month, int day) {
        Calendar dateOfBirth = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dateOfBirth.set(year, month, day);
        int age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dateOfBirth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dateOfBirth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dateOfBirth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);

    }

    /**
     * For picType 0 this returns Image/<millis>.png. For picType 1 it returns
     * Video/ZYDVID<millis>.mp4. Any other value returns null. Files go under app_name/Media on
     * mounted external storage, otherwise under the internal files directory, and missing
     * directories are created first.
     */
    public static String PakodiStorageFileDir(Context context, int picType) {
        String timestamp = System.currentTimeMillis() + "";
        context.getSharedPreferences("" + context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File appDir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
            file = new File(appDir, "Media");
        } else {
            file = context.getFilesDir();
        }

        if (!file.exists()) file.mkdirs();
        String path = null;
        if (picType == 0) {
            File sub = new File(file, "Image");
            if (!sub.exists()) sub.mkdirs();
            path = sub.getPath() + File.separator + timestamp + ".png";

        }

        if (picType == 1) {
            File sub = new File(file, "Video");
            if (!sub.exists()) sub.mkdirs();
            path = sub.getPath() + File.separator + "ZYDVID" + timestamp + ".mp4";

        }
        return path;

    }

    public static boolean isValidMail(String email) {
        boolean check = false;
        Pattern p;
        Matcher m;

        String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        p = Pattern.compile(EMAIL_STRING);

        m = p.matcher(email);
        check = m.matches();

        if (!check) {
            return false;
        } else
            return true;
    }

    /**
     * Only two things reject a number: any ASCII letter, or a length outside 6 to 13. Any other
     * characters pass, so "98-76 5" (length 7) is accepted.
     */
    public static boolean isValidMobile(String phone) {
        boolean check;
        if (Pattern.matches(".*[a-zA-Z].*", phone)) {
            check = false;

        } else {
            if (phone.length() < 6 || phone.length() > 13) {
                check = false;

            } else {
                check = true;
            }
        }
        return check;
    }

    /**
     * Requires five uppercase letters, four digits and one uppercase letter. The length check
     * skips compiling the pattern when the string is not 10 characters.
     */
    public static boolean isValidPan(String pan) {
        String PAN_PATTERN = "[A-Z]{5}[0-9]{4}[A-Z]{1}";
        boolean check_pan;

        if (pan.length() != 10) {
            check_pan = false;
        } else {
            Pattern pattern;
            Matcher matcher;
            pattern = Pattern.compile(PAN_PATTERN);
            matcher = pattern.matcher(pan);
            check_pan = matcher.matches();
        }
        return check_pan;


    }

    /**
     * Accepts exactly twelve digits, and the length check short-circuits before the regex runs.
     */
    public static boolean isValidAadhar(String aadhar) {
        String AADHAR_PATTERN = "[0-9]{12}";
        boolean check_aadhar;

        if (aadhar.length() != 12) {
            check_aadhar = false;
        } else {
            Pattern pattern;
            Matcher matcher;
            pattern = Pattern.compile(AADHAR_PATTERN);
            matcher = pattern.matcher(aadhar);
            check_aadhar = matcher.matches();
        }
        return check_aadhar;


    }

    /**
     * Reads the "network_state" flag from the preferences file named by app_name. It returns false
     * when the flag is absent or when any exception occurs.
     */
    public static boolean checkConn(Context ctx) {
        try {
            SharedPreferences preferences = ctx.getSharedPreferences(ctx.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
            final boolean cFlag = preferences.getBoolean("network_state", false);
            if (cFlag) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Retry re-reads "network_state". While the flag is false, it dismisses and shows a fresh copy
     * of this dialog, so the loop ends only when the flag becomes true or Cancel is tapped. Any
     * exception while building the dialog is swallowed.
     */
    public static void showNetworkConnectionAlert(final Context ctx) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(ctx.getResources().getString(R.string.app_name));
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setCancelable(false);
            builder.setMessage("Please check your internet connection");
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PreferencesUtility.getBooleanFromSP(ctx, "network_state")) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        showNetworkConnectionAlert(ctx);
                    }
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception ev) {
        }

    }

    /**
     * Uses an empty title and DialogTheme, and the OK button only dismisses the dialog.
     */
    public static void showErrorAlert(Context mContext, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogTheme);
            builder.setTitle("");
            builder.setCancelable(false);
            builder.setMessage(message);

            builder.setPositiveButton(mContext.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a one-based month string and subtracts one for Calendar. It returns the short month
     * name in the default locale, and non-numeric input throws NumberFormatException.
     */
    private static String getMonth(String month) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        return new SimpleDateFormat("MMM").format(c.getTime());
    }

    private static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int mMonth = calendar.get(Calendar.MONTH);
        int mYear = calendar.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based, so one is added here and getMonth subtracts it again. The
        // result is the day, a space, the short month name, and then the year text directly after
        // it.
        return mDay + " " + getMonth((mMonth + 1) + "") + getYear(mYear + "");
    }

    private static String getYear(String year) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.parseInt(year));
        return (new SimpleDateFormat("YY")).format(c.getTime());
    }

    /**
     * Multiplies by the screen density, so 16 dp at density 2.0 gives 32.0 px.
     */
    public static float dpToPixels(int dp, Context mContext) {
        Resources r = mContext.getResources();
        return dp * r.getDisplayMetrics().density;
    }

    /**
     * Cancel casts ctx to Activity and finishes it, so ctx must be an Activity. Location Settings
     * opens the system location screen instead.
     */
    public static void showSettingsAlert(final Context ctx) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(ctx);
        alertDialog.setTitle("Enable Location");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app");
        alertDialog.setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                ctx.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) ctx).finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Joins the name and code with '$', so versionName "1.2" and versionCode 5 give "1.2$5". It
     * returns an empty string if the package lookup fails.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;
            return version + "$" + verCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        // Joins the manufacturer and model with no separator.
        return Build.MANUFACTURER + Build.MODEL;
    }

    /**
     * Reads the value stored under "push_id".
     */
    public static String getFcmID(Context context) {
        return PreferencesUtility.getStringFromSP(context, "push_id");
    }

    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE
                    + ", "
                    +
                    Build.VERSION_CODES.class
                            .getFields()[Build.VERSION.SDK_INT]
                            .getName();
        } catch (SecurityException e) {
            e.printStackTrace();
            return "";
        }

    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager =
                (InputMethodManager) activity.
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View currentFocusedView = activity.getCurrentFocus();
        // With nothing focused, a new unattached View stands in so hideSoftInputFromWindow can
        // still be called without a null view.
        if (currentFocusedView == null) currentFocusedView = new View(activity);
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }
}

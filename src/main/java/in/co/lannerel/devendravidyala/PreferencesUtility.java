/*
 * Reads and writes single values in the app's private preferences file. Every method opens the
 * file through getPreferences, so all of them share one store.
 */
package in.co.lannerel.devendravidyala;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain values in the SharedPreferences file named after R.string.app_name, the file that
 * Utilities.checkConn reads too.
 */
public class PreferencesUtility {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public static void saveBooleanToSp(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBooleanFromSP(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    /**
     * A missing key reads as an empty string, not null.
     */
    public static String getStringFromSP(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }
}

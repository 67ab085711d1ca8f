// Stand-in for Firebase's FirebaseInstanceId: the served Firebase messaging needs Google Play
// services and Google's push server, which no machine here has. The token is a random string made
// once per install and kept in the SharedPreferences file "firebase_iid".
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        // This works without an initialized default FirebaseApp. The library's getInstance()
        // throws IllegalStateException in that case.
        return INSTANCE;
    }

    /** A completed task holding this install's token. */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = currentApplication().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        final String result = token;
        return Tasks.forResult(() -> result);
    }

    /** getInstance() takes no Context, so the running application is asked for it. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

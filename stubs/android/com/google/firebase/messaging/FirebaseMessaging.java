// Stand-in for Firebase's FirebaseMessaging: the served Firebase messaging needs Google Play
// services and Google's push server, which no machine here has.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        // Works without an initialized default FirebaseApp, which the library requires.
        return INSTANCE;
    }

    /** No push server here: the subscription completes at once. */
    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }
}

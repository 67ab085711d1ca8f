// Stand-in for Firebase's FirebaseMessagingService: the served Firebase messaging needs Google
// Play services and Google's push server, which no machine here has. Messages and tokens are
// handed in by calling the callbacks directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null here; the library's service returns a binder.
        return null;
    }
}

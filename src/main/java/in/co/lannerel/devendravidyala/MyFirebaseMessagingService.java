/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. Data payloads go through
 * handleDataMessage to the map overload of sendNotification, which reads the "title" and "body"
 * keys. Payloads without data go through handleNotification to the string overload. Both overloads
 * build the same notification that opens SplashScreenActivity and post it under id 0, so each push
 * replaces the previous one. New tokens are saved through EduAlertsUtility for LoginActivity to
 * send to the server.
 */
package in.co.lannerel.devendravidyala;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Data takes priority: when a message has both data and a notification block, the
        // notification's title and body are not used here.
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> data = remoteMessage.getData();
                // Only the keys are printed, to standard output; the values are not.
                for (String key : data.keySet()) {
                    System.out.println(key);
                }
                // The inner catch covers building and posting the notification; the outer one logs
                // any other exception.
                try {
                    handleDataMessage(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.e("Constraints", "Exception: " + e.getMessage());
            }
        } else {
            // Without data, the title and body come from the message's notification block.
            handleNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d("token from setvice", "new token received");
        // The token is only stored here; it reaches the server later through
        // LoginActivity.postDeviceIdServiceCall.
        EduAlertsUtility.getInstance(this).setFCMToken(token);
    }

    private void handleDataMessage(Map<String, String> data) {
            sendNotification(data);
    }

    private void handleNotification(String title, String body) {
        sendNotification(title, body);
    }

    private void sendNotification(String title, String body) {

        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The final flags start the splash screen in a new task, clearing any existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_ONE_SHOT lets the pending intent fire only once; both overloads use request code 0
        // for the same activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_home_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels are required from Android O onward, and recreating an existing channel id does
        // not duplicate it, so creating it on every push is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = "EduAlerts";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 0 means a new push replaces the notification already on screen instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Same notification as the string overload, but the title and text come from the "title" and
     * "body" data keys, and a missing key gives a null title or text.
     */
    private void sendNotification(Map<String, String> data) {

        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_home_icon)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = "EduAlerts";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(0, notificationBuilder.build());
    }
}

// Stand-in for Firebase's RemoteMessage: the served Firebase messaging needs Google Play services
// and Google's push server, which no machine here has.
package com.google.firebase.messaging;

import java.util.Map;

/** A push message: a data map (never null) and an optional notification. */
public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /** A null title and body mean the message has no notification. */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        // The library has no such constructor; its messages come from RemoteMessage.Builder or a
        // received Bundle.
        this.data = data;
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

// Stand-in for Firebase (com.google.firebase), which no registry serves as a plain jar: not rebuilt. No Google services here:
// no token, no messages, no dynamic link; analytics go nowhere.
package com.google.firebase.messaging;

import java.util.Map;

/** A push message: its data, its notification part and when it was sent. */
public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;
    private final long sentTime;

    public RemoteMessage(Map<String, String> data, Notification notification, long sentTime) {
        this.data = data;
        this.notification = notification;
        this.sentTime = sentTime;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public long getSentTime() {
        return sentTime;
    }

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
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

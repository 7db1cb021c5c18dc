// Stand-in for Firebase Cloud Messaging's RemoteMessage: reads the data and notification payload
// from the push's Bundle.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String k : bundle.keySet()) {
            Object v = bundle.get(k);
            // Keeps from, message_type and collapse_key strings, which Firebase's getData leaves
            // out along with the google. and gcm. keys.
            if (v instanceof String && !k.startsWith("google.") && !k.startsWith("gcm.")) data.put(k, (String) v);
        }
        return data;
    }

    public Notification getNotification() {
        String title = bundle.getString("gcm.notification.title"), body = bundle.getString("gcm.notification.body");
        return title == null && body == null ? null : new Notification(title, body);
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

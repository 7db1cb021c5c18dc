// Stand-in for Firebase Cloud Messaging's client class: a per-install token kept in SharedPreferences,
// topic (un)subscriptions only logged, one instance per Application.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private static Application app;
    private final SharedPreferences prefs;

    private FirebaseMessaging(Application app) {
        prefs = app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseMessaging getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || app != current) {
            instance = new FirebaseMessaging(current);
            app = current;
        }
        return instance;
    }

    /**
     * Completes at once with a random local token that no messaging server knows, while Firebase
     * obtains its token from FCM.
     */
    public synchronized Task<String> getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            token = "stub:" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribeToTopic: " + topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        Log.i("FirebaseMessaging", "unsubscribeFromTopic: " + topic);
        return Tasks.forResult(null);
    }
}

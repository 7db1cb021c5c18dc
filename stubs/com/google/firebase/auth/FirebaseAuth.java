// Stand-in for Firebase Auth's client class: signs in against the accounts in the JSON file named by
// the system property stubs.auth.accounts, one instance per Application.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";
    private static FirebaseAuth instance;
    private static Application app;
    private final List<JSONObject> accounts = new ArrayList<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private FirebaseUser user;

    private FirebaseAuth() {
        String file = System.getProperty("stubs.auth.accounts");
        if (file == null || !Files.exists(Paths.get(file))) return;
        try {
            JSONArray a = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
            for (int i = 0; i < a.length(); i++) accounts.add(a.getJSONObject(i));
        } catch (Exception e) {
            Log.e("FirebaseAuth", "cannot read " + file, e);
        }
    }

    /**
     * A fresh, signed-out instance is made whenever the Application changes, while Firebase keeps
     * one per FirebaseApp.
     */
    public static synchronized FirebaseAuth getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || app != current) {
            instance = new FirebaseAuth();
            app = current;
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    public String getUid() {
        return user == null ? null : user.getUid();
    }

    private JSONObject find(String email) {
        for (JSONObject a : accounts) if (a.optString("email").equalsIgnoreCase(email)) return a;
        return null;
    }

    /**
     * The task is complete before this returns, while Firebase's finishes later. Failures are
     * plain Exceptions here, not FirebaseAuthInvalidUserException or
     * FirebaseAuthInvalidCredentialsException.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> t = new TaskCompletionSource<>();
        JSONObject a = find(email);
        if (a == null || !a.optString("password").equals(password)) {
            t.setException(new Exception(a == null ? NO_USER : "The password is invalid or the user does not have a password."));
        } else {
            user = new FirebaseUser(a.optString("uid"), a.optString("email"));
            notifyListeners();
            t.setResult(new AuthResult() { });
        }
        return t.getTask();
    }

    /**
     * No mail is sent, only a log line, while Firebase emails a reset link.
     */
    public Task<Void> sendPasswordResetEmail(String email) {
        if (find(email) == null) return Tasks.forException(new Exception(NO_USER));
        Log.i("FirebaseAuth", "password reset mail sent to " + email);
        return Tasks.forResult(null);
    }

    public void signOut() {
        user = null;
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener l) {
        listeners.add(l);
        main.post(() -> l.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener l) {
        listeners.remove(l);
    }

    private void notifyListeners() {
        for (AuthStateListener l : new ArrayList<>(listeners)) main.post(() -> l.onAuthStateChanged(this));
    }
}

/*
 * Holds the preference key names and two pieces of process-wide mutable state in static fields.
 */
package utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * The keys the app stores in Preferences, the app key sent with the app-state request, and the
 * state shared across the app.
 */
public class PrefKeys {

    public static final String USER_KEY = "user_key";
    public static final String USER_EMAIL = "user_email";
    public static final String FCM_TOKEN = "fcm_token";
    public static final String loginResetKey = "login_reset";
    public static final String appKey = "evsavio_victormendoza";

    /**
     * The last page shown in the pager; MainTabActivity restores it in onStart.
     */
    public static int selectedPage = 0;
    /**
     * The application context, set once by AppProject.onCreate.
     */
    public static Context context;

    public static int getColor(int colorRes) {
        // Resolves against the stored application context, so it fails if called before context is
        // set.
        return ContextCompat.getColor(context, colorRes);
    }
}

/*
 * Drives the sign-in screen of MainTabActivity end to end: the order of a sign-in attempt's
 * checks, a successful sign-in with its stored keys, topics, token and restart, an account with no
 * user record, and password recovery. Every test reaches the form through showLogin, and attempt
 * fills it and taps sign-in, so each assertion sees the state one idle pass after the tap.
 */
package com.evsavio.victormendoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evsavio.victormendoza.activitys.MainTabActivity;
import com.evsavio.victormendoza.fragments.FavoritesFragment;
import com.evsavio.victormendoza.fragments.LoginFragment;
import com.evsavio.victormendoza.fragments.NotificationsFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prefs.Preferences;
import utils.PrefKeys;

public class LoginTest extends AppTestBase {

    private MainTabActivity activity;
    private LoginFragment login;

    private void showLogin() {
        activity = launch();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // idle lets the pager attach the selected tab's fragment before it is looked up; tab 1
        // holds the login form while signed out.
        idle();
        login = fragment(activity, LoginFragment.class);
    }

    private <V extends View> V view(int id) {
        return login.rootView.findViewById(id);
    }

    /**
     * Sets the privacy box and both fields, taps sign-in and idles once, so callers assert on the
     * state that tap left.
     */
    private void attempt(boolean privacy, String email, String password) {
        ((CheckBox) view(R.id.cb_protect_data)).setChecked(privacy);
        ((EditText) view(R.id.email)).setText(email);
        ((EditText) view(R.id.password)).setText(password);
        view(R.id.email_sign_in_button).performClick();
        idle();
    }

    @Test
    public void theLoginChecksComeInOrder() {
        showLogin();
        attempt(false, EMAIL, PASSWORD);
        // An unchecked privacy box stops the attempt before anything else: only a toast, and no
        // dialog is ever created.
        assertEquals(string(R.string.text_toas_accept_privacy), toast());
        assertNull(ShadowDialog.getLatestDialog());

        attempt(true, "", "");
        EditText email = view(R.id.email);
        EditText password = view(R.id.password);
        // Both fields are checked in one pass, each getting its own error, and focus goes to the
        // email field.
        assertEquals(string(R.string.error_invalid_password), password.getError().toString());
        assertEquals(string(R.string.error_field_required), email.getError().toString());
        assertTrue(email.hasFocus());
        // A dialog exists by now, but a rejected attempt does not leave it showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        attempt(true, "alumno.evsavio.es", PASSWORD);
        // The next attempt clears the password error once the password is valid.
        assertNull(password.getError());
        assertEquals(string(R.string.error_invalid_email), email.getError().toString());
        // A malformed address never reaches Firebase, so no user is signed in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        attempt(true, EMAIL, "otra");
        // A well-formed address with a wrong password reaches Firebase and fails with the generic
        // try-again toast.
        assertEquals(string(R.string.str_try_again_error), toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signingInStoresTheUserAndItsTokenAndRestartsWithTheUserTabs() {
        showLogin();
        attempt(true, EMAIL, PASSWORD);
        // A successful sign-in finishes the activity so that it can be restarted.
        until(activity::isFinishing);
        assertEquals(USER, Preferences.getString(PrefKeys.USER_KEY));
        assertEquals(EMAIL, Preferences.getString(PrefKeys.USER_EMAIL));
        // containsAll ignores the order of the two subscriptions and any other log entries.
        assertTrue(messagingLog().containsAll(java.util.List.of("subscribeToTopic: uid-alumno-1", "subscribeToTopic: TOPIC_All")));

        // The restart intent is taken from the finishing activity and launched by hand, since
        // Robolectric does not start it.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), restart.getComponent().getClassName());
        MainTabActivity restarted = launch(MainTabActivity.class, restart);
        ((TabLayout) restarted.findViewById(R.id.tabs)).getTabAt(2).select();
        // Signed in, tab 2 holds the notifications and favourites fragments instead of the login
        // form.
        idle();
        assertNotNull(fragment(restarted, NotificationsFragment.class));
        assertNotNull(fragment(restarted, FavoritesFragment.class));
        assertNull(fragment(restarted, LoginFragment.class));

        // This device's token is added once, beside the other device's.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token is read with getResult, taken as complete by now, and must appear among the
        // stored values.
        Map<?, ?> tokens = (Map<?, ?>) read("users_app/" + USER + "/fire_token");
        // A size of exactly 2 catches a duplicate write as well as a replaced entry.
        assertEquals(2, tokens.size());
        assertTrue(tokens.containsValue(token));
    }

    @Test
    public void anAccountWithoutAUserRecordIsSignedOutAgain() {
        showLogin();
        attempt(true, "sinficha@evsavio.es", PASSWORD);
        // Waits for both the sign-out and the hidden loading dialog, since both follow
        // asynchronously once the lookup finds no record.
        until(() -> FirebaseAuth.getInstance().getCurrentUser() == null && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(string(R.string.str_try_again_error), toast());
        // The key is overwritten rather than removed, so getString returns the stored value
        // instead of null.
        assertEquals("", Preferences.getString(PrefKeys.USER_KEY));
        // The activity stays, unlike after a successful sign-in.
        assertFalse(activity.isFinishing());

        // Such an account still signed in at a start that looks its record up: the same, with no
        // dialog to hide.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("sinficha@evsavio.es", PASSWORD);
        // A stored user key makes the start take the lookup path, which still finds no record for
        // this account.
        Preferences.putString(PrefKeys.USER_KEY, "-Nuser0002");
        int toasts = ShadowToast.shownToastCount();
        MainTabActivity started = launch();
        until(() -> FirebaseAuth.getInstance().getCurrentUser() == null);
        idle();
        // Exactly one new toast, counted from before the launch.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("", Preferences.getString(PrefKeys.USER_KEY));
        assertFalse(started.isFinishing());
    }

    @Test
    public void passwordRecoveryTakesAnEmailAndSendsTheResetMail() {
        showLogin();
        ((EditText) view(R.id.email)).setText("sin-arroba");
        // An address without @ is copied into the recovery dialog as typed.
        view(R.id.forgot_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(android.R.id.edit);
        assertEquals("sin-arroba", input.getText().toString());
        // button1 is the positive button; a malformed address keeps the dialog open and shows its
        // hint.
        dialog.findViewById(android.R.id.button1).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(android.R.id.hint).getVisibility());

        input.setText("nadie@evsavio.es");
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // An unknown but well-formed address closes the dialog and fails with the sending error.
        assertEquals(string(R.string.error_sending_recovery), toast());

        view(R.id.forgot_password).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(EMAIL);
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
        // A known address gets the check-your-email toast.
        assertEquals(string(R.string.test_your_email), toast());
    }
}

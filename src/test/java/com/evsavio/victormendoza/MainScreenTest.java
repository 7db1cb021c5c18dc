/*
 * Robolectric tests of the main tabbed screen as a signed-out user sees it: the toolbar, the three
 * custom tab views and their highlight colour, the drawer opened and closed from the toolbar, the
 * notification-permission flow, and the restart that follows when a stored user key meets no
 * signed-in account. Each test builds the screen through the base class's launch, drives it with
 * shadow clicks, then lets queued work run with idle or until before asserting.
 * assertRestartedSignedOut is shared by both restart paths: it waits for the screen to finish,
 * checks the stored key, and relaunches from the restart intent to find the login form.
 */
package com.evsavio.victormendoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.evsavio.victormendoza.activitys.MainTabActivity;
import com.evsavio.victormendoza.fragments.LoginFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.omega_r.libs.OmegaCenterIconButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import prefs.Preferences;
import utils.PrefKeys;

public class MainScreenTest extends AppTestBase {

    @Test
    public void mainScreenHasToolbarTabsAndLoginFormsWhenSignedOut() {
        MainTabActivity activity = launch();
        assertNotNull(activity.getSupportActionBar());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab labels in tab order, so index i matches getTabAt(i); only tab 0 starts highlighted
        // in the accent yellow, and the others use the white background colour.
        int[] texts = {R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3};
        for (int i = 0; i < 3; i++) {
            OmegaCenterIconButton tab = (OmegaCenterIconButton) tabs.getTabAt(i).getCustomView();
            assertEquals(string(texts[i]), tab.getText().toString());
            // Index 0 of getCompoundDrawables is the left drawable, so each tab button must carry
            // an icon beside its text.
            assertNotNull(tab.getCompoundDrawables()[0]);
            assertEquals(activity.getColor(i == 0 ? R.color.colorAccentYellow : R.color.colorWhiteBackground),
                    tab.getCurrentTextColor());
        }
        // Selecting tab 2 must both page the ViewPager to item 2 and move the yellow highlight
        // from tab 0 to tab 2; idle lets the selection listener run before the checks.
        tabs.getTabAt(2).select();
        idle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        assertEquals(activity.getColor(R.color.colorAccentYellow), ((TextView) tabs.getTabAt(2).getCustomView()).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.colorWhiteBackground), ((TextView) tabs.getTabAt(0).getCustomView()).getCurrentTextColor());
        // With nobody signed in, exactly two LoginFragment instances are expected among the
        // activity's fragments.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LoginFragment).count());
        TextView version = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tv_version);
        assertEquals("v1.0.0", version.getText().toString());

        // Re-created, as on a rotation, the screen keeps its login forms.
        MainTabActivity recreated = (MainTabActivity) lastController().recreate().get();
        assertEquals(2, recreated.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LoginFragment).count());
    }

    @Test
    public void toolbarMailOpensTheFormAndSettingsOpensAndClosesTheDrawer() {
        MainTabActivity activity = launch();
        // The mail menu item must start an ACTION_VIEW intent on the form address;
        // getNextStartedActivity takes it from the shadow's queue of started activities.
        shadowOf(activity).clickMenuItem(R.id.action_mail);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("https://docs.google.com/forms/d/YOUR_FORM_ID", mail.getDataString());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The settings item toggles the end-side drawer: the first click opens it and the second
        // closes it.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Robolectric draws no frames: computeScroll moves the drawer as each frame's draw would.
        until(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.END);
        });
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Closing waits on isDrawerVisible rather than isDrawerOpen, because a drawer still
        // sliding shut is no longer open but is still partly visible.
        until(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(GravityCompat.END);
        });
    }

    @Test
    public void notificationPermissionIsAskedAndADenialOffersTheSettingsPage() {
        MainTabActivity activity = launch();
        // With no rationale flag set, launching alone must request POST_NOTIFICATIONS.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        // The denial is delivered by hand with the request's own code, so the activity's result
        // handler matches it to that request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // Takes whatever start is already queued, so that the intent read after the click is the
        // one the dialog's positive button starts.
        shadowOf(activity).getNextStartedActivity();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page targets this app's own details through a package: URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void aRationaleComesBeforeTheRequestWhereTheSystemWantsOne() {
        // With the rationale flag set, the launch must show an explanation dialog in place of an
        // immediate request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        MainTabActivity activity = launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining the rationale must leave the permission unrequested.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // A fresh launch shows the rationale again, and accepting it is what finally issues the
        // request.
        MainTabActivity again = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aStoredKeyWithNobodySignedInRestartsIntoTheLoginForm() {
        // Through onAuthStateChanged: key and email stored, so the data listeners start.
        Preferences.putString(PrefKeys.USER_KEY, USER);
        Preferences.putString(PrefKeys.USER_EMAIL, EMAIL);
        assertRestartedSignedOut(launch());

        // Through onTokenReceived: key stored without an email, so the user record is looked up.
        Preferences.putString(PrefKeys.USER_KEY, USER);
        Preferences.putString(PrefKeys.USER_EMAIL, "");
        assertRestartedSignedOut(launch());

        // The load that follows a sign-in, with nobody signed in by then, hides its dialog.
        launch().onItemAction("LOGIN", null);
        idle();
        // getLatestDialog returns the load dialog the LOGIN action opened; it must already be
        // dismissed once nobody turns out to be signed in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Waits until the screen finishes, then requires the stored user key to be emptied, the
     * restart intent to target MainTabActivity again, and the relaunched screen to hold a
     * LoginFragment.
     */
    private void assertRestartedSignedOut(MainTabActivity activity) {
        until(activity::isFinishing);
        // An empty string, not null, is what a cleared key reads as.
        assertEquals("", Preferences.getString(PrefKeys.USER_KEY));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(launch(MainTabActivity.class, restart).getSupportFragmentManager().getFragments()
                .stream().anyMatch(f -> f instanceof LoginFragment));
    }
}

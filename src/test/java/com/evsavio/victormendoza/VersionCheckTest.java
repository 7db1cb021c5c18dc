/*
 * Tests the startup version check against a MockWebServer that answers the app-state request with
 * the JSON held in state. Each test sets state, launches the activity and waits for the dialog. It
 * then checks the dialog's message and what the positive button does: open the store for a newer
 * version, or finish the activity for maintenance or a missing document. An equal version must
 * show no dialog at all.
 */
package com.evsavio.victormendoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utils.PrefKeys;

public class VersionCheckTest extends AppTestBase {

    private MockWebServer server;
    /** The app-state document served; null answers 404. */
    private volatile String state;
    /**
     * The server thread sets this when the state path is requested. It is volatile so the test
     * thread's wait loop sees the change.
     */
    private volatile boolean stateServed;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the state path that carries the app key is served. Every other request the
                // app makes gets 404.
                if (!request.getPath().startsWith("/wp-json/app/v1/state?app_key=" + PrefKeys.appKey)) {
                    return new MockResponse().setResponseCode(404);
                }
                // This is set before the answer is built, so it records that the request arrived,
                // not that the app has read the reply.
                stateServed = true;
                return state == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(state);
            }
        });
        server.start(sitePort());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void newerVersionOffersStore() {
        // 1.0.1 is above 1.0.0, which sameVersionShowsNothing treats as the installed version, so
        // the update dialog appears.
        state = state("1.0.1", false);
        launch();
        AlertDialog dialog = shownDialog();
        assertEquals(string(R.string.new_version_app), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Robolectric records started intents without checking that any activity can handle them,
        // so the market link is captured even though no store app exists.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.evsavio.victormendoza", store.getDataString());

        // "2.0" is newer than "1.0.0" too. With no store app, the store's web page opens instead.
        state = state("2.0", false);
        String page = "https://play.google.com/store/apps/details?id=com.evsavio.victormendoza";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web page gets a handler, so the market link stays unresolvable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        launch();
        dialog = shownDialog();
        // From here on, startActivity throws ActivityNotFoundException for intents that nothing
        // resolves, which pushes the app onto its web-page fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page, store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void maintenanceOrNoDocumentClosesScreen() {
        state = state("1.0.0", true);
        Activity first = launch();
        AlertDialog dialog = shownDialog();
        assertEquals(string(R.string.mantenience_dialog), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(first.isFinishing());

        // A null state makes the dispatcher answer 404, and the app must treat the missing
        // document the same as maintenance.
        state = null;
        Activity second = launch();
        AlertDialog missing = shownDialog();
        assertEquals(string(R.string.mantenience_dialog), message(missing));
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void sameVersionShowsNothing() {
        state = state("1.0.0", false);
        launch();
        // The quiet period starts only after the state request has reached the server, so the
        // check really ran against a served document.
        until(() -> stateServed);
        // A fixed one-second window during which a dialog would have to appear.
        long end = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Builds the app-state JSON, for example state("1.0.1", false) gives
     * {"android":{"version":"1.0.1","maintenance":false}}.
     */
    private static String state(String version, boolean maintenance) {
        return "{\"android\":{\"version\":\"" + version + "\",\"maintenance\":" + maintenance + "}}";
    }

    /** The dialog checkVersion shows, once the app-state answer has arrived. */
    private static AlertDialog shownDialog() {
        // Waits for a dialog that is showing, not merely created, so its message view and buttons
        // are in place.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // Reads the text that AlertDialog places in the framework's android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

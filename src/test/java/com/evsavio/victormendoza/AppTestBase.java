/*
 * Gives each Robolectric test a fresh app run against a local notices site and the stubbed
 * services, plus helpers that drive the main looper and read results. Activities started through
 * launch are tracked and closed after the test, along with the site if startSite was called. until
 * and read let a test wait for asynchronous work by repeatedly idling the looper.
 */
package com.evsavio.victormendoza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evsavio.victormendoza.activitys.MainTabActivity;
import com.evsavio.victormendoza.fragments.PostFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import prefs.Preferences;
import site.NoticesSite;
import utils.PrefKeys;

/**
 * Starts the app as Android does, on the stand-ins of stubs/ seeded from stubs/sample (the
 * surefire configuration names the files), and waits for what it does on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The account the tests sign in with and the user key the seeded data maps it to; LoginTest
     * expects a sign-in with these to store USER.
     */
    protected static final String EMAIL = "alumno@evsavio.es";
    protected static final String PASSWORD = "secreto123";
    protected static final String USER = "-Nuser0001";

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private NoticesSite site;

    @Before
    public void resetProcessState() {
        // Static state that a new process would not have.
        PostFragment.notices = null;
        // Otherwise MainTabActivity would restore the previous test's page in onStart.
        PrefKeys.selectedPage = 0;
        // Cleared so messagingLog sees only this test's entries.
        ShadowLog.clear();
    }

    @After
    public void closeActivities() {
        // Closing takes each launched activity through the rest of its lifecycle before the site
        // stops.
        controllers.forEach(ActivityController::close);
        if (site != null) {
            site.stop();
        }
    }

    /** The port of the notices site the app's setting names. */
    protected static int sitePort() {
        // Read from the app's own base URL, so the site listens exactly where Retrofit will
        // connect.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.notices_base_url)).getPort();
    }

    protected void startSite() throws Exception {
        // The data directory comes from the system property stubs.site.data, which the test JVM
        // must define.
        site = NoticesSite.start(sitePort(), new File(System.getProperty("stubs.site.data")));
    }

    protected MainTabActivity launch() {
        return launch(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible; idle then runs what those
        // posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** The controller of the activity launched last, to take it through its lifecycle. */
    protected ActivityController<?> lastController() {
        // Throws IndexOutOfBoundsException if nothing has been launched yet.
        return controllers.get(controllers.size() - 1);
    }

    protected static void idle() {
        // Advances the paused looper's clock by 50 ms and runs every task due by then, including
        // delayed ones within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected static void until(BooleanSupplier condition) {
        // The 15 s limit is wall-clock time; each pass idles the looper for 50 ms of simulated
        // time and sleeps 10 ms of real time so that other threads can deliver.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signed in, with the keys a sign-in stores: the state the app restarts into. */
    protected static void signIn() {
        // The sign-in is not awaited beyond one idle pass.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAIL, PASSWORD);
        idle();
        Preferences.putString(PrefKeys.USER_KEY, USER);
        Preferences.putString(PrefKeys.USER_EMAIL, EMAIL);
    }

    /** The database's value at path, as the app's listeners get it. */
    protected static Object read(String path) {
        // Slot 1 marks that the answer came, since slot 0 may legitimately hold null for a missing
        // path.
        Object[] value = {null, null};
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        until(() -> value[1] != null);
        return value[0];
    }

    protected static List<String> messagingLog() {
        // Only the message text of entries under the FirebaseMessaging tag, in log order.
        return ShadowLog.getLogsForTag("FirebaseMessaging").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    protected static String toast() {
        // Assumes a toast was shown and that its view is a TextView; only the latest one is read.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // Returns the first fragment of the type among those the activity manages directly, or
        // null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}

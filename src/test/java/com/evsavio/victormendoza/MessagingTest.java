/*
 * Tests of the Firebase messaging service: how a delivered push becomes a system notification and
 * a page change on the main screen, and how a refreshed token is written into the user's token
 * list. push builds the same MESSAGING_EVENT intent the platform delivers and runs it through a
 * freshly built service, and page reads the main screen's current pager item. The token test
 * writes and reads the TOKENS node of the seeded database.
 */
package com.evsavio.victormendoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.evsavio.victormendoza.activitys.MainTabActivity;
import com.evsavio.victormendoza.services.MyFirebaseMessagingService;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import prefs.Preferences;
import utils.PrefKeys;

public class MessagingTest extends AppTestBase {

    /**
     * Token list under the test user: one child per device, keyed by a push id, with the token as
     * its value.
     */
    private static final String TOKENS = "users_app/" + USER + "/fire_token";

    @Test
    public void pushShowsNotificationAndOpensNotificationsTab() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        MainTabActivity open = launch();
        // A push with no notification title or body must post nothing and leave the page alone;
        // the test waits a fixed 1.5 s because no event marks an absence.
        push("aviso", "sin notificación");
        long end = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > end);
        assertEquals(0, shadowOf(manager).size());
        assertEquals(0, page(open));

        // A notification push switches the open screen to page 1 at once and posts exactly one
        // notification.
        push("gcm.notification.title", "Excursión", "gcm.notification.body", "Autorización");
        assertEquals(1, page(open));
        until(() -> shadowOf(manager).size() == 1);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // Tapping the notification must reopen MainTabActivity on page 1 even with selectedPage
        // reset to 0, so the stale static field is not what chooses the page.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainTabActivity.class.getName(), tap.getComponent().getClassName());
        PrefKeys.selectedPage = 0; // as after the app was closed
        assertEquals(1, page(launch(MainTabActivity.class, tap)));
        // From Android 8 (the app targets 34) the system drops a notification without a channel.
        String channel = posted.getChannelId();
        assertTrue("posted on channel " + channel, channel != null && manager.getNotificationChannel(channel) != null);
    }

    @Test
    public void newTokenReplacesOnlyThisDevicesToken() {
        FirebaseDatabase.getInstance().getReference().child(TOKENS + "/-Ntok0002").setValue("old-token");
        Preferences.putString(PrefKeys.FCM_TOKEN, "old-token");
        // No email is stored yet, so the first onNewToken must change neither the database list
        // nor the stored token.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Object before = read(TOKENS);
        service.onNewToken("new-token");
        idle();
        assertEquals(before, read(TOKENS));
        assertEquals("old-token", Preferences.getString(PrefKeys.FCM_TOKEN));

        // Once an email is stored, the new token replaces this device's entry (-Ntok0002) while
        // the other device's entry (-Ntok0001) stays, leaving two entries.
        Preferences.putString(PrefKeys.USER_EMAIL, EMAIL);
        service.onNewToken("new-token");
        until(() -> "new-token".equals(Preferences.getString(PrefKeys.FCM_TOKEN)));
        Map<?, ?> tokens = (Map<?, ?>) read(TOKENS);
        assertEquals("token-de-otro-dispositivo", tokens.get("-Ntok0001"));
        assertEquals(Set.of("token-de-otro-dispositivo", "new-token"), new HashSet<>(tokens.values()));
        assertEquals(2, tokens.size());
    }

    /** Delivers a push as Firebase does: the MESSAGING_EVENT intent, extras as key-value pairs. */
    private static void push(String... extras) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Even indices are keys and odd ones their values: ("a", "b", "c", "d") gives extras a=b
        // and c=d.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // startCommand hands the intent to the service with start id 1, as the system delivers a
        // started service's command.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        idle();
    }

    private static int page(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem();
    }
}

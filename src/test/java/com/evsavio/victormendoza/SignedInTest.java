/*
 * Robolectric tests of the main screen and the notification detail for a signed-in user, run
 * against the seeded realtime database. They cover the drawer header's group chips and topic
 * subscriptions, the notifications and favourites tabs with their size caps and ordering, the
 * detail screen's opened and favourite flags, and sign-out. signedIn runs before each test, so
 * every launch sees an authenticated account. Paths are built from U, the user's node; seed and db
 * write under it, while tap, answer, detail, tab and header gather steps that several tests
 * repeat.
 */
package com.evsavio.victormendoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavio.victormendoza.activitys.MainTabActivity;
import com.evsavio.victormendoza.activitys.NotificationDetailActivity;
import com.evsavio.victormendoza.fragments.FavoritesFragment;
import com.evsavio.victormendoza.fragments.LoginFragment;
import com.evsavio.victormendoza.fragments.NotificationsFragment;
import com.evsavio.victormendoza.models.Group;
import com.evsavio.victormendoza.models.Notifications;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.chip.Chip;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prefs.Preferences;
import utils.PrefKeys;

/** What a signed-in user sees and does. */
public class SignedInTest extends AppTestBase {

    /**
     * Prefix for everything stored under the test user.
     */
    private static final String U = "users_app/" + USER + "/";
    /**
     * Topics the seeded account should follow, including the general TOPIC_All; all must be
     * subscribed after launch and unsubscribed after sign-out.
     */
    private static final String[] TOPICS = {"TOPIC_All", "TOPIC_CORO", "TOPIC_FUTBOL", "TOPIC_1ESOA", "TOPIC_ESO1", "TOPIC_ESO"};

    @Before
    public void signedIn() {
        signIn();
    }

    @Test
    public void drawerShowsGroupsAndFollowsChanges() {
        View header = header(launch());
        RecyclerView chips = header.findViewById(R.id.list_groups);
        // Three chips for the seeded groups; until is needed because the groups arrive through a
        // database listener.
        until(() -> chips.getChildCount() == 3);
        assertEquals(View.VISIBLE, header.findViewById(R.id.data_loaded).getVisibility());
        assertEquals(EMAIL, ((TextView) header.findViewById(R.id.email_view)).getText().toString());
        // chips joins the chip texts with ';' in screen order, so this also checks the order.
        assertEquals("Coro;Fútbol;1º ESO A;", chips(chips));
        for (String topic : TOPICS) {
            assertTrue(topic, messagingLog().contains("subscribeToTopic: " + topic));
        }
        // A group added at index 2 must appear live as a fourth chip and have its topic
        // subscribed, without a relaunch.
        db(U + "groups/2").setValue(new Group().withName("Teatro").withTopic("TOPIC_TEATRO").withClave("TEATRO"));
        until(() -> chips.getChildCount() == 4);
        assertEquals("Coro;Fútbol;Teatro;1º ESO A;", chips(chips));
        assertTrue(messagingLog().contains("subscribeToTopic: TOPIC_TEATRO"));

        // A closed screen no longer answers a session that ends.
        lastController().pause().stop().destroy();
        FirebaseAuth.getInstance().signOut();
        idle();
        // The stored key surviving the sign-out shows that the destroyed screen no longer reacted
        // to it.
        assertEquals(USER, Preferences.getString(PrefKeys.USER_KEY, ""));
    }

    @Test
    public void notificationsTabListsAndOpensOne() {
        MainTabActivity activity = launch();
        tab(activity, 1);
        NotificationsFragment tab = fragment(activity, NotificationsFragment.class);
        // Three rows for the seeded notifications; the one at position 2 is then tapped.
        until(() -> tab.recyclerView.getChildCount() == 3);
        assertEquals(3, tab.adapter.getItemCount());
        assertEquals(View.GONE, tab.emptyLabel.getVisibility());
        tap(tab.recyclerView, 2, "Ensayo del coro", "notifications", "-Nnoti0003");

        // Past 60 notifications, the newest are the ones shown.
        seed("notifications", 58, "2026-11-20");
        // 3 seeded plus 58 added makes 61, and the list keeps 60, so once the last one added,
        // -Nnoti1057, is the last row, the count must stay at 60.
        until(() -> "-Nnoti1057".equals(tab.adapter.getRef(tab.adapter.getItemCount() - 1).getKey()));
        assertEquals(60, tab.adapter.getItemCount());
        // The list stops listening when its screen closes.
        lastController().pause().stop().destroy();
        // isListening false means the adapter's snapshot array detached its database listener when
        // the screen was destroyed.
        assertFalse(tab.adapter.getSnapshots().isListening(tab.adapter));
    }

    @Test
    public void favouritesTabOrdersByDateAndOpensOne() {
        // A favourite dated earlier than the seeded -Nnoti0002 must come first, as the list is in
        // ascending date order.
        db(U + "favorite_notifications/-Nnoti0009").setValue(new Notifications("Matrícula", "Plazos", "2026-10-01 08:00"));
        MainTabActivity activity = launch();
        tab(activity, 2);
        FavoritesFragment tab = fragment(activity, FavoritesFragment.class);
        until(() -> tab.recyclerView.getChildCount() == 2);
        assertEquals("-Nnoti0009", tab.adapter.getRef(0).getKey());
        assertEquals("-Nnoti0002", tab.adapter.getRef(1).getKey());
        tap(tab.recyclerView, 1, "Excursión al museo", "favorite_notifications", "-Nnoti0002");

        // Past 100 favourites, the latest-dated are the ones shown.
        seed("favorite_notifications", 100, "2026-12-01");
        // 2 existing plus 100 added makes 102; with a cap of 100 and ascending dates, the two
        // oldest drop out and the last row is -Nnoti1099, the latest-dated seed.
        until(() -> "-Nnoti1099".equals(tab.adapter.getRef(tab.adapter.getItemCount() - 1).getKey()));
        assertEquals(100, tab.adapter.getItemCount());
        // Leaving the tab for the posts closes its view, and the list stops listening.
        tab(activity, 0);
        // Selecting tab 0 must destroy the favourites view, which stops its adapter listening.
        assertFalse(tab.adapter.getSnapshots().isListening(tab.adapter));
    }

    @Test
    public void emptyTabsShowTheirLabel() {
        // With both nodes removed each list is empty; selecting tab 2 leaves both list fragments
        // in place, so both labels can be checked together.
        db(U + "notifications").removeValue();
        db(U + "favorite_notifications").removeValue();
        MainTabActivity activity = launch();
        tab(activity, 2);
        NotificationsFragment notifications = fragment(activity, NotificationsFragment.class);
        FavoritesFragment favourites = fragment(activity, FavoritesFragment.class);
        until(() -> notifications.emptyLabel.isShown() && favourites.emptyLabel.isShown());
    }

    @Test
    public void detailShowsMarksOpenedAndTogglesFavouriteBothWays() {
        NotificationDetailActivity detail = detail("notifications", "-Nnoti0001");
        assertEquals("Jornada de puertas abiertas", text(detail, R.id.detail_title));
        assertEquals("2026-11-18 10:00", text(detail, R.id.detail_date));
        assertTrue(text(detail, R.id.detail_description).startsWith("El sábado 29 de noviembre"));
        // Opening the detail alone must set the opened flag in the database.
        assertEquals(true, read(U + "notifications/-Nnoti0001/opened"));
        detail.findViewById(R.id.detail_attachment).performClick();
        // The attachment button must open the image URL stored on the notification.
        assertEquals("http://localhost:8089/wp-content/uploads/jornada.png", shadowOf(detail).getNextStartedActivity().getDataString());
        CheckBox favourite = detail.findViewById(R.id.cb_favorite);
        assertFalse(favourite.isChecked());
        // Ticking writes a copy under favorite_notifications and sets favorite on the original;
        // unticking deletes the copy and sets the flag to false rather than removing it.
        favourite.performClick();
        assertTrue(favourite.isChecked());
        assertNotNull(read(U + "favorite_notifications/-Nnoti0001"));
        assertEquals(true, read(U + "notifications/-Nnoti0001/favorite"));
        favourite.performClick();
        assertFalse(favourite.isChecked());
        assertNull(read(U + "favorite_notifications/-Nnoti0001"));
        assertEquals(false, read(U + "notifications/-Nnoti0001/favorite"));
        // From the favourites the toggle starts ticked and removes it.
        db(U + "favorite_notifications/-Nnoti0002/opened").setValue(false);
        favourite = detail("favorite_notifications", "-Nnoti0002").findViewById(R.id.cb_favorite);
        assertEquals(true, read(U + "favorite_notifications/-Nnoti0002/opened"));
        // Opened from the favourites, the box starts ticked; unticking removes the favourite and
        // clears the flag on the matching notification.
        assertTrue(favourite.isChecked());
        favourite.performClick();
        assertFalse(favourite.isChecked());
        assertNull(read(U + "favorite_notifications/-Nnoti0002"));
        assertEquals(false, read(U + "notifications/-Nnoti0002/favorite"));
    }

    @Test
    public void signOutAfterConfirming() {
        MainTabActivity activity = launch();
        View header = header(activity);
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Waits until this device's token is in the user's token list, so sign-out has an entry of
        // its own to remove.
        until(() -> ((Map<?, ?>) read(U + "fire_token")).containsValue(token));
        header.findViewById(R.id.buton_close_sesion).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling must neither finish the screen nor unsubscribe any topic.
        assertFalse(activity.isFinishing() || messagingLog().contains("unsubscribeFromTopic: TOPIC_All"));
        header.findViewById(R.id.buton_close_sesion).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        until(activity::isFinishing);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        for (String topic : TOPICS) {
            assertTrue(topic, messagingLog().contains("unsubscribeFromTopic: " + topic));
        }
        // Only this device's token is removed; the other device's entry remains.
        assertEquals(Map.of("-Ntok0001", "token-de-otro-dispositivo"), read(U + "fire_token"));
        // Each stored session value must be emptied.
        for (String key : new String[] {PrefKeys.USER_KEY, PrefKeys.USER_EMAIL, PrefKeys.FCM_TOKEN}) {
            assertEquals(key, "", Preferences.getString(key, ""));
        }
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), restart.getComponent().getClassName());
        MainTabActivity next = launch(MainTabActivity.class, restart);
        tab(next, 2);
        assertNotNull(fragment(next, LoginFragment.class));
        assertEquals("", Preferences.getString(PrefKeys.USER_KEY, ""));

        // An account whose email has capitals signs out too: its record holds the email lowercased.
        db("users_app/-Nuser0003/email").setValue("familia.ruiz@evsavio.es");
        // The account signs in with a capitalised email while both the record and the stored email
        // are lowercase; sign-out must still find the record and finish the screen.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("Familia.Ruiz@evsavio.es", PASSWORD);
        Preferences.putString(PrefKeys.USER_KEY, "-Nuser0003");
        Preferences.putString(PrefKeys.USER_EMAIL, "familia.ruiz@evsavio.es");
        MainTabActivity family = launch();
        header(family).findViewById(R.id.buton_close_sesion).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        until(family::isFinishing);
    }

    /** Adds count notifications under the user's node, keyed -Nnoti1000 on, dated day from 00:00 a minute apart. */
    private static void seed(String node, int count, String day) {
        for (int i = 0; i < count; i++) {
            // For i = 61 the time is 01:01 (61 / 60 gives the hour 1, 61 % 60 the minute 1), so
            // times rise with the key and sort the same way for up to 1440 items.
            db(U + node + "/-Nnoti" + (1000 + i)).setValue(new Notifications("Aviso " + i, "", String.format("%s %02d:%02d", day, i / 60, i % 60)));
        }
    }

    private static View header(MainTabActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private static String chips(RecyclerView chips) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < chips.getChildCount(); i++) {
            texts.append(((Chip) chips.getChildAt(i)).getText()).append(';');
        }
        return texts.toString();
    }

    private static void tab(MainTabActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(index).select();
        idle();
    }

    /** A tap on the row at position (that title) opens the detail of type/key. */
    private static void tap(RecyclerView list, int position, String title, String type, String key) {
        // The row must already be laid out, since findViewHolderForAdapterPosition returns null
        // for rows that are not.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(title, ((TextView) row.findViewById(R.id.noti_title)).getText().toString());
        row.performClick();
        // The list's context is the hosting activity, whose shadow records the detail it started.
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type_noti"));
        // data is the Notifications model passed as a Serializable extra, carrying the database
        // key of the tapped row.
        assertEquals(key, ((Notifications) intent.getSerializableExtra("data")).key);
    }

    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
        // Whichever button was pressed, the dialog must close.
        assertFalse(dialog.isShowing());
    }

    /** The detail of type/key, read with its key set as the adapter does. */
    private NotificationDetailActivity detail(String type, String key) {
        // Jackson turns the stored map into the model; the key is set by hand because it is the
        // node name, not one of the stored values.
        Notifications data = new ObjectMapper().convertValue(read(U + type + "/" + key), Notifications.class);
        data.key = key;
        return launch(NotificationDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NotificationDetailActivity.class).putExtra("data", data).putExtra("type_noti", type));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }
}

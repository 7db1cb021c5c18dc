/*
 * Runs the app's main screen: a three-page pager for posts, notifications and favorites, with
 * custom tab buttons whose colors follow the selected page, and an end-side drawer showing the
 * signed-in user's email, a list of their groups and classrooms, and the app version. On start it
 * either resolves the user's record in the realtime database from the signed-in email, fetching a
 * messaging token first when none is stored, or, when a user key and email are already stored,
 * attaches listeners on that user's aulas and groups nodes that repeat the lookup. showUserData
 * fills the drawer and subscribes the device to messaging topics taken from the record, and
 * sign-out undoes those subscriptions and clears the stored key, token and email. The pager
 * adapter picks login or content fragments from the stored user key, so several paths restart the
 * activity to rebuild the pages after that key changes.
 */
package com.evsavio.victormendoza.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evsavio.victormendoza.R;
import com.evsavio.victormendoza.adapters.ChipRecyclerViewAdapter;
import com.evsavio.victormendoza.application.AppProject;
import com.evsavio.victormendoza.fragments.FavoritesFragment;
import com.evsavio.victormendoza.fragments.LoginFragment;
import com.evsavio.victormendoza.fragments.NotificationsFragment;
import com.evsavio.victormendoza.fragments.PostFragment;
import com.evsavio.victormendoza.models.Aula;
import com.evsavio.victormendoza.models.Group;
import com.evsavio.victormendoza.models.Notifications;
import com.evsavio.victormendoza.models.User;
import com.evsavio.victormendoza.models.notices_models.Notice;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.muddzdev.styleabletoast.StyleableToast;
import com.omega_r.libs.OmegaCenterIconButton;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.Events;
import common.ItemActionListener;
import dialogs.AnimationType;
import dialogs.ConfirmDialogs;
import dialogs.LoadingDialog;
import dialogs.StyledDialog;
import prefs.Preferences;
import utils.PrefKeys;

/**
 * Implements ItemActionListener so that onItemAction receives an action string and an item, and
 * either opens a detail screen or starts a full reload.
 */
public class MainTabActivity extends AppCompatActivity implements ItemActionListener {

    /**
     * Created in onCreate before setupViewPager, which installs it on the pager.
     */
    private SectionsPagerAdapter pagerAdapter;
    ViewPager viewPager;

    /**
     * Root reference set in onCreate before setupDrawer and the data loading; every query in this
     * class is built from it, so it must be assigned before loadUserData or startDataListeners
     * run.
     */
    DatabaseReference database;
    private String tag = "MAIN_TAB_ACTIVITY";

    private DrawerLayout drawerLayout;
    NavigationView navigationView;

    TextView emailView;

    /**
     * Found in setupDrawer; onCreate attaches its click listener only after setupDrawer has run,
     * so that order is required.
     */
    private Button closeSessionButton;

    /**
     * Drawer list of chips; showUserData gives it a new layout manager and adapter on each call,
     * and sign-out sets its adapter to null.
     */
    private RecyclerView groupsList;
    /**
     * Spinner shown in the drawer until showUserData swaps it for dataLayout.
     */
    private RelativeLayout loadingLayout;
    private LinearLayout dataLayout;

    /**
     * Custom tab views inflated in setupTabs; setTabColors uses all three, so it can only run
     * after setupTabs.
     */
    private OmegaCenterIconButton tabPostButton;
    private OmegaCenterIconButton tabNotificationsButton;
    private OmegaCenterIconButton tabFavoritesButton;
    TabLayout tabLayout;

    /**
     * Set by the drawer toggle callbacks; onOptionsItemSelected reads it to decide between opening
     * and closing the drawer.
     */
    private boolean drawerOpen = false;

    private LinearLayoutManager layoutManager;

    /**
     * Registered in a field initializer so registration happens before the activity starts, which
     * the activity result API requires; each result goes to onNotificationPermissionResult.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            this::onNotificationPermissionResult
    );

    /**
     * A denial shows a dialog that offers the app settings or continuing without notifications; a
     * grant does nothing more.
     */
    private void onNotificationPermissionResult(Boolean isGranted) {
        if (!isGranted) {
            ConfirmDialogs.show(this, getResources().getString(R.string.app_name),
                    getString(R.string.text_post_notification),
                    getResources().getString(R.string.ajustes),
                    getResources().getString(R.string.continue_without_notifications), this::openAppSettings);
        }
    }

    /**
     * Only result 1 opens this app's details page in system settings; any other value leaves the
     * user on this screen.
     */
    private void openAppSettings(int result) {
        if (result == 1) {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
        }
    }

    /**
     * Called with the messaging token task. The loading dialog exists only on a relaunch, so each
     * exit path hides it only when isRelaunch is true. With no signed-in user, a stale stored user
     * key is cleared and the activity restarts so the pager shows the login pages. Otherwise the
     * token is stored and the user record is found by lowercased email.
     */
    private void onTokenReceived(boolean isRelaunch, Task<String> task) {
        if (!task.isSuccessful()) {
            if (isRelaunch)
                loadingDialog.hide();
            return;
        }
        FirebaseUser fUser = FirebaseAuth.getInstance().getCurrentUser();

        if (fUser == null) {
            // A stored key without a signed-in user means the stored state no longer matches the
            // session, so it is reset before restarting.
            if (!Preferences.getString(PrefKeys.USER_KEY, "").equalsIgnoreCase("")) {
                FirebaseAuth.getInstance().signOut();
                Preferences.putString(PrefKeys.USER_KEY, "");
                Intent intent = new Intent(this, MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
            if (isRelaunch)
                loadingDialog.hide();
            return;
        }

        String email = fUser.getEmail();
        // Get new FCM registration token
        String token = task.getResult();
        // Stored before the lookup; the no-record branch below clears it again, so the next
        // loadUserData fetches a fresh token.
        Preferences.putString(PrefKeys.FCM_TOKEN, token);
        // limitToLast(1) caps the match at one record, so the loop below runs at most once.
        database.child("users_app").orderByChild("email")
                .equalTo(email.toLowerCase())
                .limitToLast(1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.hasChildren()) {
                            for (DataSnapshot data : snapshot.getChildren()) {
                                // The record's key becomes USER_KEY and its email is stored
                                // lowercased, so later lookups in loadUserData compare in the same
                                // case.
                                String key = data.getRef().getKey();
                                Preferences.putString(PrefKeys.USER_KEY, key);
                                Preferences.putString(PrefKeys.USER_EMAIL, "" + data.getValue(User.class).email.toLowerCase());
                                // Looks for a fire_token child whose value equals this token; push
                                // adds it under a generated key only when no such child exists, so
                                // the same token is not added again for this user.
                                database.child("/users_app/" + key + "/fire_token").orderByValue().equalTo(token).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        if (!snapshot.hasChildren()) {
                                            database.child("/users_app/" + key + "/fire_token").push().setValue(token);
                                        } else {
                                            for (DataSnapshot data : snapshot.getChildren()) {
                                                Log.v("Token", data.getValue() + "");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        Log.v("Token", "caca");
                                    }
                                });
                                // Runs without waiting for the token check above; the two
                                // callbacks are independent.
                                showUserData(data);
                                // The restart recreates the pager fragments, which check USER_KEY
                                // only when they are created.
                                if (isRelaunch) {
                                    loadingDialog.hide();
                                    Intent intent = new Intent(MainTabActivity.this, MainTabActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else {
                            // An email with no user record signs the session out and clears the
                            // key, token and email together.
                            StyleableToast.makeText(MainTabActivity.this, getString(R.string.str_try_again_error), Toast.LENGTH_LONG, R.style.mytoast).show();
                            FirebaseAuth.getInstance().signOut();
                            Preferences.putString(PrefKeys.USER_KEY, "");
                            Preferences.putString(PrefKeys.FCM_TOKEN, "");
                            Preferences.putString(PrefKeys.USER_EMAIL, "");
                            if (isRelaunch)
                                loadingDialog.hide();
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        if (isRelaunch)
                            loadingDialog.hide();
                    }
                });
    }

    /**
     * Queries and listeners are kept in fields so onDestroy can detach these exact instances.
     */
    private Query aulasQuery;
    ValueEventListener aulasListener;

    Query groupsQuery;
    ValueEventListener groupsListener;

    /**
     * Held as one instance so the listener removed in onDestroy is the same one added in
     * startDataListeners.
     */
    private final FirebaseAuth.AuthStateListener authStateListener = this::onAuthStateChanged;

    /**
     * The order matters: setupTabs links the pager created in setupViewPager, and the data loading
     * needs database and the drawer views from setupDrawer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_navigation);
        requestNotificationPermission();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        setupViewPager();
        setupTabs();
        database = FirebaseDatabase.getInstance().getReference();
        setupDrawer(toolbar);
        // With either the key or the email missing, the user record is resolved first; listeners
        // start only when both are stored, so after a first sign-in they begin on the next
        // restart.
        if (Preferences.getString(PrefKeys.USER_KEY, "").equalsIgnoreCase("") || Preferences.getString(PrefKeys.USER_EMAIL, "").equalsIgnoreCase("")) {
            loadUserData(false);
        } else {
            startDataListeners();
        }
        closeSessionButton.setOnClickListener(this::confirmCloseSession);
    }

    /**
     * Links pager and tabs both ways, so a swipe selects a tab and a tab tap moves the pager. The
     * three custom views correspond to pager positions 0, 1 and 2, and the closing call highlights
     * page 0.
     */
    private void setupTabs() {
        tabLayout = findViewById(R.id.tabs);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // Inflated without a parent because the view is handed to the tab as its custom view.
        tabPostButton = (OmegaCenterIconButton) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabPostButton.setText(getString(R.string.tab_text_1));
        tabPostButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.postico_normal, 0, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabPostButton);

        tabNotificationsButton = (OmegaCenterIconButton) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabNotificationsButton.setText(getString(R.string.tab_text_2));
        tabNotificationsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_notifications_active_tab, 0, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabNotificationsButton);

        tabFavoritesButton = (OmegaCenterIconButton) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabFavoritesButton.setText(getString(R.string.tab_text_3));
        tabFavoritesButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_border_black_tab, 0, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabFavoritesButton);

        setTabColors(R.color.colorAccentYellow, R.color.colorWhiteBackground, R.color.colorWhiteBackground);
    }

    private void setupDrawer(Toolbar toolbar) {
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle uses 0 for both accessibility strings; its overrides keep drawerOpen in step
        // with the drawer.
        drawerLayout.setDrawerListener(new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerOpen = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerOpen = true;
            }
        });

        navigationView = findViewById(R.id.nav_view);
        // Every drawer widget is looked up inside the first header view rather than in the
        // activity layout.
        View view = navigationView.getHeaderView(0);
        emailView = view.findViewById(R.id.email_view);
        groupsList = view.findViewById(R.id.list_groups);
        closeSessionButton = view.findViewById(R.id.buton_close_sesion);
        loadingLayout = view.findViewById(R.id.loading_layout_slide);
        dataLayout = view.findViewById(R.id.data_loaded);
        // With no stored user key the spinner is hidden at once; otherwise it stays until
        // showUserData replaces it with the loaded data.
        if (Preferences.getString(PrefKeys.USER_KEY, "").equalsIgnoreCase(""))
            loadingLayout.setVisibility(View.GONE);

        // Reads the installed version for the label; if the lookup fails, info stays null and the
        // label keeps its layout text.
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView appVersionText = view.findViewById(R.id.tv_version);
        if (info != null) {
            appVersionText.setText("v" + info.versionName);
        }
    }

    /**
     * Builds a new non-cancelable dialog on each call so the user cannot dismiss it before the
     * lookup finishes; the lookup callbacks hide it.
     */
    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.loading_data));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Dispatches on the action string. POST casts the item to Notice and opens PostDetailActivity;
     * NOTIFICATION and FAVORITES cast it to Notifications and open NotificationDetailActivity,
     * with type_noti telling the two apart; any other string starts loadUserData with the loading
     * dialog and a restart.
     */
    @Override
    public void onItemAction(String action, Object notices) {
        if (action.equals("POST")) {
            Intent intent = new Intent(this, PostDetailActivity.class);
            intent.putExtra(
                    "date",
                    ((Notice) notices).getDate()
            );
            // The image extra is optional: a null media list skips it, and an exception such as an
            // empty list on get(0) is caught, so the post still opens without it.
            try {
                if (((Notice) notices).getLinks().getWpFeaturedmedia() != null)
                    intent.putExtra(
                            "img",
                            ((Notice) notices).getLinks().getWpFeaturedmedia().get(0).getHref()
                    );
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent.putExtra(
                    "title",
                    ((Notice) notices).getTitle().getRendered()
            );
            intent.putExtra(
                    "body",
                    ((Notice) notices).getContent().getRendered()
            );
            startActivity(intent);
        } else if (action.equals("NOTIFICATION")) {
            Intent intent = new Intent(this, NotificationDetailActivity.class);
            intent.putExtra("data", (Notifications) notices);
            intent.putExtra("type_noti", "notifications");
            startActivity(intent);
        } else if (action.equals("FAVORITES")) {
            Intent intent = new Intent(this, NotificationDetailActivity.class);
            intent.putExtra("data", (Notifications) notices);
            intent.putExtra("type_noti", "favorite_notifications");
            startActivity(intent);
        } else {
            loadUserData(true);
        }
    }

    private void setupViewPager() {
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // Both callbacks write the page into the static PrefKeys.selectedPage, which onStart uses
        // to restore the page after a restart.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                PrefKeys.selectedPage = position;
            }

            @Override
            public void onPageSelected(int position) {
                PrefKeys.selectedPage = position;
                // The selected tab is tinted yellow and the other two white; for example position
                // 2 passes yellow only as the favorites color.
                switch (position) {
                    case 1: {
                        setTabColors(R.color.colorWhiteBackground, R.color.colorAccentYellow, R.color.colorWhiteBackground);
                        break;
                    }
                    case 2: {
                        setTabColors(R.color.colorWhiteBackground, R.color.colorWhiteBackground, R.color.colorAccentYellow);
                        break;
                    }
                    case 0:
                        setTabColors(R.color.colorAccentYellow, R.color.colorWhiteBackground, R.color.colorWhiteBackground);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // Prevents a reload from being started again while one is already running
    private boolean busy = false;

    /**
     * Registers the auth listener, then value listeners on the aulas and groups nodes under the
     * stored user key. A value listener also fires once on attach with the current data, so the
     * drawer is first filled from here, and each later change with children calls
     * loadUserData(false) to re-read the record.
     */
    private void startDataListeners() {
        FirebaseAuth.getInstance().addAuthStateListener(authStateListener);
        aulasQuery = database.child("users_app/" + Preferences.getString(PrefKeys.USER_KEY, "Empty") + "/aulas/");
        aulasListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An empty snapshot is ignored, so a user with no entries under this node gets no
                // reload from this listener.
                if (snapshot.hasChildren() && !busy) {
                    busy = true;
                    loadUserData(false);
                    busy = false;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
        aulasQuery.addValueEventListener(aulasListener);


        groupsQuery = database.child("users_app/" + Preferences.getString(PrefKeys.USER_KEY, "Empty") + "/groups/");
        groupsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.hasChildren() && !busy) {
                    busy = true;
                    loadUserData(false);
                    busy = false;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
        groupsQuery.addValueEventListener(groupsListener);

    }

    /**
     * A relaunch shows the loading dialog first. A null token is stored as an empty string so the
     * equalsIgnoreCase check below cannot throw; an empty token goes through onTokenReceived,
     * otherwise the record is looked up directly by the stored email.
     */
    private void loadUserData(boolean isRelaunch) {
        if (isRelaunch)
            showLoadingDialog();
        if (Preferences.getString(PrefKeys.FCM_TOKEN) == null)
            Preferences.putString(PrefKeys.FCM_TOKEN, "");
        if (Preferences.getString(PrefKeys.FCM_TOKEN).equalsIgnoreCase("")) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> onTokenReceived(isRelaunch, task));
        } else {
            // No limit here, so every record with this email is handled; on a relaunch each match
            // hides the dialog and restarts.
            database.child("users_app").orderByChild("email")
                    .equalTo(Preferences.getString(PrefKeys.USER_EMAIL).toLowerCase())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.hasChildren()) {
                                for (DataSnapshot data : snapshot.getChildren()) {
                                    String key = data.getRef().getKey();
                                    Preferences.putString(PrefKeys.USER_KEY, key);
                                    Preferences.putString(PrefKeys.USER_EMAIL, "" + data.getValue(User.class).email.toLowerCase());
                                    showUserData(data);
                                    if (isRelaunch) {
                                        loadingDialog.hide();
                                        Intent intent = new Intent(MainTabActivity.this, MainTabActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            } else {
                                // No matching record only hides the dialog; unlike
                                // onTokenReceived, nothing stored is cleared here.
                                Log.v("test", "test");
                                if (loadingDialog != null)
                                    loadingDialog.hide();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            if (isRelaunch)
                                loadingDialog.hide();
                        }
                    });
        }
    }

    /**
     * Null until showLoadingDialog runs, which only a relaunch does; that is why most hides are
     * guarded by isRelaunch.
     */
    private LoadingDialog loadingDialog;

    /**
     * Shows the record's email, builds the chip list with groups first and then aulas, skipping
     * null entries, and subscribes to TOPIC_All plus each entry's topics. Each group is copied
     * into a new Aula with only name, topic and clave. Each aula also subscribes to TOPIC_ plus
     * its level and TOPIC_ plus its cicle, so an aula whose level is 3 adds TOPIC_3.
     */
    private void showUserData(DataSnapshot data) {
        if (data.getValue(User.class).email != null)
            emailView.setText("" + data.getValue(User.class).email);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        groupsList.setHasFixedSize(true);
        groupsList.setLayoutManager(layoutManager);
        ArrayList<Aula> list = new ArrayList<>();
        FirebaseMessaging.getInstance().subscribeToTopic("TOPIC_All");
        if (data.getValue(User.class).groups != null) {
            if (data.getValue(User.class).groups.size() != 0) {
                for (Group group : data.getValue(User.class).groups) {
                    if (group != null) {
                        Aula a = new Aula();
                        a.setName(group.getName());
                        a.setTopic(group.getTopic());
                        a.setClave(group.getClave());
                        list.add(a);
                        FirebaseMessaging.getInstance().subscribeToTopic(group.getTopic());
                    }
                }
            }
        }
        if (data.getValue(User.class).aulas != null) {
            for (Aula aula : data.getValue(User.class).aulas) {
                if (aula != null) {
                    Aula a = new Aula();
                    a.setName(aula.getName());
                    a.setTopic(aula.getTopic());
                    a.setClave(aula.getClave());
                    list.add(a);
                    FirebaseMessaging.getInstance().subscribeToTopic(aula.getTopic());
                    FirebaseMessaging.getInstance().subscribeToTopic("TOPIC_" + aula.getLevel());
                    FirebaseMessaging.getInstance().subscribeToTopic("TOPIC_" + aula.getCicle());
                }
            }
        }
        // The adapter is replaced on every call, then the spinner is swapped for the loaded data.
        groupsList.setAdapter(new ChipRecyclerViewAdapter(list, getApplicationContext()));
        loadingLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when no user is signed in; Yes hands the current user to signOutUser and No
     * just closes the dialog.
     */
    private void confirmCloseSession(View v) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null)
            return;
        new StyledDialog.StyledDialogBuilder(this)
                .title(getResources().getString(R.string.action_close_session))
                .message(getString(R.string.text_message_close_session))
                .icon(R.drawable.ic_exit_to_app_black_24dp)
                .animation(AnimationType.ZOOM)
                .negativeButton(getString(R.string.text_no), null)
                .positiveButton(getString(R.string.text_yes), () -> signOutUser(user))
                .show();
    }

    /**
     * Sign-out is carried out entirely by the topic and token cleanup. Stored keys are cleared, the
     * Firebase session is ended and the activity restarts only there.
     */
    private void signOutUser(FirebaseUser user) {
        unsubscribeFromTopics(user);
    }

    /**
     * This undoes what showUserData and onTokenReceived set up. It unsubscribes from the topics,
     * removes this device's token from fire_token, clears the stored keys, signs out and restarts.
     * The clearing runs only inside the inner token-query callback, so the stored keys stay unless
     * both lookups reach onDataChange.
     */
    private void unsubscribeFromTopics(FirebaseUser user) {
        // These three unsubscribes run at once, before either lookup, so they happen even when the
        // lookups never reach onDataChange.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(user.getUid());
        FirebaseMessaging.getInstance().unsubscribeFromTopic("TOPIC_All");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("TOPIC_TEST_23");
        String email = user.getEmail();
        // Finds the record by lowercased email, at most one because of limitToLast(1); the inner
        // query still uses the stored USER_KEY and FCM_TOKEN rather than the found record's key.
        database.child("users_app").orderByChild("email")
                .equalTo(email.toLowerCase())
                .limitToLast(1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.hasChildren()) {
                            for (DataSnapshot data : snapshot.getChildren()) {
                                database.child("/users_app/" + Preferences.getString(PrefKeys.USER_KEY, "") + "/fire_token").orderByValue().equalTo(Preferences.getString(PrefKeys.FCM_TOKEN, "")).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        // Removes every fire_token entry whose value equals the
                                        // stored token.
                                        if (snapshot.hasChildren()) {
                                            for (DataSnapshot tokenEntry : snapshot.getChildren()) {
                                                tokenEntry.getRef().removeValue();
                                            }
                                        }
                                        // Mirrors the topics showUserData subscribed, read again
                                        // from the found record.
                                        if (data.getValue(User.class).groups != null) {
                                            if (data.getValue(User.class).groups.size() != 0) {
                                                for (Group group : data.getValue(User.class).groups) {
                                                    if (group != null)
                                                        FirebaseMessaging.getInstance().unsubscribeFromTopic(group.getTopic());
                                                }
                                            }
                                        }
                                        if (data.getValue(User.class).aulas != null) {
                                            if (data.getValue(User.class).aulas.size() != 0) {
                                                for (Aula aula : data.getValue(User.class).aulas) {
                                                    if (aula != null) {
                                                        FirebaseMessaging.getInstance().unsubscribeFromTopic(aula.getTopic());
                                                        FirebaseMessaging.getInstance().unsubscribeFromTopic("TOPIC_" + aula.getLevel());
                                                        FirebaseMessaging.getInstance().unsubscribeFromTopic("TOPIC_" + aula.getCicle());
                                                    }
                                                }
                                            }
                                        }
                                        FirebaseMessaging.getInstance().unsubscribeFromTopic("TOPIC_All");
                                        Preferences.putString(PrefKeys.USER_KEY, "");
                                        Preferences.putString(PrefKeys.FCM_TOKEN, "");
                                        Preferences.putString(PrefKeys.USER_EMAIL, "");
                                        // Runs after USER_KEY is already empty, so
                                        // onAuthStateChanged finds no stored key and does not
                                        // restart; restartActivity below is the only restart on
                                        // this path.
                                        FirebaseAuth.getInstance().signOut();

                                        // Clears the drawer before the restart so the old email
                                        // and chips are not shown.
                                        emailView.setText("");
                                        groupsList.setAdapter(null);
                                        restartActivity();

                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });
                            }

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Fires when registered and on every auth change. It acts only when a user key is stored and
     * there is no uid: it clears USER_KEY, though not the email or token, and restarts so the
     * pager shows the login pages.
     */
    private void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        if (!Preferences.getString(PrefKeys.USER_KEY, "").equalsIgnoreCase("")) {
            if (firebaseAuth.getUid() == null) {
                FirebaseAuth.getInstance().signOut();
                Preferences.putString(PrefKeys.USER_KEY, "");
                Intent intent = new Intent(this, MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            } else {
                Log.v("uid", "uid" + firebaseAuth.getUid());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_tab, menu);
        // The mail icon is wrapped before tinting so the white tint applies to the menu's copy of
        // the drawable.
        final Drawable mailIcon = DrawableCompat.wrap(menu.findItem(R.id.action_mail).getIcon());
        DrawableCompat.setTint(mailIcon, ContextCompat.getColor(this, R.color.colorWhiteBackground));
        menu.findItem(R.id.action_mail).setIcon(mailIcon);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Received only between onStart and onStop, while registered; selecting tab 1 moves the pager
     * through the tab listener, and onPageSelected then recolors the tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.MessageEvent event) {
        tabLayout.getTabAt(1).select();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The drawer sits at the END edge, so both calls use that gravity.
        if (id == R.id.action_settings) {
            if (drawerOpen) {
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        }
        // Opens a web form in whatever app handles a view intent.
        if (id == R.id.action_mail) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://docs.google.com/forms/d/YOUR_FORM_ID"));
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A launch intent carrying google.message_id comes from tapping a messaging notification
        // and switches to the notifications tab; the intent stays the same, so this repeats on
        // every resume of this instance.
        if (getIntent().getExtras() != null) {
            Log.v("hola", "" + getIntent().getExtras().toString());
            if (getIntent().getExtras().keySet().contains("google.message_id")) {
                Log.v("hola", getIntent().getStringExtra("google.message_id"));
                tabLayout.getTabAt(1).select();
                setTabColors(R.color.colorWhiteBackground, R.color.colorAccentYellow, R.color.colorWhiteBackground);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the page from the static value written by the pager listener, which survives
        // the restarts used across this class.
        viewPager.setCurrentItem(PrefKeys.selectedPage);
        // Registered here and unregistered in onStop, so MessageEvent is delivered only while the
        // activity is visible.
        EventBus.getDefault().register(this);
        ((AppProject) getApplication()).checkVersion(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners may never have been attached, since startDataListeners runs only from one
        // branch of onCreate, hence the null checks.
        FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
        if (aulasQuery != null)
            aulasQuery.removeEventListener(aulasListener);
        if (groupsQuery != null)
            groupsQuery.removeEventListener(groupsListener);
    }


    /**
     * Tints each tab's text and its left compound drawable, index 0 being the icon set in
     * setupTabs; SRC_IN keeps the icon's shape and replaces its color.
     */
    private void setTabColors(int postColor, int notificationsColor, int favoritesColor) {
        tabPostButton.setTextColor(getResources().getColor(postColor));
        tabNotificationsButton.setTextColor(getResources().getColor(notificationsColor));
        tabFavoritesButton.setTextColor(getResources().getColor(favoritesColor));

        tabPostButton.getCompoundDrawables()[0].setColorFilter(new PorterDuffColorFilter(getResources().getColor(postColor), PorterDuff.Mode.SRC_IN));
        tabNotificationsButton.getCompoundDrawables()[0].setColorFilter(new PorterDuffColorFilter(getResources().getColor(notificationsColor), PorterDuff.Mode.SRC_IN));
        tabFavoritesButton.getCompoundDrawables()[0].setColorFilter(new PorterDuffColorFilter(getResources().getColor(favoritesColor), PorterDuff.Mode.SRC_IN));
    }

    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request. After an earlier denial a rationale dialog is shown first; otherwise the system
        // prompt is launched directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.POST_NOTIFICATIONS)) {
                    ConfirmDialogs.show(this, getResources().getString(R.string.app_name),
                            getString(R.string.text_post_notification),
                            getResources().getString(R.string.Accept),
                            getResources().getString(R.string.text_no), this::onRationaleResult);
                } else {
                    // You can directly ask for the permission.
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }

    /**
     * Only result 1, the Accept button, launches the system prompt.
     */
    private void onRationaleResult(int result) {
        if (result == 1)
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Serves three pages. Pages 1 and 2 show LoginFragment, with true for notifications and false
     * for favorites, when no user key is stored, and the content fragments otherwise.
     * FragmentPagerAdapter keeps the fragments it has created, so a key change only takes effect
     * after the activity restarts.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new PostFragment();
                case 1: {
                    if (Preferences.getString(PrefKeys.USER_KEY, "").equalsIgnoreCase(""))
                        return new LoginFragment(true);
                    else
                        return new NotificationsFragment();
                }
                case 2: {
                    if (Preferences.getString(PrefKeys.USER_KEY, "").equalsIgnoreCase(""))
                        return new LoginFragment(false);
                    else
                        return new FavoritesFragment();
                }
                // Unreached while getCount returns 3, since positions run from 0 to 2.
                default:
                    return null;
            }
        }


        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Starts a fresh instance without a transition animation, then finishes this one so the old
     * instance does not stay in the back stack.
     */
    private void restartActivity() {
        Intent intent = new Intent(MainTabActivity.this, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

}

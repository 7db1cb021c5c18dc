/*
 * Shows one notification passed in the launching intent and keeps its flags in the signed-in
 * user's database node in step with what the user does here. onCreate reads the extras, fills the
 * views, then writes the opened flag under the node the notification came from. The checkbox calls
 * toggleFavorite, which writes both the favorite_notifications copy and the favorite flag on the
 * plain notifications entry. typeNoti is shared state: isFavorite reads it, and a removal resets
 * it.
 */
package com.evsavio.victormendoza.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evsavio.victormendoza.R;
import com.evsavio.victormendoza.models.Notifications;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import prefs.Preferences;
import utils.PrefKeys;

/**
 * One notification (extra "data"), from the user's node named by the extra "type_noti":
 * "notifications" or "favorite_notifications". Opening it marks it opened there; the favourite
 * toggle adds it to or removes it from favorite_notifications and flags the original.
 */
public class NotificationDetailActivity extends AppCompatActivity {

    private Notifications notification;
    private String typeNoti;
    private DatabaseReference user;
    private CheckBox favorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        // Both extras are used below without a check, and notification.key is the child name in
        // every path written here.
        notification = (Notifications) getIntent().getSerializableExtra("data");
        typeNoti = getIntent().getStringExtra("type_noti");
        // With no stored user key the path falls back to users_app/Empty.
        user = FirebaseDatabase.getInstance().getReference()
                .child("users_app/" + Preferences.getString(PrefKeys.USER_KEY, "Empty"));

        ((TextView) findViewById(R.id.detail_title)).setText(notification.getTitle());
        ((TextView) findViewById(R.id.detail_date)).setText(notification.getDate());
        ((TextView) findViewById(R.id.detail_description)).setText(notification.getDescription());
        TextView attachment = findViewById(R.id.detail_attachment);
        if (notification.getAttachment().isEmpty()) {
            // An empty attachment hides the link; the click listener is still attached, but a GONE
            // view takes no taps.
            attachment.setVisibility(View.GONE);
        }
        attachment.setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getAttachment()))));

        favorite = findViewById(R.id.cb_favorite);
        favorite.setChecked(isFavorite());
        favorite.setOnClickListener(view -> toggleFavorite());

        notification.setOpened(true);
        // Written under typeNoti, so opening from favourites marks the favorite_notifications
        // copy, not the notifications entry.
        user.child(typeNoti + "/" + notification.key + "/opened").setValue(true);
    }

    private boolean isFavorite() {
        return typeNoti.equals("favorite_notifications") || notification.getFavorite();
    }

    private void toggleFavorite() {
        boolean add = !isFavorite();
        notification.setFavorite(add);
        if (add) {
            user.child("favorite_notifications/" + notification.key).setValue(notification);
        } else {
            user.child("favorite_notifications/" + notification.key).removeValue();
            // Once the favourite copy is gone, isFavorite must fall back to the favorite flag,
            // just set to false; otherwise it would still report true from the type.
            typeNoti = "notifications";
        }
        // Written in both directions, so a later open from the notifications list reads the
        // current state through getFavorite.
        user.child("notifications/" + notification.key + "/favorite").setValue(add);
        favorite.setChecked(add);
    }
}

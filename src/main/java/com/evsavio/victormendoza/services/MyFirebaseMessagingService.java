/*
 * Turns Firebase Cloud Messaging callbacks into app actions. Each incoming message with a
 * notification part is shown as a system notification that opens MainTabActivity, and an event is
 * posted on the default EventBus. Each new registration token is stored under the signed-in user's
 * record in the Realtime Database. That user is found by the email saved in Preferences. The
 * previously saved token is then removed from the user's fire_token list, and the new one is
 * pushed there and saved locally.
 */
package com.evsavio.victormendoza.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import com.evsavio.victormendoza.R;
import com.evsavio.victormendoza.activitys.MainTabActivity;
import com.evsavio.victormendoza.models.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

import common.Events;
import utils.PrefKeys;

import prefs.Preferences;

import java.util.Timer;
import java.util.TimerTask;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	public String logTag = "RECEIVEMESSAGE_SERVICE";
	public DatabaseReference databaseReference;
	/**
	 * Shared with the timer task, which reads this field when it fires, so it posts whichever
	 * notification was built last.
	 */
	public Notification notification = null;
	public Notification.Builder notificationBuilder;


	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		Log.d(logTag, "Refreshed token: " + token);
		handleNewToken(token);
	}

	@Override
	public void onMessageReceived(RemoteMessage messageReceived) {

		// A data-only message is just logged and produces no notification.
		if (messageReceived.getData().size() > 0) {
			Log.d(logTag, "Message data payload: " + messageReceived.getData());
		}

		if (messageReceived.getNotification() != null) {
			Intent intent = new Intent(this, MainTabActivity.class);
			intent.setAction("Notification");
			intent.putExtra("google.message_id", "4");
			// If MainTabActivity is already in the task, the activities above it are cleared
			// rather than stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent;
			// From Android 12, a PendingIntent must state its mutability, so FLAG_MUTABLE is
			// passed there; older versions pass 0.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
			} else {
				pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			}
			showNotification(messageReceived.getNotification().getTitle(),
					messageReceived.getNotification().getBody(), pendingIntent);
			// Posted right after scheduling, so subscribers hear of the message about one second
			// before the notification appears.
			EventBus.getDefault().post(new Events.MessageEvent());
		}
	}

	public final void showNotification(String title, String body, PendingIntent pendingIntent) {

		this.notificationBuilder =
				new Notification.Builder(this)
						.setSmallIcon(R.drawable.ic_logo_t)
						.setContentTitle(title)
						.setContentText(body)
						.setAutoCancel(true)
						.setContentIntent(pendingIntent)
						.setStyle(new Notification.BigTextStyle().bigText(body));

		notificationBuilder.setColor(PrefKeys.getColor(R.color.colorAccent));
		// The channel is named before build(), so the posted notification carries it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationBuilder.setChannelId("chanel");
		}
		notification = notificationBuilder.build();
		// The vibrate pattern alternates off and on times in milliseconds: wait 0, buzz 100, pause
		// 200, buzz 300.
		notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.vibrate = new long[]{0, 100, 200, 300};
		// Post the notification after a one second delay
		Timer timer = new Timer();
		// The task runs on the Timer's own background thread, one per message.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				NotificationManager notificationManager =
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// The id must match the "chanel" id set on the builder. Creating an already
					// existing channel again does not reset its settings, so repeating this per
					// message is allowed.
					NotificationChannel notificationChannel = new NotificationChannel("chanel", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
					notificationManager.createNotificationChannel(notificationChannel);
				}
				// The fixed id 3 means each new notification replaces the one still on screen.
				notificationManager.notify(3, notification);
				// The Timer's thread ends once its only task has run.
				timer.cancel();
			}
		}, 1000);
	}

	public final void handleNewToken(String deviceToken) {
		updateUserToken(deviceToken);
	}

	public final void updateUserToken(String userToken) {
		try {
			// Without a saved email there is no user to look up, and the new token is neither
			// uploaded nor stored locally.
			if (Preferences.getString(PrefKeys.USER_EMAIL, "") != null &&
					!Preferences.getString(PrefKeys.USER_EMAIL, "").equalsIgnoreCase("")) {
				databaseReference = FirebaseDatabase.getInstance().getReference();
				// limitToLast(1) keeps at most one user, the last whose email matches.
				databaseReference.child("users_app").orderByChild("email")
						.equalTo(Preferences.getString(PrefKeys.USER_EMAIL, ""))
						.limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						if (dataSnapshot.hasChildren()) {
							for (DataSnapshot dataSnapshotChild : dataSnapshot.getChildren()) {
								String authUseKey = dataSnapshotChild.getRef().getKey();
								Preferences.putString(PrefKeys.USER_KEY, authUseKey);
								User authUserInfo = dataSnapshotChild.getValue(User.class);
								Preferences.putString(PrefKeys.USER_EMAIL, "" + authUserInfo.email);
								// The old token is read with a default of "", so an empty token
								// query runs when none was saved before.
								if (Preferences.getString(PrefKeys.FCM_TOKEN, "") != null) {
									// Remove the previously stored token before saving the new one
									DatabaseReference fireToken = databaseReference.child("/users_app/" + authUseKey + "/fire_token");
									// Every fire_token child whose value equals the old token is
									// selected for removal.
									fireToken.orderByValue().equalTo(Preferences.getString(PrefKeys.FCM_TOKEN, ""))
											.addListenerForSingleValueEvent(new ValueEventListener() {
												@Override
												public void onDataChange(DataSnapshot dataSnapshot) {
													if (dataSnapshot.hasChildren()) {
														for (DataSnapshot appUser : dataSnapshot.getChildren()) {
															Log.v("Token", "" + appUser.getValue());
															appUser.getRef().removeValue();
														}
													}
													// The new token is stored and pushed under a
													// generated key whether or not an old one was found.
													Preferences.putString(PrefKeys.FCM_TOKEN, userToken);
													databaseReference.child("/users_app/" + authUseKey + "/fire_token").push().setValue(userToken);
												}

												@Override
												public void onCancelled(DatabaseError databaseError) {
												}
											});
								}
							}
						}
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
					}
				});
			}
		} catch (Exception e) {
			// Only exceptions thrown while starting the query land here; errors inside the
			// listener callbacks happen later, outside this try.
			e.printStackTrace();
		}
	}
}

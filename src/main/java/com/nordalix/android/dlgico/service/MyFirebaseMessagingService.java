/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications and keeps the latest
 * registration token in preferences through AppConstants. onMessageReceived checks the data
 * payload and the notification payload separately. Each payload that qualifies is passed to
 * sendNotification, which builds a notification that opens SplashActivity when tapped. Every
 * notification is posted under the same id, so a newer one replaces the one still shown rather
 * than stacking beside it.
 */
package com.nordalix.android.dlgico.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.activity.SplashActivity;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.Utility;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        // Store the new token locally
        AppConstants.setDeviceToken(this, refreshedToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Utility.setLog("From: "+ remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Utility.setLog("Message data payload: "+ remoteMessage.getData());

            // A data payload without a message key produces no notification; a missing title falls
            // back to the app name.
            if (remoteMessage.getData().containsKey(KEY_MESSAGE)) {
                if (remoteMessage.getData().containsKey(KEY_TITLE)) {
                    sendNotification(remoteMessage.getData().get(KEY_TITLE), remoteMessage.getData().get(KEY_MESSAGE));
                } else {
                    sendNotification(getString(R.string.app_name), remoteMessage.getData().get(KEY_MESSAGE));
                }
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            // This branch runs even when the data branch already posted. A message carrying both
            // payloads therefore calls sendNotification twice, and the shared id leaves only this
            // second notification visible.
            Utility.setLog("Message Notification Body: "+ remoteMessage.getNotification().getBody());

            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }

    }

    private void sendNotification(String title, String messageBody) {

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 is reused for every notification, and FLAG_ONE_SHOT lets the pending
        // intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Registering a channel whose id already exists does not create a duplicate, so doing
            // it on every call just ensures the channel exists before notify.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);

        }

        // Fixed id 0 means each call replaces the previously posted notification instead of adding
        // another.
        notificationManager.notify(0, notificationBuilder.build());

    }
}

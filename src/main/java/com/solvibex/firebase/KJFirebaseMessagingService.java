/*
 * Receives Firebase Cloud Messaging callbacks for the app. A message with a notification part has
 * its body shown as a system notification that opens AxmolActivity when tapped. A refreshed
 * registration token is kept in KJFirebaseMessaging._token and saved through PreferenceUtil. The
 * notification's title and small icon are read from PreferenceUtil.
 */
package com.solvibex.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solvibex.android.util.PreferenceUtil;

import org.axmol.lib.AxmolActivity;

public class KJFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "KJFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // A data payload and a notification part are checked separately, so one message can take
        // both branches.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
            scheduleJob();
        }

        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.e(TAG, "Short lived task is done.");
    }

    /**
     * Writes the token to two places, the static field and preferences via putGcmId; nothing is
     * sent over the network here.
     */
    private void sendRegistrationToServer(String token) {
        KJFirebaseMessaging._token = token;
        PreferenceUtil.instance(this).putGcmId(token);
    }

    private void sendNotification(String message) {
        Intent intent = new Intent(AxmolActivity.getContext(), AxmolActivity.class);
        // CLEAR_TOP closes any activities above an existing AxmolActivity in the task instead of
        // stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(AxmolActivity.getContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        int resIcon = PreferenceUtil.instance(AxmolActivity.getContext()).resIcon();
        String contentTitle = PreferenceUtil.instance(AxmolActivity.getContext()).fcmMessageTitle();
        // Without a stored title, the app's label from its manifest is used instead.
        if (contentTitle == null) {
        	contentTitle = this.getString(this.getApplicationInfo().labelRes);
        }
        // The same channel id is given to the builder and to the channel created below, so the
        // notification is posted to that channel.
        String channelId = this.getString(R.string.default_web_client_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(AxmolActivity.getContext(), channelId)
                        .setSmallIcon(resIcon)
                        .setContentTitle(contentTitle)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel again for each message is allowed; for an id that already
            // exists the system keeps the channel's settings.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With the fixed id 0, each new notification replaces the one still shown rather than
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}

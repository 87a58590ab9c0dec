/*
 * Receives Firebase Cloud Messaging messages and handles each of the two payload kinds on its own.
 * A non-empty data map enqueues a one-time MyWorker job through WorkManager. A notification
 * payload becomes a system notification whose tap opens either MessagerieActivity or
 * ListPersonnelActivity. A message carrying both payloads triggers both paths. The title and body
 * text of the notification payload decide which activity opens and which "notification" extra, if
 * any, is attached.
 */
package com.ixsalin.clinisys.demandeconge.medecin.helper.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.medecin.activity.ListPersonnelActivity;
import com.ixsalin.clinisys.demandeconge.medecin.activity.MessagerieActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The two checks are separate ifs rather than if/else, so one message can both schedule
        // work and show a notification.
        if (remoteMessage.getData().size() > 0) {
            scheduleJob();
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage);
        }

    }

    /**
     * Schedule a job using WorkManager.
     */
    private void scheduleJob() {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        WorkManager.getInstance().beginWith(work).enqueue();
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        Intent intentNotification = new Intent(this, ListPersonnelActivity.class);
        // The title test runs first, so a title containing "Nouveau message" wins even when the
        // body also mentions "actualité". Both tests are case-sensitive substring matches. For
        // example, title "Info" with body "Nouvelle actualité" opens ListPersonnelActivity with
        // notification=actualite, while title "Rappel" with body "Demain" keeps the default intent
        // with no extra.
        if (remoteMessage.getNotification().getTitle().contains("Nouveau message")) {
            intentNotification = new Intent(this, MessagerieActivity.class);
            intentNotification.putExtra("notification", "messagerie");
        } else if (remoteMessage.getNotification().getBody().contains("actualité")) {
            intentNotification = new Intent(this, ListPersonnelActivity.class);
            intentNotification.putExtra("notification", "actualite");
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addNextIntent(intentNotification);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, so its extras are
        // replaced by those of the latest notification.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "channel-01")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id must match the "channel-01" given to the builder above so that the
        // notification is posted on this channel.
        NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name",
                NotificationManager.IMPORTANCE_MAX);
        notificationManager.createNotificationChannel(notificationChannel);
        // The notification id is always 0, so each new notification replaces the one already shown
        // instead of stacking beside it.
        notificationManager.notify(0, mBuilder.build());
    }
}

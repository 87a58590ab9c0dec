/*
 * Builds and posts a high-priority notification that opens the detail screen for a leave request.
 * The notification id and the PendingIntent request code are both the hash of the request number,
 * so a second call for the same number replaces the earlier notification and refreshes its intent.
 * On Android O and later the channel is created before posting; any exception is logged and no
 * notification is shown.
 */
package com.ixsalin.clinisys.demandeconge.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.activity.DetailActivity;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;

public class Notification {

    private static final String CHANNEL_ID = "channel-demande-conge";
    private static final String CHANNEL_NAME = "Demandes de congé";

    /**
     * Posts a notification for a request to process; a tap opens DetailActivity with the request
     * as the "Demande" extra. Each request number has its own notification and PendingIntent.
     */
    public static void send_Notification(Context context, String title, String message, DemandeConge demandeConge) {
        try {
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("Demande", demandeConge);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // String.hashCode can be negative, which both the request code and the notification id
            // accept; a null request number throws and is caught below.
            int id = demandeConge.getNum().hashCode();
            // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so a tap
            // delivers the latest request object; FLAG_IMMUTABLE exists only from API 23, hence
            // the version check.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists is allowed, so repeating this on each
                // post keeps the channel available before notify.
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
            }
            notificationManager.notify(id, builder.build());
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }
    }
}

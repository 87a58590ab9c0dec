/*
 * Tests, under Robolectric, how MyFirebaseMessagingService handles incoming RemoteMessage bundles,
 * one step after another on a single service instance. A data-only message must queue exactly one
 * work item tagged with MyWorker's class name and post no notification. A notification message
 * must post a notification whose tap intent opens MessagerieActivity or ListPersonnelActivity and
 * carries a "notification" extra. The queued work and the posted notifications carry over from
 * step to step, so later assertions depend on the earlier messages.
 */
package com.ixsalin.clinisys.demandeconge.medecin.helper.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerInitializer;

import com.google.firebase.messaging.RemoteMessage;
import com.ixsalin.clinisys.demandeconge.medecin.activity.ListPersonnelActivity;
import com.ixsalin.clinisys.demandeconge.medecin.activity.MessagerieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * The Robolectric application context, used to reach WorkManager and the notification manager
     * shadow.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void dataQueuesMyWorkerAndNotificationOpensMessagesOrNews() throws Exception {
        // Android creates the manifest's providers when the process starts; Robolectric when asked for their authority.
        assertTrue(ShadowContentResolver.getProvider(Uri.parse("content://" + app.getPackageName() + ".workmanager-init")) instanceof WorkManagerInitializer);
        // create() runs the service's onCreate, and get() returns the instance so its
        // onMessageReceived can be called directly on the test thread.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        Bundle data = new Bundle();
        // Each message gets a distinct id: m1 here, then m2, m3 and m4 from the notification
        // helper.
        data.putString("google.message_id", "m1");
        data.putString("matricule", "E001");
        // This bundle has no gcm.notification keys, so it is a data-only message and
        // getNotification() on it returns null.
        service.onMessageReceived(new RemoteMessage(data));
        // WorkManager adds the worker's class name to each work request as a tag, so this query
        // finds what the service enqueued for MyWorker. get() blocks until the future completes.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(MyWorker.class.getName()).get();
        assertEquals(1, work.size());
        // A data message must not show anything; it is only handed to the worker.
        assertEquals(0, notifications().size());

        service.onMessageReceived(notification("m2", "Nouveau message", "Administration: bonjour"));
        // The tap intent is read through tapOf, which takes the last saved intent of the
        // PendingIntent.
        assertEquals(MessagerieActivity.class.getName(), tapOf(notifications().get(0)).getComponent().getClassName());
        assertEquals("messagerie", tapOf(notifications().get(0)).getStringExtra("notification"));

        service.onMessageReceived(notification("m3", "Clinique", "Une nouvelle actualité est publiée"));
        // The count is still 1 after two notification messages, so the second notification must
        // replace the first. That is why get(0) always reads the newest one.
        assertEquals(1, notifications().size());
        assertEquals("Une nouvelle actualité est publiée", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ListPersonnelActivity.class.getName(), tapOf(notifications().get(0)).getComponent().getClassName());
        assertEquals("actualite", tapOf(notifications().get(0)).getStringExtra("notification"));
        // a notification about anything else is shown too and opens the home screen
        service.onMessageReceived(notification("m4", "Clinique", "Rappel : réunion demain"));
        // This body mentions neither a message nor a news item, and it is still expected to be
        // shown in full.
        assertEquals("Rappel : réunion demain", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ListPersonnelActivity.class.getName(), tapOf(notifications().get(0)).getComponent().getClassName());
        // Still the single item from m1: none of the three notification messages may enqueue work.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(MyWorker.class.getName()).get().size());
    }

    private static RemoteMessage notification(String id, String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", id);
        // gcm.notification.e set to "1" is the flag RemoteMessage checks to treat the bundle as
        // having a notification payload; without it, title and body would be plain data.
        bundle.putString("gcm.notification.e", "1");
        bundle.putString("gcm.notification.title", title);
        bundle.putString("gcm.notification.body", body);
        return new RemoteMessage(bundle);
    }

    /**
     * Reads back every notification currently posted through the NotificationManager shadow; a
     * replaced notification appears only once.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent tapOf(Notification notification) {
        // A PendingIntent built from several intents (a back stack) saves them all in order, and
        // the last one is the activity the tap actually opens.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }
}

/*
 * Robolectric tests for the periodic check run by TimerService and TimerMainService, on top of the
 * test server from ServerTest. Each test logs in, seeds or reads the locally stored pending
 * requests through DemandeCongeDAO, and runs the service's timerTask by hand. A tick must store
 * newly fetched requests only when something was already stored, and must post one notification
 * per new request. The notification is posted to the main looper, so a test idles the looper
 * before reading notifications. The last test checks that restarting and destroying either service
 * leaves no timer thread alive.
 */
package com.ixsalin.clinisys.demandeconge.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixsalin.clinisys.demandeconge.ServerTest;
import com.ixsalin.clinisys.demandeconge.activity.DetailActivity;
import com.ixsalin.clinisys.demandeconge.dao.DemandeCongeDAO;
import com.ixsalin.clinisys.demandeconge.model.AjoutDemandeCon;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;
import com.ixsalin.clinisys.demandeconge.webservice.DemandeCongeWSService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class TimerServiceTest extends ServerTest {

    /**
     * Used both for the DAO, which holds the stored requests, and for the notification manager
     * shadow.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void bootRestartsTimerWhoseTickNotifiesTheNewRequestOpeningItsDetail() throws Exception {
        loginAs("resp1", "resp1");
        // Seeds the store with request 3. With nothing stored, a tick stores nothing (see the
        // second test), so this step is needed for request 8 to count as new.
        store("3");
        // emp1 of resp1's service sends a new request (num 8)
        assertEquals("true", DemandeCongeWSService.addDemandeValider(new Gson().fromJson(
                "{matricule:'E001',du:'01/03/2027',au:'02/03/2027',nbrjour:2,typeConge:'CA',interime:'E005',etat:0}", AjoutDemandeCon.class)));

        // Delivering the broadcast and running the receiver happen only when the main looper idles
        // on the next line.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The boot receiver is expected to have started TimerService; getNextStartedService
        // returns the intent it used.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TimerService.class.getName(), started.getComponent().getClassName());
        // Passing the receiver's intent feeds it to onStartCommand; startCommand(0, 1) means no
        // flags and start id 1.
        TimerService service = Robolectric.buildService(TimerService.class, started).create().startCommand(0, 1).get();
        // the tick runs on the timer's thread: the check is done there, only the notification waits for the main thread
        Thread tick = new Thread(service.timerTask);
        // A separate thread stands in for the timer's thread. The join makes the whole check
        // finish before the asserts below.
        tick.start();
        tick.join();
        // 3 is the seeded request and 8 is the one just added through the web service; the tick
        // appended the new one.
        assertEquals("[3, 8]", stored());
        // Nothing is shown yet, because the notification waits in the main looper's queue.
        assertEquals(0, notifications().size());
        shadowOf(Looper.getMainLooper()).idle();
        // Stops the scheduled timer so it cannot tick again while the notification is inspected.
        service.stoptimertask();

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        // The title is the name of the employee who made request 8.
        assertEquals("BEN SALAH Sami", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The text ends with the request's day count, nbrjour 2, printed as a double.
        assertEquals("CONGE ANNUEL 2.0", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), tap.getComponent().getClassName());
        // The tap opens DetailActivity with the new request serialized under the "Demande" extra,
        // so its num must be 8.
        assertEquals("8", ((DemandeConge) tap.getSerializableExtra("Demande")).getNum());
    }

    @Test
    public void tickWithNothingStoredOrNoNewRequestNotifiesNothing() {
        loginAs("resp1", "resp1");
        // TimerMainService is expected to share the tick behaviour of TimerService.
        TimerMainService service = Robolectric.buildService(TimerMainService.class).create().startCommand(0, 1).get();
        // The timer is stopped at once, so only the explicit timerTask.run() calls below tick,
        // synchronously on the test thread.
        service.stoptimertask();
        // nothing stored yet: the list fetched (request 3) is not stored
        service.timerTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        // The fetched list, which holds request 3, was not saved because the store was empty.
        assertEquals("[]", stored());
        // request 3 already stored: nothing new
        store("3");
        service.timerTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        // Request 3 was already stored, so the store keeps a single entry and no duplicate is
        // added.
        assertEquals("[3]", stored());
        // Neither tick posted anything, even after idling the looper.
        assertEquals(0, notifications().size());
    }

    @Test
    public void restartedThenDestroyedServicesLeaveNoTimerThreadRunning() throws Exception {
        loginAs("resp1", "resp1");
        // A snapshot of the live threads, so only threads created by these services are checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Two start commands model a restart; each start may schedule a new timer, and destroy
        // must end all of them.
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        Robolectric.buildService(TimerMainService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread "Timer-" followed by a serial number by default,
            // which is how the timer threads are picked out.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                // A cancelled Timer's thread exits on its own shortly afterwards, so the test
                // waits up to 5 s before calling it still alive.
                thread.join(5000);
                assertFalse(thread.getName() + " still runs", thread.isAlive());
            }
        }
    }

    /**
     * Stores one request that has only its num set, which is enough for the tick's comparison.
     */
    private void store(String num) {
        DemandeConge demande = new DemandeConge();
        demande.setNum(num);
        ArrayList<DemandeConge> list = new ArrayList<>();
        list.add(demande);
        new DemandeCongeDAO(app).addDemandeConges(list);
    }

    /**
     * Returns the stored nums as a List's toString, for example "[3, 8]", in the order the DAO
     * returns them.
     */
    private String stored() {
        List<String> nums = new ArrayList<>();
        for (DemandeConge demande : new DemandeCongeDAO(app).getDemandesCongesEnAttent()) nums.add(demande.getNum());
        return nums.toString();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}

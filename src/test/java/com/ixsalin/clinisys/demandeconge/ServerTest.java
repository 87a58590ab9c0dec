/*
 * Base class for Robolectric tests that drive the app against a local ClinicServer. A JUnit
 * @Before starts the server on port 7010 and an @After stops it, so each test has its own running
 * server, and subclasses read and edit its data through the server field. loginAs points the web
 * service at that server and saves the user, clinic and account that the activities read at
 * startup, so it must run before an activity under test is built. waitFor keeps running the main
 * looper until replies from background threads have arrived.
 */
package com.ixsalin.clinisys.demandeconge;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ixsalin.clinisys.demandeconge.authenticator.AuthenticatorFunction;
import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.model.Authentification;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.ixsalin.clinisys.demandeconge.webservice.DemandeCongeWSService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import clinicserver.ClinicServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh clinic server stand-in on 127.0.0.1:7010. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * Set anew by startServer before each test. Subclasses change its data() JSON to set up cases
     * and read it back to check what the app stored.
     */
    protected ClinicServer server;

    @Before
    public void startServer() throws Exception {
        // The port is fixed, so stopServer must free it before the next test starts the server
        // again.
        server = ClinicServer.start(7010);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies of Volley and AsyncTasks arrive from other threads). */
    protected void waitFor(BooleanSupplier condition) {
        // Wall-clock budget of 15 seconds. The condition is tested before the deadline, so a
        // condition met on the last pass still succeeds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs the callbacks that worker threads have posted to the main looper. Under
            // Robolectric this is how network and AsyncTask results reach the UI.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // fail throws an AssertionError, which is the only way out of the loop other than the
            // condition holding.
            if (System.currentTimeMillis() > end) fail("condition not reached");
            try {
                // A short pause gives worker threads time to post before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Stores the user, its clinic and the account as LoginActivity does after an accepted login. */
    protected User loginAs(String userName, String passWord) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Both URL arguments get the local server's URL, so every call the app makes goes to it.
        Clinique clinique = new Clinique("1", "Clinique Test", "CLI01", true, server.url(), server.url());
        DemandeCongeWSService.Connection(server.url());
        // A real login request to the local server. The returned user is then marked active and
        // tied to the clinic's code before it is saved.
        User user = DemandeCongeWSService.login(userName, passWord);
        user.setActif(true);
        user.setCodeCli(clinique.getCodCli());
        UserDAO userDAO = new UserDAO(context);
        // Clearing before adding leaves exactly one user and one clinic stored, so a second
        // loginAs in the same test replaces the first.
        userDAO.deleteAllUser();
        userDAO.addUser(user);
        CliniqueDAO cliniqueDAO = new CliniqueDAO(context);
        cliniqueDAO.deleteAllClinique();
        cliniqueDAO.addClinique(clinique);
        // The account type comes from R.string.auth_type, and the extras bundle holds the
        // credentials and the clinic, as built by AuthenticatorFunction.setBundle.
        AccountManager.get(context).addAccountExplicitly(new Account(userName, context.getString(R.string.auth_type)),
                passWord, AuthenticatorFunction.setBundle(new Authentification(userName, passWord), clinique));
        return user;
    }
}

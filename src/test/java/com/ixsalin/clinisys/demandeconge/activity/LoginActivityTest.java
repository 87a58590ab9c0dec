/*
 * Robolectric tests for the login screen against the test server. openForm() builds the screen and
 * waits for the clinic spinner's adapter, which loads asynchronously, so submit() must come after
 * it. submit() fills in the login and password and clicks the connect button. A good login must
 * store the user, the clinic and an account, then open the home screen and finish. An empty or
 * wrong password must show a toast and stay on the form. An account created beforehand skips the
 * form entirely.
 */
package com.ixsalin.clinisys.demandeconge.activity;

import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;


import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.ServerTest;
import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.medecin.activity.ListPersonnelActivity;
import com.ixsalin.clinisys.demandeconge.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTest {

    private LoginActivity openForm() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        Spinner spinner = activity.findViewById(R.id.spinnerClinique);
        waitFor(() -> spinner.getAdapter() != null);
        return activity;
    }

    private void submit(LoginActivity activity, String login, String password) {
        ((EditText) activity.findViewById(R.id.edtLogin)).setText(login);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.findViewById(R.id.btnConnexion).performClick();
    }

    @Test
    public void loginStoresUserClinicAndAccountThenOpensHome() {
        LoginActivity activity = openForm();
        Spinner spinner = activity.findViewById(R.id.spinnerClinique);
        // only the clinic offering the module is listed
        assertEquals(1, spinner.getAdapter().getCount());
        assertEquals("Clinique Test", spinner.getAdapter().getItem(0));

        submit(activity, "emp1", "emp1");

        // A successful login opens the home screen and finishes the login screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListPersonnelActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        User user = new UserDAO(activity).getUserActive();
        assertEquals("E001", user.getMatricule());
        // The clinic chosen in the spinner becomes the active clinic, and exactly one account of
        // the app's type is added.
        assertEquals("CLI01", new CliniqueDAO(activity).getCliniqueActive().getCodCli());
        assertEquals(1, AccountManager.get(activity).getAccountsByType(activity.getString(R.string.auth_type)).length);
    }

    @Test
    public void emptyOrWrongPasswordShowsAlertAndStays() {
        LoginActivity activity = openForm();

        submit(activity, "emp1", "");
        // The empty-password message differs from the wrong-password one, so the second toast
        // shows that the second check ran.
        assertEquals("Veuillez saisir le login et le mot de passe !", ShadowToast.getTextOfLatestToast());

        submit(activity, "emp1", "wrong");
        assertEquals("Merci de vérifier votre login et mot de passe", ShadowToast.getTextOfLatestToast());

        // Neither failed attempt starts another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void existingAccountSkipsTheForm() {
        // The account exists before the screen is built, so it goes straight to the home screen.
        loginAs("emp1", "emp1");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListPersonnelActivity.class.getName(), next.getComponent().getClassName());
        // The form's login field is never found, so the form is not shown.
        assertNull(activity.findViewById(R.id.edtLogin));
    }
}

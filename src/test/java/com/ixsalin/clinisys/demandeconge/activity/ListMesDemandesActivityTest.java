/*
 * Robolectric tests for the screen that lists an employee's own leave requests. They check that
 * the default state filter, the return button and the drawer lock depend on whether the user is a
 * manager, and that the state and date filters reload the list. They also cover the detail popup's
 * interim reason and cancellation, and logout from the drawers of three screens. open() sets the
 * shared activity and list fields. reload() relies on each reload installing a new adapter object:
 * it keeps the old one, runs the action, and waits until the adapter differs. rows, pickState,
 * clickDrawer and stored are helpers shared with the fragment test.
 */
package com.ixsalin.clinisys.demandeconge.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.ServerTest;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.medecin.activity.ListPersonnelActivity;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.ixsalin.clinisys.demandeconge.medecin.fragment.MesDemandesFragmentTest.clickDrawer;
import static com.ixsalin.clinisys.demandeconge.medecin.fragment.MesDemandesFragmentTest.pickState;
import static com.ixsalin.clinisys.demandeconge.medecin.fragment.MesDemandesFragmentTest.rows;
import static com.ixsalin.clinisys.demandeconge.medecin.fragment.MesDemandesFragmentTest.stored;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListMesDemandesActivityTest extends ServerTest {

    private ListMesDemandesActivity activity;
    private RecyclerView list;

    /**
     * Logs in with the login name as the password, builds the screen and waits for the first list
     * load. Calling it again replaces both shared fields.
     */
    private void open(String user) {
        loginAs(user, user);
        activity = Robolectric.buildActivity(ListMesDemandesActivity.class).setup().get();
        list = activity.findViewById(R.id.rvDemConge);
        waitFor(() -> list.getAdapter() != null);
    }

    /** Runs action and waits for the list it reloads. */
    private String[] reload(Runnable action) {
        RecyclerView.Adapter<?> before = list.getAdapter();
        action.run();
        waitFor(() -> list.getAdapter() != before);
        return rows(list);
    }

    private DatePickerDialog picker(int field) {
        activity.findViewById(field).performClick();
        // Idling the main looper lets the picker's fragment transaction complete before the lookup
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePickerDialog");
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.txtTitleFilter)).getText().toString();
    }

    @Test
    public void roleDefaultsStateMenuAndDates() {
        // no manager: requests in progress, menu instead of the return button
        open("emp2");
        assertEquals("Demande en cours", title());
        assertArrayEquals(new String[]{"2 jours Du 13/01/2027 Au 14/01/2027"}, rows(list));
        // The return button is hidden by a zero width rather than by its visibility.
        assertEquals(0, activity.findViewById(R.id.btnReturn).getLayoutParams().width);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMenu).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, activity.result.getDrawerLayout().getDrawerLockMode(GravityCompat.START));
        // no interim: the popup gives the reason; Fermer closes it
        list.getChildAt(0).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Aucun collègue disponible", ((TextView) popup.findViewById(R.id.edtSansInterime)).getText().toString());
        popup.findViewById(R.id.btnFermer).performClick();
        assertFalse(popup.isShowing());
        // Closing the popup leaves the row clickable again.
        assertTrue(list.getChildAt(0).isEnabled());

        // a manager: pending requests, drawer locked, return to the requests to process
        open("emp1");
        assertEquals("Demande en attente", title());
        assertEquals(1, rows(list).length);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.result.getDrawerLayout().getDrawerLockMode(GravityCompat.START));

        // "Tous" asks for every state
        assertEquals(3, reload(() -> pickState(activity.findViewById(R.id.txtTitleFilter), "Tous")).length);
        assertEquals("Tous", title());
        DatePickerDialog du = picker(R.id.textdatedu);
        assertArrayEquals(new String[]{"5 jours Du 11/01/2027 Au 15/01/2027"},
                reload(() -> du.getOnDateSetListener().onDateSet(du, 2026, 10, 20)));
        assertEquals("20/11/2026", ((TextView) activity.findViewById(R.id.textdatedu)).getText().toString());
        DatePickerDialog au = picker(R.id.textdateFin);
        // An end bound of 31/12/2026 excludes that January request, so nothing remains.
        assertEquals(0, reload(() -> au.getOnDateSetListener().onDateSet(au, 2026, 11, 31)).length);
        // "Vider" drops the start bound
        assertEquals(2, reload(() -> du.onCancel(du.getDialog())).length);
        assertEquals("", ((TextView) activity.findViewById(R.id.textdatedu)).getText().toString());

        // The return button opens the list of requests to process and finishes this screen.
        activity.findViewById(R.id.btnReturn).performClick();
        assertEquals(ListDemandeCongeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelDeclinedOrRefusedKeepsTheRequest() throws Exception {
        open("emp1");
        // Opens the detail popup for the first, pending request.
        list.getChildAt(0).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();

        // Annuler asks for confirmation. Declining keeps the popup open and leaves the stored
        // state at 1.
        popup.findViewById(R.id.btnAnnuler).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(popup.isShowing());
        assertEquals("1", stored(server.data(), "2").get("etat").getAsString());

        // refused meanwhile: the server declines the cancellation
        stored(server.data(), "2").addProperty("etat", "3");
        stored(server.data(), "2").addProperty("motifRefus", "M03");
        popup.findViewById(R.id.btnAnnuler).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("La tâche effectuée a échoué !", ShadowToast.getTextOfLatestToast());
        assertEquals("3", stored(server.data(), "2").get("etat").getAsString());
        assertFalse(popup.isShowing());
        // The popup closes, but the row stays until the list is read again.
        assertEquals(1, list.getAdapter().getItemCount());

        // pulling to refresh shows it is no longer pending
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout));
        // After re-reading the server, the request is no longer pending, so the pending list is
        // empty.
        assertEquals(0, reload(refresh::onRefresh).length);
        // among the refused ones its popup gives the reason and offers no Annuler
        assertEquals(1, reload(() -> pickState(activity.findViewById(R.id.txtTitleFilter), "Demande Refusée")).length);
        list.getChildAt(0).performClick();
        popup = ShadowDialog.getLatestDialog();
        // The popup shows the reason as text, and Annuler is hidden by a zero width.
        assertEquals("Solde insuffisant", ((TextView) popup.findViewById(R.id.edtMotif)).getText().toString());
        assertEquals(0, popup.findViewById(R.id.btnAnnuler).getLayoutParams().width);
    }

    /**
     * host is the activity whose stored state and next intent are checked. screen is what owns the
     * drawer, either that activity or a fragment inside it. Drawer item 3 logs out. Logout must
     * empty the active user's matricule, remove every account of the app's type and finish the
     * host. It must also open the login screen carrying clinic CLI01, so the clinic choice is
     * kept.
     */
    private void logoutFrom(Activity host, Object screen) throws Exception {
        clickDrawer(screen, 3);
        assertEquals("", new UserDAO(host).getUserActive().getMatricule());
        assertEquals(0, AccountManager.get(host).getAccountsByType(host.getString(R.string.auth_type)).length);
        assertTrue(host.isFinishing());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CLI01", ((Clinique) next.getSerializableExtra("Clinique")).getCodCli());
    }

    @Test
    public void logoutFromTheOtherListDrawers() throws Exception {
        // Each screen logs in again because the previous logout removed the account.
        loginAs("emp2", "emp2");
        ListMesDemandesActivity mes = Robolectric.buildActivity(ListMesDemandesActivity.class).setup().get();
        logoutFrom(mes, mes);

        loginAs("rh1", "rh1");
        ListDemandeCongeActivity traiter = Robolectric.buildActivity(ListDemandeCongeActivity.class).setup().get();
        logoutFrom(traiter, traiter);

        loginAs("rh1", "rh1");
        ListPersonnelActivity home = Robolectric.buildActivity(ListPersonnelActivity.class).setup().get();
        // The bottom navigation is reached through the class. Idling lets the fragment attach to
        // the container before it is looked up.
        ListPersonnelActivity.bottom_navigation.setSelectedItemId(R.id.itemDemTrait);
        shadowOf(Looper.getMainLooper()).idle();
        logoutFrom(home, home.getSupportFragmentManager().findFragmentById(R.id.container));
    }
}

/*
 * Tests the "my requests" tab of ListPersonnelActivity: the detail popup of a pending request and
 * its cancellation, then logout from the drawer leading to the login form. Public static helpers
 * read or operate the screens. stored finds a request in the server's JSON data by num, rows lays
 * a RecyclerView out and collects each row's date text, clickDrawer reaches a screen's drawer
 * field result by reflection and clicks an item by identifier, and pickState chooses a titled
 * entry of the latest popup menu. openMesDemandes builds the activity, selects the tab and waits
 * until the request list has an adapter.
 */
package com.ixsalin.clinisys.demandeconge.medecin.fragment;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.ServerTest;
import com.ixsalin.clinisys.demandeconge.activity.LoginActivity;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.medecin.activity.ListPersonnelActivity;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MesDemandesFragmentTest extends ServerTest {

    /** The request num as the stand-in stores it. */
    public static JsonObject stored(JsonObject data, String num) {
        // Linear scan over "demandes"; the first entry whose num string matches is returned, and
        // when none matches the test fails with an AssertionError instead of getting null.
        for (JsonElement demande : data.getAsJsonArray("demandes")) {
            if (demande.getAsJsonObject().get("num").getAsString().equals(num)) return demande.getAsJsonObject();
        }
        throw new AssertionError("no request " + num);
    }

    /** Lays the list out and returns its rows' date texts. */
    public static String[] rows(RecyclerView list) {
        list.measure(0, 0);
        // A fixed 1000 by 3000 layout binds the rows; rows expects every adapter item to fit,
        // since getChildAt returns null for an item outside the laid-out area.
        list.layout(0, 0, 1000, 3000);
        String[] rows = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ((TextView) list.getChildAt(i).findViewById(R.id.txtDate)).getText().toString();
        }
        return rows;
    }

    /** Taps the drawer item with this identifier of the screen (its field result). */
    public static void clickDrawer(Object screen, long identifier) throws Exception {
        // getDeclaredField searches only the screen's own class, so result must be declared there
        // and not inherited.
        Field field = screen.getClass().getDeclaredField("result");
        field.setAccessible(true);
        Drawer drawer = (Drawer) field.get(screen);
        RecyclerView items = drawer.getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 1000, 3000);
        // The drawer's list is laid out the same way so that the holder at the identifier's
        // position exists before its view is clicked.
        items.findViewHolderForAdapterPosition(drawer.getPosition(identifier)).itemView.performClick();
    }

    /** Opens the state menu from anchor and picks the item titled title. */
    public static void pickState(android.view.View anchor, String title) {
        anchor.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is read from the latest PopupWindow, whose content view is cast to a ListView
        // and whose entries are compared by toString.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                // performItemClick with a null view passes i as both position and id; only the
                // first entry with a matching title is clicked.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private ListPersonnelActivity openMesDemandes() {
        ListPersonnelActivity activity = Robolectric.buildActivity(ListPersonnelActivity.class).setup().get();
        ListPersonnelActivity.bottom_navigation.setSelectedItemId(R.id.itemMesDem);
        // The adapter is awaited as well as the view, because rows and clicks need bound items.
        waitFor(() -> activity.findViewById(R.id.rvDemConge) != null
                && ((RecyclerView) activity.findViewById(R.id.rvDemConge)).getAdapter() != null);
        return activity;
    }

    @Test
    public void popupShowsTheRequestAndCancelSendsState4() {
        loginAs("emp1", "emp1");
        ListPersonnelActivity activity = openMesDemandes();
        RecyclerView list = activity.findViewById(R.id.rvDemConge);
        // emp1 has a manager: his pending requests are shown first
        assertEquals("Demande en attente", ((TextView) activity.findViewById(R.id.txtTitleFilter)).getText().toString());
        // A single row means only the pending request is listed under this filter.
        assertEquals(1, rows(list).length);

        list.getChildAt(0).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("CONGE ANNUEL", ((TextView) popup.findViewById(R.id.txtTypeConge)).getText().toString());
        assertEquals("11/01/2027", ((TextView) popup.findViewById(R.id.edtDateD)).getText().toString());
        assertEquals("22123456", ((TextView) popup.findViewById(R.id.edtNumTel)).getText().toString());
        assertEquals("JEBALI Nour", ((TextView) popup.findViewById(R.id.txtInterime)).getText().toString());
        // contains is used because these fields hold longer texts and only one part of each is
        // checked.
        assertTrue(((TextView) popup.findViewById(R.id.descrip)).getText().toString().contains("Solde de congé : 18.5 jours"));
        assertTrue(((TextView) popup.findViewById(R.id.edtValidation)).getText().toString().contains("E002, Mouna TRABELSI, Intermediaire, En attente"));

        popup.findViewById(R.id.btnAnnuler).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // After confirmation the server's stored state of request "2" reads "4", the value the
        // test name ties to cancelling.
        assertEquals("4", stored(server.data(), "2").get("etat").getAsString());
        assertEquals("Demande annulée avec succès", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        // The cancelled request leaves the pending list, so the adapter ends up empty.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void logoutFromTheDrawerOpensTheLoginFormOnTheClinic() throws Exception {
        // a second clinic listed first, so that the preselection shows
        JsonArray cliniques = server.data().getAsJsonArray("cliniques");
        // The first entry is kept aside so that swapping the two entries with set does not lose
        // it; the second clinic gains the Demande_conge module before it moves to the front.
        JsonElement first = cliniques.get(0);
        cliniques.get(1).getAsJsonObject().getAsJsonArray("modules").add("Demande_conge");
        cliniques.set(0, cliniques.get(1));
        cliniques.set(1, first);
        loginAs("emp2", "emp2");
        ListPersonnelActivity activity = openMesDemandes();

        // Drawer identifier 3 is the item this test treats as logout.
        clickDrawer(activity.getSupportFragmentManager().findFragmentById(R.id.container), 3);

        // no active user is left and the account is gone
        assertEquals("", new UserDAO(activity).getUserActive().getMatricule());
        // No account of the app's auth type may remain in AccountManager.
        assertEquals(0, AccountManager.get(activity).getAccountsByType(activity.getString(R.string.auth_type)).length);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is built from the very intent the logout started, so whatever that
        // intent carries reaches it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        Spinner spinner = login.findViewById(R.id.spinnerClinique);
        assertNotNull(spinner);
        waitFor(() -> spinner.getAdapter() != null);
        assertEquals(2, spinner.getAdapter().getCount());
        // Another clinic was moved to the front, so this selection differs from a default pick of
        // the first entry.
        assertEquals("Clinique Test", spinner.getSelectedItem());
    }
}

/*
 * End-to-end test of the access-request screens, run as emp1 against the local server. On the list
 * activity it checks that the state filter and the two date filters change the RecyclerView's item
 * count. It then follows the floating button to the form activity, checks that the form's checks
 * raise their toasts in order, and checks that each way out of the form starts the list again. The
 * helpers reach the state popup and the date dialog through Robolectric shadows and the fragment
 * manager, because neither is part of the activity's view tree.
 */
package com.ixsalin.clinisys.demandeconge.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.ServerTest;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DemandeAccesActivityTest extends ServerTest {

    @Test
    public void accessListFiltersByStateAndFormChecksThenReturnsToList() {
        // The login must come before building the activity, which reads the stored user and clinic
        // when it is created.
        loginAs("emp1", "emp1");
        DemandeAccesActivity list = Robolectric.buildActivity(DemandeAccesActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvDemConge);
        TextView title = list.findViewById(R.id.txtTitleFilter);
        // The server data holds 8 access requests for emp1. The filter counts below split them
        // into 4 refused and 4 accepted.
        assertEquals(8, rv.getAdapter().getItemCount());

        pickState(list, title, "Demande Refusée");
        assertEquals("Demande Refusée", title.getText().toString());
        assertEquals(4, rv.getAdapter().getItemCount());
        // Laying out the RecyclerView creates and binds its rows, so getChildAt(0) returns the
        // first row of the filtered list.
        rv.layout(0, 0, 480, 800);
        assertEquals("Caisse", ((TextView) rv.getChildAt(0).findViewById(R.id.txtModule)).getText().toString());
        // The date row reads as a prefix followed by dd/MM/yyyy.
        assertEquals("Le 23/04/2020", ((TextView) rv.getChildAt(0).findViewById(R.id.txtDate)).getText().toString());
        pickState(list, title, "Demande Acceptée");
        assertEquals(4, rv.getAdapter().getItemCount());
        pickState(list, title, "Tous");
        assertEquals(8, rv.getAdapter().getItemCount());

        // start date: picked (the requests of 23/04/2020 are before it), then cleared with
        // "Vider"; the end date's minimum is the start date
        EditText du = list.findViewById(R.id.textdatedu);
        du.performClick();
        DatePickerDialog picker = picker(list);
        // The picker's month is 0-based, so (2020, 3, 24) means 24 April and the field shows
        // 24/04/2020.
        picker.onDayOfMonthSelected(2020, 3, 24);
        // onDayOfMonthSelected only moves the selection. notifyOnDateListener delivers it to the
        // activity's listener, as pressing OK would.
        picker.notifyOnDateListener();
        picker.dismiss();
        assertEquals("24/04/2020", du.getText().toString());
        // The filter applies as soon as the date is set, with no other action, and the count drops
        // from 8 to 0.
        assertEquals(0, rv.getAdapter().getItemCount());
        du.performClick();
        picker = picker(list);
        // onCancel runs the dialog's cancel path. The activity handles it by emptying the field
        // and dropping the date filter, so the count returns to 8.
        picker.onCancel(null);
        picker.dismiss();
        assertEquals("", du.getText().toString());
        assertEquals(8, rv.getAdapter().getItemCount());
        list.findViewById(R.id.textdateFin).performClick();
        // Only the year of the end picker's minimum date is checked.
        assertEquals(2020, picker(list).getMinDate().get(java.util.Calendar.YEAR));

        // the floating button opens the form and finishes the list
        FloatingActionMenu fab = list.findViewById(R.id.floatingActionMenu);
        // Only FloatingActionButton children are clicked. The checks below expect one of them to
        // open the form.
        for (int i = 0; i < fab.getChildCount(); i++) {
            if (fab.getChildAt(i) instanceof FloatingActionButton) fab.getChildAt(i).performClick();
        }
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(DemandeAcceeActivity.class.getName(), form.getComponent().getClassName());
        // The list finishes itself when it opens the form, so the form's exits must start it
        // again.
        assertTrue(list.isFinishing());

        // The form is built from the captured intent, so it gets the extras the list passed.
        DemandeAcceeActivity accee = Robolectric.buildActivity(DemandeAcceeActivity.class, form).setup().get();
        Spinner module = accee.findViewById(R.id.spinnerModule);
        EditText obs = accee.findViewById(R.id.edtObser);
        obs.setText("acces caisse");
        // setBtnvalider is the send button's onClick handler, called here directly with a null
        // view.
        accee.setBtnvalider(null);
        assertEquals("Veuillez choisir le module !", ShadowToast.getTextOfLatestToast());
        // The observation typed earlier no longer satisfies the check at this point, so it is
        // typed again before the send that succeeds.
        module.setSelection(5);
        accee.setBtnvalider(null);
        assertEquals("Veuillez choisir une observation !", ShadowToast.getTextOfLatestToast());
        obs.setText("acces caisse");
        accee.setBtnvalider(null);
        assertEquals("L'action est effectuée avec succèes ", ShadowToast.getTextOfLatestToast());
        // A successful send also empties the observation field.
        assertEquals("", obs.getText().toString());

        // every exit (Annuler, Fermer, back) returns to the list
        for (int exit = 0; exit < 3; exit++) {
            // Each pass builds a fresh form without an intent and leaves it through one exit: the
            // Annuler button, the Fermer handler or back.
            DemandeAcceeActivity a = Robolectric.buildActivity(DemandeAcceeActivity.class).setup().get();
            if (exit == 0) a.findViewById(R.id.btnAnnuler).performClick();
            else if (exit == 1) a.setBtnFermer(null);
            else a.onBackPressed();
            assertEquals(DemandeAccesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }

    /** Opens the state menu through its onClick handler and taps the item with that title. */
    private void pickState(DemandeAccesActivity activity, TextView anchor, String item) {
        // performClick runs the title's onClick, which shows the popup. Idling the main looper
        // lets the popup appear before it is looked up.
        anchor.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest popup window's content view is searched for the ListView that holds the menu
        // items.
        ListView menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(item)) {
                // Clicking with the adapter's own view and position fires the menu's item
                // listener. The loop does not stop at a match, so every item with that title is
                // clicked.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
    }

    /**
     * Depth-first search that returns the first ListView found, or null if the tree holds none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        // For a view that is not a ViewGroup the loop condition is false at once, so leaves end
        // the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private DatePickerDialog picker(DemandeAccesActivity activity) {
        // Running pending transactions attaches a dialog fragment that was just shown, so the
        // lookup by the "DatePickerDialog" tag can find it.
        activity.getFragmentManager().executePendingTransactions();
        return (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePickerDialog");
    }
}

/*
 * Robolectric tests for the screen that lists leave requests to process, run as an HR user against
 * the test server. They drive the service spinner, the state popup menu, the two date pickers,
 * pull-to-refresh, the toolbar search and the drawer, and after each reload they check which
 * request numbers the adapter holds. The helpers share the activity and refresh fields, which each
 * test sets right after building the screen. rows() waits for the refresh indicator to stop before
 * reading the adapter, so a test calls it after every filter change to let that reload finish. The
 * date helpers must click a field before they look up its picker fragment by tag.
 */
package com.ixsalin.clinisys.demandeconge.activity;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.ServerTest;
import com.ixsalin.clinisys.demandeconge.adapter.DemandeAdapter;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListDemandeCongeActivityTest extends ServerTest {

    /**
     * Assigned in each test before any helper runs; every helper reads it.
     */
    private ListDemandeCongeActivity activity;
    /**
     * rows() polls this layout, so it must be set before the first rows() call.
     */
    private SwipeRefreshLayout refresh;

    /**
     * Waits until the layout reports no refresh in progress, which is taken as the end of the last
     * reload. It then returns the request numbers in adapter order, so the order is part of every
     * assertion.
     */
    private List<String> rows() {
        waitFor(() -> !refresh.isRefreshing());
        List<String> nums = new ArrayList<>();
        for (DemandeConge demande : ((DemandeAdapter) activity.rvDemande.getAdapter()).getItems()) nums.add(demande.getNum());
        return nums;
    }

    /** The state menu's entries, after a click on the filter button. */
    private ListView stateMenu() {
        // getLatestPopupWindow returns the most recently shown popup, so the menu must be read
        // right after this click.
        activity.findViewById(R.id.btnFilter).performClick();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private DatePickerDialog picker(int field) {
        activity.findViewById(field).performClick();
        // The picker is added by a queued fragment transaction, and findFragmentByTag would return
        // null until that transaction runs.
        activity.getFragmentManager().executePendingTransactions();
        return (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePickerDialog");
    }

    private void vider(DatePickerDialog picker) {
        // The picker's cancel button acts as "Vider". Idling the main looper runs the posted work
        // that clears the bound and starts the reload.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serviceStateAndDateFiltersReloadFromTheServer() throws Exception {
        loginAs("rh1", "rh1");
        activity = Robolectric.buildActivity(ListDemandeCongeActivity.class).setup().get();
        refresh = activity.findViewById(R.id.swipeRefreshLayout);
        Spinner services = activity.findViewById(R.id.serviceSpinner);
        // The service list arrives asynchronously, and selecting a position before the adapter
        // exists would have no effect.
        waitFor(() -> services.getAdapter() != null);
        // an HR validator ("SG") sees the requests of every service
        assertEquals(List.of("7", "6", "5", "4", "3", "2", "1"), rows());

        // Position 2 is the service "Réanimation", whose only request is 6, and the header title
        // follows the selection.
        services.setSelection(2);
        assertEquals(List.of("6"), rows());
        assertEquals("Réanimation", ((TextView) activity.findViewById(R.id.txtTitleService)).getText().toString());
        // Going back to position 0 shows every service again, and rows() lets that reload finish
        // so it does not overlap the menu click.
        services.setSelection(0);
        rows();

        // six states, each in its colour; "Demande en attente" keeps state 1
        ListView menu = stateMenu();
        assertEquals(6, menu.getAdapter().getCount());
        // Position 2 of the six entries is the pending state, and its title is a Spanned carrying
        // the state colour as a ForegroundColorSpan.
        Spanned title = (Spanned) ((MenuItem) menu.getAdapter().getItem(2)).getTitle();
        assertEquals("Demande en attente", title.toString());
        int orange = activity.getResources().getColor(R.color.orange);
        assertEquals(orange, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // Passes no view, position 2 and id 2, the same position that was read above.
        menu.performItemClick(null, 2, 2);
        assertEquals(List.of("7", "2"), rows());
        // The filter header takes on the colour of the chosen state.
        assertEquals(orange, ((TextView) activity.findViewById(R.id.txtTitleFilter)).getCurrentTextColor());

        // from 14/01/2027: request 7 (12..13) ends before; "Vider" drops the bound
        DatePickerDialog du = picker(R.id.textdatedu);
        // Months are zero-based, so month 0 with day 14 gives 14/01/2027. Request 7 runs from 12
        // to 13 January and falls out, which leaves 2.
        du.getOnDateSetListener().onDateSet(du, 2027, 0, 14);
        assertEquals("14/01/2027", ((TextView) activity.findViewById(R.id.textdatedu)).getText().toString());
        assertEquals(List.of("2"), rows());
        vider(du);
        assertEquals("", ((TextView) activity.findViewById(R.id.textdatedu)).getText().toString());
        assertEquals(List.of("7", "2"), rows());
        DatePickerDialog au = picker(R.id.textdateFin);
        // An end bound of 11/01/2027 keeps only request 2, since request 7 starts after that date.
        au.getOnDateSetListener().onDateSet(au, 2027, 0, 11);
        assertEquals(List.of("2"), rows());

        // pull to refresh reads the server again
        vider(au);
        // Lets the reload from clearing the end bound finish before the server data is edited.
        rows();
        // Moves request 6 into state 1 on the server only, so it can appear in the pending list
        // only through a fresh read from the server.
        for (JsonElement demande : server.data().getAsJsonArray("demandes")) {
            if (demande.getAsJsonObject().get("num").getAsString().equals("6")) demande.getAsJsonObject().addProperty("etat", "1");
        }
        // The refresh listener is private, so reflection reads it to fire the same callback a pull
        // gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Request 6 now appears between 7 and 2, which keeps the descending order.
        assertEquals(List.of("7", "6", "2"), rows());

        // drawer: "Mes demandes congé" opens its screen in place of this one
        activity.result.setSelection(2, true);
        assertEquals(ListMesDemandesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The list screen finishes, so the new screen replaces it rather than stacking on top.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneServiceClinicLoadsItsListAndSearchSeesEveryRow() {
        // Removes every service but the first, so the clinic has exactly one.
        JsonArray services = server.data().getAsJsonArray("services");
        while (services.size() > 1) services.remove(1);
        loginAs("rh1", "rh1");
        activity = Robolectric.buildActivity(ListDemandeCongeActivity.class).setup().get();
        refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // The list still loads all seven requests even though the test never waits for the
        // spinner.
        assertEquals(List.of("7", "6", "5", "4", "3", "2", "1"), rows());

        // a query of the same length as the last one still searches every request
        EditText term = search();
        term.setText("je");
        // "je" matches two requests. "me" has the same length but is matched against all seven
        // rows, not the two left by the previous query.
        waitFor(() -> activity.rvDemande.getAdapter().getItemCount() == 2);
        term.setText("me");
        waitFor(() -> activity.rvDemande.getAdapter().getItemCount() == 1);
        assertEquals(List.of("6"), rows());
    }

    @Test
    public void searchBeforeAnyListLoadDoesNotStopTheScreen() {
        loginAs("rh1", "rh1");
        // Stopping the server before the screen is built means no list ever loads.
        server.stop();
        activity = Robolectric.buildActivity(ListDemandeCongeActivity.class).setup().get();
        search().setText("je");
        // Typing in the search box must not throw when there is no adapter, and the adapter stays
        // null.
        assertNull(activity.rvDemande.getAdapter());
    }

    /** Opens the search box from the toolbar and returns its field. */
    private EditText search() {
        // Fires the toolbar's search action as if it had been tapped.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        // Child 1 of the search container is taken to be its text field.
        return (EditText) activity.search.getChildAt(1);
    }
}

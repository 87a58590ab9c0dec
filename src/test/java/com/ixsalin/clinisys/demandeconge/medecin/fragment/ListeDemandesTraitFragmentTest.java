/*
 * Exercises the processing list of ListPersonnelActivity as a user who validates requests. The
 * first test checks the rows loaded from the server, their copy in DemandeCongeDAO, the restart of
 * TimerMainService, the toolbar search filter, taps on rows and a drawer entry. The second test
 * cuts the server's services down to one, then leaves the screen while a reload is pending and
 * waits for the fragment's AsyncTask to finish. nums reduces requests to their numbers so that a
 * whole list order fits one assertion, and tap lays the RecyclerView out first so that its view
 * holders exist.
 */
package com.ixsalin.clinisys.demandeconge.medecin.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.ServerTest;
import com.ixsalin.clinisys.demandeconge.activity.DemandeCongeActivity;
import com.ixsalin.clinisys.demandeconge.activity.DetailActivity;
import com.ixsalin.clinisys.demandeconge.adapter.DemandeAdapter;
import com.ixsalin.clinisys.demandeconge.dao.DemandeCongeDAO;
import com.ixsalin.clinisys.demandeconge.medecin.activity.ListPersonnelActivity;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;
import com.ixsalin.clinisys.demandeconge.service.TimerMainService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListeDemandesTraitFragmentTest extends ServerTest {

    /**
     * Keeps the input order, so comparing with List.of checks both the content and the ordering.
     */
    private static List<String> nums(List<DemandeConge> demandes) {
        List<String> nums = new ArrayList<>();
        for (DemandeConge demande : demandes) nums.add(demande.getNum());
        return nums;
    }

    private static void tap(RecyclerView rv, int position) {
        // Measuring and laying out in a fixed 1000 by 4000 box gives the list real bounds; without
        // it no holder is bound and the lookup below returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void processingListLoadsStoresSearchesAndOpensDetail() {
        loginAs("resp1", "resp1");
        ListPersonnelActivity activity = Robolectric.buildActivity(ListPersonnelActivity.class).setup().get();
        ListPersonnelActivity.bottom_navigation.setSelectedItemId(R.id.itemDemTrait);
        waitFor(() -> activity.findViewById(R.id.swipeRefreshLayout) != null);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        Spinner services = activity.findViewById(R.id.serviceSpinner);
        // The list is read only once the spinner has an adapter and the refresh indicator has
        // stopped, which marks the end of the load.
        waitFor(() -> services.getAdapter() != null && !refresh.isRefreshing());

        // "Tous les étages" + the three services; the requests in resp1's validation chain, newest first
        assertEquals(4, services.getAdapter().getCount());
        RecyclerView rv = activity.findViewById(R.id.rvDemande);
        DemandeAdapter adapter = (DemandeAdapter) rv.getAdapter();
        // The same order in the adapter and in the local database shows that the rows were stored
        // as they are displayed.
        assertEquals(List.of("7", "5", "4", "3", "2", "1"), nums(adapter.getItems()));
        assertEquals(List.of("7", "5", "4", "3", "2", "1"), nums(new DemandeCongeDAO(activity).getDemandesCongesEnAttent()));
        Application app = RuntimeEnvironment.getApplication();
        // The service is expected to be stopped and then started again, each read from its own
        // shadow queue.
        assertEquals(TimerMainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(TimerMainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the toolbar's search item opens the search box; the name or matricule filters the rows
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        // The search box's second child is taken as its text field.
        EditText term = (EditText) ((ViewGroup) activity.findViewById(R.id.searchbox)).getChildAt(1);
        term.setText("be");
        waitFor(() -> adapter.getItemCount() == 3);
        assertEquals(List.of("5", "2", "1"), nums(adapter.getItems()));
        term.setText("");
        waitFor(() -> adapter.getItemCount() == 6);
        term.setText("k");
        // Waiting for the count to leave 6, rather than for an exact value, lets the next
        // assertion report a wrong match instead of a timeout.
        waitFor(() -> adapter.getItemCount() != 6);
        assertEquals(List.of("3"), nums(adapter.getItems()));
        term.setText("");
        waitFor(() -> adapter.getItemCount() == 6);

        // a refused request opens nothing, a request in progress opens its detail
        term.setText("e005");
        // With this term two rows match: position 1 is the refused request and position 0 the one
        // in progress.
        waitFor(() -> adapter.getItemCount() == 2);
        tap(rv, 1);
        // Null here means the tap on the refused row started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(rv, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the whole request as a Serializable extra under the key
        // "Demande".
        assertEquals("7", ((DemandeConge) detail.getSerializableExtra("Demande")).getNum());

        // drawer: "Demande Congé" opens the request form in place of the home screen
        ((ListeDemandesTraitFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).result.setSelection(1, true);
        // Drawer position 1 starts DemandeCongeActivity and finishes the current activity, which
        // the next assertion checks.
        assertEquals(DemandeCongeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneServiceListLoadsAndLeavingDuringALoadIsSafe() {
        JsonArray services = server.data().getAsJsonArray("services");
        // Removing index 2 before index 1 keeps both indices valid, which leaves only the first
        // service.
        services.remove(2);
        services.remove(1);
        loginAs("resp1", "resp1");
        ActivityController<ListPersonnelActivity> controller = Robolectric.buildActivity(ListPersonnelActivity.class).setup();
        ListPersonnelActivity activity = controller.get();
        ListPersonnelActivity.bottom_navigation.setSelectedItemId(R.id.itemDemTrait);
        waitFor(() -> activity.findViewById(R.id.swipeRefreshLayout) != null);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        RecyclerView rv = activity.findViewById(R.id.rvDemande);
        waitFor(() -> !refresh.isRefreshing() && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 6);

        // back on the screen a reload starts; the drawer leaves to "Mes demandes congé" before the server answers
        ListeDemandesTraitFragment fragment = (ListeDemandesTraitFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // These steps run while holding the monitor of server.data(), so a server reply that needs
        // that monitor cannot arrive until the drawer has navigated away and the activity is
        // destroyed.
        synchronized (server.data()) {
            controller.pause().resume();
            fragment.result.setSelection(2, true);
            controller.pause().stop().destroy();
        }
        // The test passes once the reload's task reaches FINISHED after the monitor is released,
        // without an exception from the destroyed screen.
        waitFor(() -> ((AsyncTask<?, ?, ?>) fragment.bigAfficheListDemande).getStatus() == AsyncTask.Status.FINISHED);
    }
}

package com.ixsalin.clinisys.demandeconge.medecin.fragment;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.ServerTest;
import com.ixsalin.clinisys.demandeconge.medecin.activity.ListPersonnelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ActualiteFragmentTest extends ServerTest {

    private String title(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtTitre)).getText().toString();
    }

    /** The pull gesture ends in the layout's OnRefreshListener, which has no getter. */
    private void pullToRefresh(RecyclerView rv) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) rv.getParent();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Live worker threads of Volley request queues. */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void newsListedNextPageOnScrollAndRefreshedOnPull() throws Exception {
        loginAs("emp1", "emp1");
        long threads = volleyThreads();
        ActivityController<ListPersonnelActivity> controller = Robolectric.buildActivity(ListPersonnelActivity.class).setup();
        ListPersonnelActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.rvActualite) != null);
        RecyclerView rv = activity.findViewById(R.id.rvActualite);
        waitFor(() -> rv.getAdapter().getItemCount() == 5); // the newest page of the staff news
        assertEquals("Nouveau planning des gardes", title(rv, 0));
        TextView date = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtDate);
        assertEquals("Le 16/12/2026", date.getText().toString());

        rv.scrollBy(0, 200); // the one-but-last row becomes the last one shown
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("Nouvelle salle de repos", title(rv, 5));

        assertEquals("Nouveau planning des gardes", title(rv, 0)); // a pull starts from the top of the list
        pullToRefresh(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("Nouveau planning des gardes", title(rv, 0));

        rv.scrollBy(0, 5000); // a fling past the one-but-last row to the end still asks for the next page
        waitFor(() -> rv.getAdapter().getItemCount() == 10);

        // the screen's one request queue ends with it
        controller.pause().stop().destroy();
        waitFor(() -> volleyThreads() <= threads);
    }
}

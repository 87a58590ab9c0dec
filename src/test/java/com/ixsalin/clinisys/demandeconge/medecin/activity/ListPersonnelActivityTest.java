/*
 * Checks that each item of the home screen's bottom navigation puts the matching fragment in the
 * container, starting from the news fragment, for the user resp1. The items and screens arrays are
 * paired by index.
 */
package com.ixsalin.clinisys.demandeconge.medecin.activity;

import androidx.fragment.app.Fragment;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.ServerTest;
import com.ixsalin.clinisys.demandeconge.medecin.fragment.ActualiteFragment;
import com.ixsalin.clinisys.demandeconge.medecin.fragment.FichePaieFragment;
import com.ixsalin.clinisys.demandeconge.medecin.fragment.ListeDemandesTraitFragment;
import com.ixsalin.clinisys.demandeconge.medecin.fragment.MesDemandesFragment;
import com.ixsalin.clinisys.demandeconge.medecin.fragment.SatisfactionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ListPersonnelActivityTest extends ServerTest {

    @Test
    public void eachBottomItemShowsItsScreen() {
        loginAs("resp1", "resp1");
        ListPersonnelActivity activity = Robolectric.buildActivity(ListPersonnelActivity.class).setup().get();
        assertEquals(ActualiteFragment.class, shown(activity));

        int[] items = {R.id.itemDemTrait, R.id.itemMesDem, R.id.itemFichePaie, R.id.itemsatisf, R.id.itemAct};
        Class<?>[] screens = {ListeDemandesTraitFragment.class, MesDemandesFragment.class, FichePaieFragment.class,
                SatisfactionFragment.class, ActualiteFragment.class};
        for (int i = 0; i < items.length; i++) {
            // The navigation is reached through the class, not through the activity built above.
            ListPersonnelActivity.bottom_navigation.setSelectedItemId(items[i]);
            waitFor(() -> true);
            // The last item is the starting screen again, which shows that switching back also
            // works.
            assertEquals(screens[i], shown(activity));
        }
    }

    /**
     * Returns the class of the fragment currently in the container.
     */
    private Class<?> shown(ListPersonnelActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment.getClass();
    }
}

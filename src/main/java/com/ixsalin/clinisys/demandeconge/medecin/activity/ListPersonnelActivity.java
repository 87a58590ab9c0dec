/*
 * Hosts the staff screens in a single container and swaps them from the bottom navigation bar.
 * Each selection builds a new fragment and replaces whatever the container holds without a back
 * stack entry, so Back leaves the activity instead of returning to the previous screen and no
 * screen keeps its state between selections.
 */
package com.ixsalin.clinisys.demandeconge.medecin.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.medecin.fragment.ActualiteFragment;
import com.ixsalin.clinisys.demandeconge.medecin.fragment.FichePaieFragment;
import com.ixsalin.clinisys.demandeconge.medecin.fragment.ListeDemandesTraitFragment;
import com.ixsalin.clinisys.demandeconge.medecin.fragment.MesDemandesFragment;
import com.ixsalin.clinisys.demandeconge.medecin.fragment.SatisfactionFragment;

/**
 * Class Activity d'accueil du personnel : navigation du bas entre les écrans
 */
public class ListPersonnelActivity extends AppCompatActivity {

    /**
     * Static so that SatisfactionFragment can change the selected screen and remove its own item.
     */
    public static BottomNavigationView bottom_navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_personnel);

        bottom_navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // The listener is installed before setSelectedItemId so that call loads the first
        // fragment. Returning true marks the item as selected; an unknown id returns false and the
        // selection stays as it was.
        bottom_navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.itemAct:
                        loadFragment(new ActualiteFragment());
                        return true;
                    case R.id.itemDemTrait:
                        loadFragment(new ListeDemandesTraitFragment());
                        return true;
                    case R.id.itemMesDem:
                        loadFragment(new MesDemandesFragment());
                        return true;
                    case R.id.itemFichePaie:
                        loadFragment(new FichePaieFragment());
                        return true;
                    case R.id.itemsatisf:
                        loadFragment(new SatisfactionFragment());
                        return true;
                }
                return false;
            }
        });

        // The news screen is the default one, and the one a news notification ("notification"
        // extra "actualite") asks for. A recreated activity keeps the fragment it had.
        if (savedInstanceState == null) {
            bottom_navigation.setSelectedItemId(R.id.itemAct);
        }
    }

    public void loadFragment(Fragment fragment) {
        // replace drops the current fragment, and commit applies the change asynchronously.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}

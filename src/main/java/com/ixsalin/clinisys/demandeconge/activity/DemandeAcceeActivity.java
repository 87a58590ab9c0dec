/*
 * Collects an access request: the user picks a module from a searchable list and types an
 * observation, and the validate handler checks both before showing a success or error alert.
 * onCreate binds the views, loads the active clinic and user through their DAOs and fills the
 * module list, which must happen before any handler reads the spinner. Every way out of the
 * screen, whether either button or Back, starts DemandeAccesActivity again and finishes this one,
 * since that list screen finished itself when it opened this one.
 */
package com.ixsalin.clinisys.demandeconge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.helper.Alerte;
import com.ixsalin.clinisys.demandeconge.helper.SearchableSpinner;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.Employer;
import com.ixsalin.clinisys.demandeconge.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DemandeAcceeActivity extends AppCompatActivity {

    String solde, joursEnCours;
    CircleImageView icon;
    TextView descrip;
    EditText edtObser;
    Button btnAnnuler, btnValider;
    SearchableSpinner spinnerModule;
    Employer employer = new Employer();
    Clinique clinique = new Clinique();
    User user = new User();
    UserDAO userDAO;
    CliniqueDAO cliniqueDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demande_accee);
        descrip  = findViewById(R.id.descrip);
        icon  = findViewById(R.id.icon);
        edtObser = findViewById(R.id.edtObser);
        btnAnnuler = findViewById(R.id.btnAnnuler);
        spinnerModule = findViewById(R.id.spinnerModule);
        cliniqueDAO = new CliniqueDAO(getBaseContext());
        userDAO = new UserDAO(getBaseContext());
        // Replaces the empty Clinique and User built at field initialisation with the active ones
        // stored through the DAOs.
        clinique = cliniqueDAO.getCliniqueActive();
        user = userDAO.getUserActive();
        setSpinnerModule();

    }

    public void setBtnVider(View view) {
        Intent intent = new Intent(getBaseContext(), DemandeAccesActivity.class);
        startActivity(intent);
        finish();
    }

    public void setBtnvalider( View view) {
        Boolean valid = false;
        // The module is checked first, so when both inputs are missing only the module alert is
        // shown. An empty string is the blank first list entry, meaning nothing was chosen.
        if (spinnerModule.getSelectedItem().toString().equalsIgnoreCase("")  )
            Alerte.getAlerte(DemandeAcceeActivity.this, valid, "Veuillez choisir le module !");
        else if(edtObser.getText().toString().equalsIgnoreCase(""))
            Alerte.getAlerte(DemandeAcceeActivity.this, valid, "Veuillez choisir une observation !");
        else
            { valid = true;
                Alerte.getAlerte(DemandeAcceeActivity.this, valid ,"L'action est effectu\u00e9e avec succ\u00e8es ");}
        // Runs after every branch, so the observation text is emptied even when an alert reports a
        // missing input.
        edtObser.setText("");
    }

    public void setSpinnerModule() {
        spinnerModule.setTitle("Module : ");
        spinnerModule.setPositiveButton("Fermer");
        ArrayList<String> arrayList = new ArrayList<>();
        // The blank entry sits at index 0 so that the initial selection counts as no module for
        // the check in setBtnvalider.
        arrayList.add("");
        arrayList.add("Dossier Soin");
        arrayList.add("Facturation");
        arrayList.add("Endoscopie");
        arrayList.add("Fichier De Base");
        arrayList.add("Caisse");
        arrayList.add("Accord Remise");
        arrayList.add("Correction");
        arrayList.add("Autre");
        ArrayAdapter<String> moduleAdapter = new ArrayAdapter<String>(DemandeAcceeActivity.this,
                android.R.layout.simple_spinner_dropdown_item, arrayList);
        spinnerModule.setAdapter(moduleAdapter);

    }


    public void setBtnFermer( View view) {

        Intent intent = new Intent(getBaseContext(), DemandeAccesActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), DemandeAccesActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }


}

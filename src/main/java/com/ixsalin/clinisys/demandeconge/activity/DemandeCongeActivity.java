/*
 * Lets the connected user fill in and send a leave request for their own employee record through a
 * remote web service. onCreate checks that the server is reachable and starts GetDetail. GetDetail
 * loads the employee, the annual balance, the pending days and the RH flag, then starts GetData.
 * GetData loads the leave types and four company parameters, fills the type spinner and may start
 * BigAffiche for the interim list. The date, half-day and hour pickers keep txtNbrJour in step
 * with the chosen dates. setBtnvalider builds an AjoutDemandeCon, checks the form and the balance,
 * and hands the request to addDemande. employer, solde, joursEnCours and the ParamSoc fields are
 * shared by all these steps, and the listeners read them assuming the tasks have already filled
 * them.
 */
package com.ixsalin.clinisys.demandeconge.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.helper.Alerte;
import com.ixsalin.clinisys.demandeconge.helper.OtherFunction;
import com.ixsalin.clinisys.demandeconge.helper.SearchableSpinner;
import com.ixsalin.clinisys.demandeconge.medecin.activity.ListPersonnelActivity;
import com.ixsalin.clinisys.demandeconge.model.AjoutDemandeCon;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.Employer;
import com.ixsalin.clinisys.demandeconge.model.ParamSoc;
import com.ixsalin.clinisys.demandeconge.model.TypeConge;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.ixsalin.clinisys.demandeconge.webservice.DemandeCongeWSService;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Views are looked up once in onCreate. The public methods that take a View (setupDateDebut,
 * setBtnvalider, setBtnVider and so on) are the form's button handlers. Every handler reads state
 * left by the three AsyncTasks below.
 */
public class DemandeCongeActivity extends AppCompatActivity {
    //UI
    ///**********************///
    TextView descrip;
    CircleImageView icon;
    SearchableSpinner spinnerTypeConge, spinnerInterime;
    /**
     * Kept as plain View because only their enabled state is toggled, to lock or unlock the date
     * pickers.
     */
    View btnFilterD, btnFilterF;
    LinearLayout linJour, linHeure,linRadio,linInterime,LinSansInterim;
    TextView edtDateD, edtDateF, edtHeureF, edtHeureD,demiJour, txtNbrJour;
    RadioGroup rb_groupe;
    RadioButton rb_matin, rb_midi;
    CheckBox checkboxDemiJour;
    EditText edtNumTel, edtObser,edtSansInterime;
    Button btnAnnuler,btnValider;
    /**
     * Empty placeholders. onCreate replaces clinique and user with the stored active ones, and
     * GetDetail replaces employer with the record fetched for the user's matricule.
     */
    Employer employer = new Employer();
    Clinique clinique= new Clinique();
    User user=new User();
    TimePickerDialog heurePickerDialog;
    /**
     * Stay null until GetData runs. They hold the parameters InterimObligatoire,
     * afficheautorisation, parametrageRH and H_RC, and the spinner filter, the pickers and
     * setBtnvalider call getValeur on them.
     */
    ParamSoc paramSoc,paramSocAutorisation,paramSocInterime, paramSocNbrJour, paramSocRecuperation;
    //WEBSERVICE
    ///**********************///
    ArrayList<TypeConge>typeConges=new ArrayList<>();
    /**
     * Replaced by BigAffiche. setBtnvalider finds the chosen interim's matricule by matching "nom
     * prénom" text against this list.
     */
    ArrayList<Employer> listInterime=new ArrayList<>();
    //HELPER
    ///**********************///

    DatePickerDialog datePickerDialog;
    /**
     * Captured when the activity is created. Both date pickers open at this year, month and day.
     */
    public Calendar calendar = Calendar.getInstance();
    //LISTES ET VARIABLES
    ///**********************///

    String interimeSelected="",solde,joursEnCours;

    //AUTRE
    ///**********************///
    CliniqueDAO cliniqueDAO;
    /**
     * Set to true by GetDetail.onPostExecute when the user's matricule is in the RH validator
     * list. GetData runs afterwards, so the type filter and the annual balance check see the final
     * value.
     */
    Boolean isRh=false;
    UserDAO userDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or each of them would
        // return null.
        setContentView(R.layout.activity_demande_conge);

        descrip=(TextView) findViewById(R.id.descrip);
        icon=(CircleImageView) findViewById(R.id.icon);
        spinnerTypeConge=(SearchableSpinner) findViewById(R.id.spinnerTypeConge);
        spinnerInterime=(SearchableSpinner) findViewById(R.id.spinnerInterime);
        edtDateD=(TextView)findViewById(R.id.edtDateD);
        edtDateF=(TextView)findViewById(R.id.edtDateF);
        linJour=(LinearLayout)findViewById(R.id.LinJour);
        linRadio=(LinearLayout)findViewById(R.id.linRadio);
        linHeure=(LinearLayout)findViewById(R.id.linHeure);

        demiJour=(TextView)findViewById(R.id.demiJour);
        edtHeureD=(TextView)findViewById(R.id.edtHeureD);
        edtHeureF=(TextView)findViewById(R.id.edtHeureF);
        rb_groupe=(RadioGroup)findViewById(R.id.rb_groupe);
        rb_matin=(RadioButton)findViewById(R.id.rb_matin);
        rb_midi=(RadioButton)findViewById(R.id.rb_midi);
        checkboxDemiJour=(CheckBox)findViewById(R.id.checkboxDemiJour);
        txtNbrJour=(TextView)findViewById(R.id.txtNbrJour);

        edtNumTel=(EditText)findViewById(R.id.edtNumTel);
        edtObser=(EditText)findViewById(R.id.edtObser);
        edtSansInterime=(EditText)findViewById(R.id.edtSansInterime);
        LinSansInterim=(LinearLayout) findViewById(R.id.LinSansInterim);
        linInterime=(LinearLayout) findViewById(R.id.linInterime);

        btnFilterD= findViewById(R.id.btnFilterD);
        btnFilterF= findViewById(R.id.btnFilterF);
        btnAnnuler=(Button)findViewById(R.id.btnAnnuler);
        btnValider=(Button)findViewById(R.id.btnValider);


        // The DAOs read the locally stored active clinic and user. clinique.getUrlCli(user) is the
        // server address that every task passes to DemandeCongeWSService.Connection.
        cliniqueDAO=new CliniqueDAO(getBaseContext());
        userDAO=new UserDAO(getBaseContext());
        clinique=cliniqueDAO.getCliniqueActive();
        user=userDAO.getUserActive();
        // Runs before isConnectedToServer, which is called here on the main thread, and before the
        // listeners that call the web service directly from UI callbacks.
        OtherFunction.strictMode();
        // When the server is reachable, GetDetail starts the load chain GetDetail → GetData →
        // BigAffiche. Otherwise an alert is shown and the buttons and date fields are disabled,
        // and the spinners stay without adapters.
        if (OtherFunction.isConnectedToServer(clinique.getUrlCli(user))) {
            btnValider.setEnabled(true);
            btnAnnuler.setEnabled(true);
            new GetDetail().execute();
        } else {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Veuillez vérifier votre connexion !");
            btnValider.setEnabled(false);
            btnAnnuler.setEnabled(false);
            btnFilterD.setEnabled(false);
            btnFilterF.setEnabled(false);
            edtDateD.setEnabled(false);
            edtDateF.setEnabled(false);
        }
    }
    /**
     * Called once from GetData.onPostExecute. It builds the label list, filters it for non-RH
     * users, preselects the first real type and then installs the type, half-day and radio
     * listeners. Those listeners read paramSocNbrJour and employer, both loaded earlier in the
     * chain.
     */
    public void setSpinnerConge(ArrayList<TypeConge> typeConges) {
        spinnerTypeConge.setTitle("Type de congé : ");
        spinnerTypeConge.setPositiveButton("Fermer");
        final ArrayList<String> listConge = new ArrayList<String>();
        // Index 0 is a blank entry meaning "no type". setTextDemiJour's "" case and
        // setBtnvalider's "Veuillez choisir le type" check both depend on it.
        listConge.add("");
        for (int i = 0; i < typeConges.size(); i++) {
            listConge.add(typeConges.get(i).getLibRepos());
        }

        // Non-RH users never see CONGE MALADIE or CONGE MATERNITE. They also lose AUTORISATION
        // when afficheautorisation is "false". Labels are matched exactly, case included.
        if (isRh == false) {
            for (int i = 0; i < listConge.size(); i++) {
                switch (listConge.get(i)) {
                    //SEULS LES RH VOIENT LE CONGE MALADIE
                    case "CONGE MALADIE":
                        // i-- makes the loop re-examine the index that the next label shifted
                        // into. For ["", "CONGE MALADIE", "CONGE MATERNITE"], removing index 1
                        // sets i to 0, then i++ checks index 1, which now holds CONGE MATERNITE.
                        listConge.remove(i);
                        i--;
                        break;
                    //MASQUER L'AUTORISATION DE LA LISTE DES CONGES SI LE PARAM SOC AFFICHEAUTORISATION = false
                    case "AUTORISATION":
                        // Any value other than "false", in any case, keeps AUTORISATION in the
                        // list.
                        if(paramSocAutorisation.getValeur().equalsIgnoreCase("false")){
                            listConge.remove(i);
                            i--;
                        }
                        break;
                    case "CONGE MATERNITE":
                        listConge.remove(i);
                        i--;
                        break;
                }
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(DemandeCongeActivity.this, android.R.layout.simple_spinner_dropdown_item, listConge);
        spinnerTypeConge.setAdapter(adapter);
        String exemple = "";
        // Picks the first label after filtering. When only the blank entry is left, get(1) throws,
        // exemple stays "" and the loop below selects index 0.
        try {
             exemple = listConge.get(1);
        }catch (Exception e){

        }

        // Selects every label equal to exemple, ignoring case. With duplicate labels the last one
        // found stays selected.
        for (int i = 0; i < listConge.size(); i++) {
            if (listConge.get(i).equalsIgnoreCase((exemple))) {
                spinnerTypeConge.setSelection(i);
            }
        }
        // The list always holds at least the blank entry, so getSelectedItem returns an item here.
        Log.d("spinSel",spinnerTypeConge.getSelectedItem().toString());
        spinnerTypeConge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the type refreshes the panels and the balance text, then clears both
                // dates and the day count. A count worked out under one type's rules is therefore
                // never carried over to another type.
                setTextDemiJour(spinnerTypeConge.getSelectedItem().toString());
                edtDateF.setText("");
                edtDateD.setText("");
                txtNbrJour.setText("");
                Log.d("selecteedd",spinnerTypeConge.getSelectedItem().toString());

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Checking the box shows the morning/afternoon radios. If a radio is already chosen, the
        // missing date is filled from the other one and the count is fixed, with the end date
        // locked. Unchecking hides the radios, unlocks the end date and clears both dates and the
        // count.
        checkboxDemiJour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    OtherFunction.showView(linRadio);
                    if (rb_matin.isChecked() || rb_midi.isChecked()) {
                        // Only the start date is set: the end date becomes the same day, giving
                        // one half-day (0.5).
                        if (edtDateD.getText().length() != 0 && edtDateF.getText().length() == 0) {
                            edtDateF.setEnabled(false);
                            btnFilterF.setEnabled(false);
                            txtNbrJour.setText("0.5");
                            edtDateF.setText(edtDateD.getText().toString());
                        }
                        else if (edtDateD.getText().length() == 0 && edtDateF.getText().length() != 0) {
                            edtDateF.setEnabled(false);
                            btnFilterF.setEnabled(false);
                            txtNbrJour.setText("0.5");
                            edtDateD.setText(edtDateF.getText().toString());
                        }
                        else if (edtDateD.getText().length() != 0 && edtDateF.getText().length() != 0) {

                            // Both dates are set. In the afternoon case, for an employee whose
                            // jourSurDeux is "false" when parametrageRH is "true", the count
                            // becomes the service's RH days for the end date plus 0.5; a reply of
                            // 1 shows "1.5". In every other case the range collapses onto the end
                            // date with a count of 0.5.
                            if (rb_midi.isChecked() && employer.getJourSurDeux().equalsIgnoreCase("false") && paramSocNbrJour.getValeur().equalsIgnoreCase("true")) {
                                int nbrCongeRH = DemandeCongeWSService.getNbrJoursRH(user.getMatricule(), edtDateF.getText().toString(), employer.getJourSurDeux());
                                txtNbrJour.setText(String.valueOf(nbrCongeRH + 0.5));
                            }else{
                                edtDateF.setEnabled(false);
                                btnFilterF.setEnabled(false);
                                txtNbrJour.setText("0.5");
                                edtDateD.setText(edtDateF.getText().toString());
                            }
                        }
                    }
                }
                else {
                    OtherFunction.hideView(linRadio);
                    edtDateF.setEnabled(true);
                    btnFilterF.setEnabled(true);
                    edtDateD.setText("");
                    edtDateF.setText("");
                    txtNbrJour.setText("");
                }
            }
        });
        // Picking either radio applies the same three cases as the checkbox listener. In the
        // rb_matin case rb_midi is no longer checked, because the group allows a single choice, so
        // the RH branch is skipped and the count becomes 0.5.
        rb_groupe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.rb_matin:
                        if (edtDateD.getText().length() != 0 && edtDateF.getText().length() == 0) {
                            edtDateF.setEnabled(false);
                            btnFilterF.setEnabled(false);
                            txtNbrJour.setText("0.5");
                            edtDateF.setText(edtDateD.getText().toString());

                        } else if (edtDateD.getText().length() == 0 && edtDateF.getText().length() != 0) {
                            edtDateF.setEnabled(false);
                            btnFilterF.setEnabled(false);
                            txtNbrJour.setText("0.5");
                            edtDateD.setText(edtDateF.getText().toString());
                        } else if (edtDateD.getText().length() != 0 && edtDateF.getText().length() != 0) {

                            if (rb_midi.isChecked() && employer.getJourSurDeux().equalsIgnoreCase("false") && paramSocNbrJour.getValeur().equalsIgnoreCase("true")) {
                                int nbrCongeRH = DemandeCongeWSService.getNbrJoursRH(user.getMatricule(), edtDateF.getText().toString(), employer.getJourSurDeux());
                                txtNbrJour.setText(String.valueOf(nbrCongeRH + 0.5));
                            }else{
                                edtDateF.setEnabled(false);
                                btnFilterF.setEnabled(false);
                                txtNbrJour.setText("0.5");
                                edtDateD.setText(edtDateF.getText().toString());
                            }
                        }
                        break;
                    // Afternoon choice. With both dates set and the RH conditions met, the count
                    // is getNbrJoursRH for the end date plus 0.5, as in the checkbox listener.
                    case R.id.rb_midi:
                        if (edtDateD.getText().length() != 0 && edtDateF.getText().length() == 0) {
                            edtDateF.setEnabled(false);
                            btnFilterF.setEnabled(false);
                            txtNbrJour.setText("0.5");
                            edtDateF.setText(edtDateD.getText().toString());

                        } else if (edtDateD.getText().length() == 0 && edtDateF.getText().length() != 0) {
                            edtDateF.setEnabled(false);
                            btnFilterF.setEnabled(false);
                            txtNbrJour.setText("0.5");
                            edtDateD.setText(edtDateF.getText().toString());
                        } else if (edtDateD.getText().length() != 0 && edtDateF.getText().length() != 0) {

                            if (rb_midi.isChecked() && employer.getJourSurDeux().equalsIgnoreCase("false") && paramSocNbrJour.getValeur().equalsIgnoreCase("true")) {
                                int nbrCongeRH = DemandeCongeWSService.getNbrJoursRH(user.getMatricule(), edtDateF.getText().toString(), employer.getJourSurDeux());
                                txtNbrJour.setText(String.valueOf(nbrCongeRH + 0.5));
                            }else{
                                edtDateF.setEnabled(false);
                                btnFilterF.setEnabled(false);
                                txtNbrJour.setText("0.5");
                                edtDateD.setText(edtDateF.getText().toString());
                            }
                        }
                        break;
                }
            }
        });

    }

    /**
     * Called from BigAffiche.onPostExecute. Display names are "nom prénom" with a blank at index
     * 0. Picking a name hides the no-interim reason block, and picking the blank shows it again so
     * that a reason can be typed.
     */
    public void setSpinnerInterime(ArrayList<Employer> employers) {
        spinnerInterime.setTitle("Liste Interimes : ");
        spinnerInterime.setPositiveButton("Fermer");
        // A local list of display strings that shadows the Employer field of the same name.
        // setBtnvalider matches against the field, not against this list.
        ArrayList<String> listInterime = new ArrayList<String>();
        listInterime.add("");
        for (int i = 0; i < employers.size(); i++) {
            listInterime.add(employers.get(i).getNomemp() + " " + employers.get(i).getPrenemp());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(DemandeCongeActivity.this, android.R.layout.simple_spinner_dropdown_item, listInterime);
        spinnerInterime.setAdapter(adapter);
        spinnerInterime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spinnerInterime.getSelectedItem().toString().equalsIgnoreCase("")) {
                    OtherFunction.hideView(LinSansInterim);
                }else{
                    OtherFunction.showView(LinSansInterim);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Opens at the activity's creation date. On a pick, the date is formatted by
     * OtherFunction.getDate and written as the start, the type-specific rules lock or unlock the
     * end date, and the count is worked out again once both dates exist.
     */
    public void setupDateDebut(View view) {
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                String dateDebut = OtherFunction.getDate(calendar.getTimeInMillis());
                if (edtDateF.getText().length() != 0) {
                    // Following its own comment, this branch handles a start after the current
                    // end. Both fields take the new date, so the range is never left inverted.
                    if (OtherFunction.isDateEndBefore(dateDebut, edtDateF.getText().toString()))// si date debut > date fin
                    {
                        edtDateD.setText(dateDebut);
                        edtDateF.setText(dateDebut);
                    }
                    else {
                        edtDateD.setText(dateDebut);
                    }
                } else {
                    edtDateD.setText(dateDebut);
                }

                // AUTORISATION is a same-day, hour-based request: the end is locked to the start
                // and the day count is 0.
                if(spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("autorisation")){
                    edtDateF.setText(dateDebut);
                    edtDateF.setEnabled(false);
                    btnFilterF.setEnabled(false);
                    txtNbrJour.setText("0");
                }
                else if(spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("recuperation")){
                    if(paramSocRecuperation.getValeur().equalsIgnoreCase("true")) {
                        edtDateF.setText(dateDebut);
                        edtDateF.setEnabled(false);
                        btnFilterF.setEnabled(false);
                        txtNbrJour.setText("0");
                    }
                    else{
                        edtDateF.setEnabled(true);
                        btnFilterF.setEnabled(true);
                    }
                }
                else if (spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("conge annuel")){
                    // Annual half-day with a radio chosen: the end is locked to the start, and the
                    // count is 0.5, or RH days plus 0.5 for an afternoon under the parametrageRH
                    // rule. With no radio chosen yet, nothing changes here.
                    if (checkboxDemiJour.isChecked() ) {
                        if (rb_matin.isChecked() || rb_midi.isChecked()) {
                            edtDateF.setText(dateDebut);
                            edtDateF.setEnabled(false);
                            btnFilterF.setEnabled(false);
                            if (rb_midi.isChecked() && employer.getJourSurDeux().equalsIgnoreCase("false") && paramSocNbrJour.getValeur().equalsIgnoreCase("true")) {
                                int nbrCongeRH = DemandeCongeWSService.getNbrJoursRH(user.getMatricule(), edtDateF.getText().toString(), employer.getJourSurDeux());
                                txtNbrJour.setText(String.valueOf(nbrCongeRH + 0.5));
                            }else{
                                txtNbrJour.setText("0.5");
                            }
                        }
                    } else {
                        edtDateF.setEnabled(true);
                        btnFilterF.setEnabled(true);
                    }
                }
                else {
                    edtDateF.setEnabled(true);
                    btnFilterF.setEnabled(true);
                }
                // Until both dates are filled the count is left as it is.
                if (edtDateF.getText().length() == 0 || edtDateD.getText().length() == 0) {

                } else {
                    // Second pass over the count once the range is complete. Hour-based types get
                    // 0, annual half-days get 0.5 or RH days plus 0.5, which calls the service
                    // again, and all other cases go to calculNbrJours with the new start and the
                    // current end.
                    if (spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("autorisation") || (spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("recuperation") &&
                            paramSocRecuperation.getValeur().equalsIgnoreCase("true"))) {
                        txtNbrJour.setText("0");
                    } else {
                        if (checkboxDemiJour.isChecked() && spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("conge annuel")) {

                            if (rb_midi.isChecked()&& employer.getJourSurDeux().equalsIgnoreCase("false") && paramSocNbrJour.getValeur().equalsIgnoreCase("true")) {
                                int nbrCongeRH = DemandeCongeWSService.getNbrJoursRH(user.getMatricule(), edtDateF.getText().toString(), employer.getJourSurDeux());
                                txtNbrJour.setText(String.valueOf(nbrCongeRH + 0.5));
                            }else{
                                txtNbrJour.setText("0.5");
                            }
                        } else {
                            calculNbrJours(dateDebut, edtDateF.getText().toString());
                        }
                    }
                }
            }
        }, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        datePickerDialog.setTitle("Date Début");
        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");

    }

    /**
     * Mirror of setupDateDebut for the end date. Its count rules differ: AUTORISATION gives 0, an
     * annual half-day always gives 0.5 with no RH addition, and everything else, hour-based
     * RECUPERATION included, goes to calculNbrJours.
     */
    public void setupDateFin(View view) {
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                String dateFin = OtherFunction.getDate(calendar.getTimeInMillis());
                if (edtDateD.getText().length() != 0) {
                    // The helper is called with (start, new end). A true result moves the start
                    // onto the new end so the range stays ordered.
                    if (OtherFunction.isDateEndBefore(edtDateD.getText().toString(), dateFin) == false) {
                        edtDateF.setText(dateFin);
                    } else {// si date fin < date debut
                        edtDateF.setText(dateFin);
                        edtDateD.setText(dateFin);
                    }
                } else {
                    edtDateF.setText(dateFin);
                }
                // The count is only computed when a start date exists; a lone end date leaves
                // txtNbrJour unchanged.
                if (edtDateD.getText().length() != 0) {
                    if(spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("autorisation")){
                        txtNbrJour.setText("0");
                    }
                    else {
                        if(checkboxDemiJour.isChecked() && spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("conge annuel")){
                            txtNbrJour.setText("0.5");
                        }
                        else {
                            calculNbrJours(edtDateD.getText().toString(), dateFin);
                        }
                    }
                }
            }
        }, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        datePickerDialog.setTitle("Date Fin");
        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
    }
    /**
     * Opens at 08:00 in 24-hour mode. The choice is written as zero-padded HH:mm, so 9 h 15 gives
     * "09:15". A start is refused and cleared with an alert when CompareHeure reports it against
     * an existing end; with no end set, any start is accepted.
     */
    public void setupHeureDebut(View view) {
        heurePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                String heureDebut = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
                if (!edtHeureF.getText().toString().equalsIgnoreCase("")) {
                    if (OtherFunction.CompareHeure(heureDebut,edtHeureF.getText().toString()) == false) {
                        edtHeureD.setText(heureDebut);
                    } else {
                        Alerte.getAlerte(DemandeCongeActivity.this,false,"L'heure début doit être inférieur à l'heure fin !");
                        edtHeureD.setText("");
                    }
                }
                else{

                    edtHeureD.setText(heureDebut);
                }
            }
        }, 8, 0, true);
        heurePickerDialog.setThemeDark(false);
        // Hours step by 1 and minutes by 15 in the picker.
        heurePickerDialog.setTimeInterval(1, 15);
        heurePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        heurePickerDialog.setTitle("Heure début");
        heurePickerDialog.show(getFragmentManager(), "DatePickerDialog");
    }
    /**
     * Opens at 09:00. The new end is always compared with whatever the start field holds,
     * including an empty text, and is cleared with an alert when CompareHeure returns true.
     */
    public void setupHeureFin(View view) {
        heurePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                String heureFin = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
                if (OtherFunction.CompareHeure(edtHeureD.getText().toString(), heureFin) == false) {
                    edtHeureF.setText(heureFin);
                } else {
                    Alerte.getAlerte(DemandeCongeActivity.this,false,"L'heure fin doit être supérieur à l'heure début !");
                    edtHeureF.setText("");
                }
            }
        }, 9, 0, true);
        heurePickerDialog.setThemeDark(false);
        heurePickerDialog.setTimeInterval(1, 15);
        heurePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        heurePickerDialog.setTitle("Heure fin");
        heurePickerDialog.show(getFragmentManager(), "DatePickerDialog");
    }
    /**
     * Called on every type change. It first refreshes the generic header with the annual pending
     * days, then each label case sets which panels are visible and rewrites the header with the
     * pending count for that type's code. solde is reloaded only for CONGE ANNUEL and
     * RECUPERATION, so other cases show the last loaded balance.
     */
    public void setTextDemiJour(String selectedItem) {
        joursEnCours= DemandeCongeWSService.getsoldeDemande(employer.getMatemp(),"CA");
        // replace(".0", "") trims whole numbers for display, so "3.0" shows as "3" and "2.5" is
        // unchanged.
        descrip.setText(OtherFunction.fromHtml("<b>"+ employer.getMatemp()+" "+employer.getNomemp()+" "+employer.getPrenemp()+"</b>"+ "<br>Solde : <b>"+solde+" jours<br></b> Nbr jours en cours : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
        // Labels are matched exactly and in upper case, unlike the equalsIgnoreCase checks used by
        // the pickers and by setBtnvalider.
        switch (selectedItem){
            // The checkbox is reset to unchecked and enabled. If it was checked, the checkbox
            // listener also hides the radios and clears the dates.
            case "CONGE ANNUEL":
                OtherFunction.showView(linJour);
                demiJour.setText("Demi journée");
                checkboxDemiJour.setChecked(false);
                checkboxDemiJour.setEnabled(true);
                OtherFunction.hideView(linHeure);
                solde = DemandeCongeWSService.getSoldConge(employer.getMatemp());
                joursEnCours= DemandeCongeWSService.getsoldeDemande(employer.getMatemp(),"CA");
                descrip.setText(OtherFunction.fromHtml("<b>"+ employer.getMatemp()+" "+employer.getNomemp()+" "+employer.getPrenemp()+"</b>"+ "<br>Solde de congé : <b>"+solde+" jours<br></b> Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
                break;
            case "CONGE MALADIE":
                OtherFunction.hideView(linJour);
                OtherFunction.hideView(linHeure);
                OtherFunction.hideView(linRadio);
                joursEnCours= DemandeCongeWSService.getsoldeDemande(employer.getMatemp(),"CM");
                descrip.setText(OtherFunction.fromHtml("<b>"+ employer.getMatemp()+" "+employer.getNomemp()+" "+employer.getPrenemp()+"</b>"+ "<br>Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
                break;
            case "CONGE MARIAGE":
                OtherFunction.hideView(linJour);
                OtherFunction.hideView(linHeure);
                OtherFunction.hideView(linRadio);
                joursEnCours= DemandeCongeWSService.getsoldeDemande(employer.getMatemp(),"CG");
                descrip.setText(OtherFunction.fromHtml("<b>"+ employer.getMatemp()+" "+employer.getNomemp()+" "+employer.getPrenemp()+"</b>"+ "<br>Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
                break;
            // The checkbox is forced on and disabled to mean "by the hour". Checking it fires the
            // checkbox listener, which shows linRadio, so hideView(linRadio) must come after
            // setChecked for the radios to stay hidden. The hours default to 10:00–11:00.
            case "AUTORISATION":
                OtherFunction.showView(linJour);
                demiJour.setText("Par heure");
                checkboxDemiJour.setChecked(true);
                checkboxDemiJour.setEnabled(false);
                OtherFunction.showView(linHeure);
                OtherFunction.hideView(linRadio);
                edtHeureD.setText("10:00");
                edtHeureF.setText("11:00");
                joursEnCours= DemandeCongeWSService.getsoldeDemande(employer.getMatemp(),"A");
                descrip.setText(OtherFunction.fromHtml("<b>"+ employer.getMatemp()+" "+employer.getNomemp()+" "+employer.getPrenemp()+"</b>"+ "<br>Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
                break;
            case "RECUPERATION":
                if(paramSocRecuperation.getValeur().equalsIgnoreCase("true")){
                    OtherFunction.showView(linJour);
                    demiJour.setText("Par heure");
                    checkboxDemiJour.setChecked(true);
                    checkboxDemiJour.setEnabled(false);
                    OtherFunction.showView(linHeure);
                    OtherFunction.hideView(linRadio);
                    edtHeureD.setText("10:00");
                    edtHeureF.setText("11:00");
                    // solde is overwritten here with the recuperation balance, shown in hours in
                    // this branch and in days in the next. setBtnvalider checks the request
                    // against this value; CONGE ANNUEL loads the annual balance again.
                    solde = DemandeCongeWSService.getSoldCongeRecuperation(employer.getMatemp());
                    joursEnCours = DemandeCongeWSService.getsoldeDemande(employer.getMatemp(),"RC");
                    descrip.setText(OtherFunction.fromHtml("<b>"+ employer.getMatemp()+" "+employer.getNomemp()+" "+employer.getPrenemp()+"</b>"+ "<br>Solde de congé : <b>"+solde+" heures <br></b> Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" heures</b>"));
                }else{
                    OtherFunction.hideView(linJour);
                    OtherFunction.hideView(linHeure);
                    OtherFunction.hideView(linRadio);
                    solde = DemandeCongeWSService.getSoldCongeRecuperation(employer.getMatemp());
                    joursEnCours = DemandeCongeWSService.getsoldeDemande(employer.getMatemp(),"RC");
                    descrip.setText(OtherFunction.fromHtml("<b>"+ employer.getMatemp()+" "+employer.getNomemp()+" "+employer.getPrenemp()+"</b>"+ "<br>Solde de congé : <b>"+solde+" jours <br></b> Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
                }
                break;
            // Like maternity and marriage, this type has no day, hour or half-day panel and no
            // balance reload.
            case "CONGE SANS SOLDE":
                OtherFunction.hideView(linJour);
                OtherFunction.hideView(linHeure);
                OtherFunction.hideView(linRadio);
                joursEnCours= DemandeCongeWSService.getsoldeDemande(employer.getMatemp(),"CS");
                descrip.setText(OtherFunction.fromHtml("<b>"+ employer.getMatemp()+" "+employer.getNomemp()+" "+employer.getPrenemp()+"</b>"+ "<br>Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
                break;
            case "CONGE MATERNITE":
                OtherFunction.hideView(linJour);
                OtherFunction.hideView(linHeure);
                OtherFunction.hideView(linRadio);
                joursEnCours= DemandeCongeWSService.getsoldeDemande(employer.getMatemp(),"CT");
                descrip.setText(OtherFunction.fromHtml("<b>"+ employer.getMatemp()+" "+employer.getNomemp()+" "+employer.getPrenemp()+"</b>"+ "<br>Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
                break;
            // The blank entry hides every panel and clears the header.
            case "":
                OtherFunction.hideView(linJour);
                OtherFunction.hideView(linHeure);
                OtherFunction.hideView(linRadio);
                descrip.setText("");
                break;
            // Unknown labels hide the panels but keep the generic header written at the top.
            default:
                OtherFunction.hideView(linJour);
                OtherFunction.hideView(linHeure);
                OtherFunction.hideView(linRadio);
                break;
        }
    }
    /**
     * Builds the whole request first, including a service call for RH days, then validates in a
     * fixed order: type, start, end, phone, interim reason, then type-specific checks. The first
     * failing check shows an alert and nothing is sent.
     */
    public void setBtnvalider(View view) {
        AjoutDemandeCon ajoutDemandeCon = new AjoutDemandeCon();
        ajoutDemandeCon.setMatricule(employer.getMatemp());
        ajoutDemandeCon.setDu(edtDateD.getText().toString());
        ajoutDemandeCon.setAu(edtDateF.getText().toString());
        // An empty count is sent as 0; otherwise the text is parsed, so "1.5" becomes 1.5.
        ajoutDemandeCon.setNbrjour(txtNbrJour.getText().length() == 0 ? 0 : Float.parseFloat(txtNbrJour.getText().toString()));
        ajoutDemandeCon.setTypeConge("");
        ajoutDemandeCon.setMotif(edtObser.getText().toString());
        ajoutDemandeCon.setInterime("");
        ajoutDemandeCon.setCordonnee(edtNumTel.getText().toString());
        // etat is 0 when the user has no responsible matricule (null or empty) and 1 otherwise.
        if ((user.getMatriculeresp() == null) || user.getMatriculeresp().isEmpty()) {
            ajoutDemandeCon.setEtat(0);
        }
        else{
            ajoutDemandeCon.setEtat(1);
        }
        ajoutDemandeCon.setUserCreate(user.getUserName());
        ajoutDemandeCon.setMatrespconnect(user.getMatricule());
        ajoutDemandeCon.setUsertrait(user.getUserName());
        ajoutDemandeCon.setNum("");
        ajoutDemandeCon.setObservResp("");
        ajoutDemandeCon.setResp("");
        ajoutDemandeCon.setExceptionnel(false);
        ajoutDemandeCon.setModifierDemande("false");
        ajoutDemandeCon.setAnnulerDemande("false");
        // The adapter is null when BigAffiche never ran because the interim section was hidden;
        // both interim fields are then sent empty.
        if (spinnerInterime.getAdapter() != null) {
            if (!spinnerInterime.getSelectedItem().toString().equalsIgnoreCase("")) {
                // Names are matched case-insensitively on "nom prénom". With two identical names
                // the last match's matricule is sent.
                for (int i = 0; i < listInterime.size(); i++) {
                    interimeSelected = spinnerInterime.getSelectedItem().toString();
                    if ((listInterime.get(i).getNomemp() + " " + listInterime.get(i).getPrenemp()).equalsIgnoreCase(interimeSelected)) {
                        ajoutDemandeCon.setInterime(listInterime.get(i).getMatemp());
                    }
                }
                ajoutDemandeCon.setMotifInterim("");
            }
            else{
                ajoutDemandeCon.setInterime("");
                ajoutDemandeCon.setMotifInterim(edtSansInterime.getText().toString());
            }
        }
        else{
            ajoutDemandeCon.setInterime("");
            ajoutDemandeCon.setMotifInterim("");
        }

        // Maps the selected label to its code. If nothing matches, as with the blank entry,
        // typeConge keeps the "" set above.
        for (int i = 0; i < typeConges.size(); i++) {
            if (typeConges.get(i).getLibRepos().equalsIgnoreCase(spinnerTypeConge.getSelectedItem().toString())) {
                ajoutDemandeCon.setTypeConge(typeConges.get(i).getCodeRepos());
            }
        }
        // An annual half-day always sends 10:00–12:00. Every other type sends whatever the hour
        // fields hold, which may be empty or left over from a type chosen earlier.
        if(ajoutDemandeCon.getTypeConge().equalsIgnoreCase("CA") && checkboxDemiJour.isChecked())
        {
            ajoutDemandeCon.setHeureDebut("10:00");
            ajoutDemandeCon.setHeureFin("12:00");
        }
        else{
            ajoutDemandeCon.setHeureDebut(edtHeureD.getText().toString());
            ajoutDemandeCon.setHeureFin(edtHeureF.getText().toString());
        }
        // For RC with H_RC "true", the hour count is the parsed string from calculNbrHours over
        // the two hour fields. For anything else "00.00" parses to 0.0.
        float nbrHeureRecup = Float.parseFloat((ajoutDemandeCon.getTypeConge().equalsIgnoreCase("RC")) &&
                (paramSocRecuperation.getValeur().equalsIgnoreCase("true")) ?
                        OtherFunction.calculNbrHours(edtHeureD.getText().toString(),edtHeureF.getText().toString()):"00.00");
        ajoutDemandeCon.setHeureRecuperaton(nbrHeureRecup);

        // parHeure is true for annual half-days, which also get "am" or "pm", and for RC and A. It
        // is false for the remaining types and is not set for a full-day annual request.
        if(ajoutDemandeCon.getTypeConge().equalsIgnoreCase("CA"))
        {
            if(checkboxDemiJour.isChecked())
            {
                ajoutDemandeCon.setParHeure(true);// demi-journée
                if(rb_matin.isChecked() == true)
                {
                    ajoutDemandeCon.setValDemiJour("am");
                }
                else if(rb_midi.isChecked() == true)
                {
                    ajoutDemandeCon.setValDemiJour("pm");
                }
            }
        }
        else if(ajoutDemandeCon.getTypeConge().equalsIgnoreCase("RC") || ajoutDemandeCon.getTypeConge().equalsIgnoreCase("A"))
        {
            ajoutDemandeCon.setParHeure(true);// heure
        }else{
            ajoutDemandeCon.setParHeure(false);
        }

        // RH days for the end date. An empty reply leaves nbrRH unset; any other reply must be an
        // integer string for parseInt.
        String nbrjrs = DemandeCongeWSService.getNbrcongeRH(ajoutDemandeCon.getMatricule(),ajoutDemandeCon.getAu(),employer.getJourSurDeux());
        if(!nbrjrs.equalsIgnoreCase("")){
            ajoutDemandeCon.setNbrRH(Integer.parseInt(nbrjrs));
        }

        Log.d("demandeLogg",ajoutDemandeCon.toString());
        if (spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("")) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Veuillez choisir le type de congé !");
        } else if (edtDateD.getText().length() == 0) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Veuillez saisir la date début !");
        } else if (edtDateF.getText().length() == 0) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Veuillez saisir la date fin !");
        }else if (edtNumTel.getText().length() == 0) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Veuillez saisir le numéro téléphone !");
        }else if (edtNumTel.getText().length() !=8) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "le numéro téléphone non valide !");
        }else if (spinnerInterime.getAdapter() !=null && spinnerInterime.getSelectedItem().toString().equalsIgnoreCase("") && edtSansInterime.getText().length() == 0) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Veuillez saisir le motif sans intérim !");
        } else {
            if (spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("recuperation"))
            {
                if(paramSocRecuperation.getValeur().equalsIgnoreCase("true"))
                {
                    if (edtHeureD.getText().length() == 0) {
                        Alerte.getAlerte(DemandeCongeActivity.this, false, "Veuillez saisir l'heure début !");
                    } else if(edtHeureF.getText().length() == 0) {
                        Alerte.getAlerte(DemandeCongeActivity.this, false, "Veuillez saisir l'heure fin !");
                    }
                    else
                    {
                        // The request is rejected when solde is the text "0.0" or when solde minus
                        // pending is below the requested count. With solde "10.0" and joursEnCours
                        // "8.0", a count of 3 fails (2 < 3) and a count of 2 passes.
                        if(!solde.equalsIgnoreCase("0.0") && !((Float.parseFloat(solde) - Float.parseFloat(joursEnCours)) < Float.parseFloat(txtNbrJour.getText().toString())))
                        {
                            // For an employee with jourSurDeux "true", the service counts the
                            // requested days for the user's matricule. A result of 0 means the
                            // date falls on a rest day, and the request is refused.
                            if(employer.getJourSurDeux().equalsIgnoreCase("true"))
                            {
                                int nbrJourDemande = DemandeCongeWSService.getNbrJourDemanderForEmployerJourSurDeux(user.getMatricule(), ajoutDemandeCon.getDu(), ajoutDemandeCon.getAu());
                                if (nbrJourDemande == 0)
                                {
                                    Alerte.getAlerte(DemandeCongeActivity.this, false, "Vous êtes en repos dans ce jour !");
                                }
                                else{
                                    addDemande(ajoutDemandeCon);
                                }
                            }
                            else{
                                addDemande(ajoutDemandeCon);
                            }
                        }
                        else
                        {
                            Alerte.getAlerte(DemandeCongeActivity.this, false, "Vous n'avez pas de solde congé !");
                            Log.d("calculSolde",String.valueOf(Float.parseFloat(solde) - Float.parseFloat(joursEnCours)));
                        }
                    }
                }
                else
                {
                    // Day-based recuperation uses the same balance rule, with no hour fields
                    // required.
                    if(!solde.equalsIgnoreCase("0.0") && !((Float.parseFloat(solde) - Float.parseFloat(joursEnCours)) < Float.parseFloat(txtNbrJour.getText().toString())))
                    {
                            addDemande(ajoutDemandeCon);
                    }
                    else
                    {
                        Alerte.getAlerte(DemandeCongeActivity.this, false, "Vous n'avez pas de solde congé !");
                        Log.d("calculSolde",String.valueOf(Float.parseFloat(solde) - Float.parseFloat(joursEnCours)));
                    }
                }

            }
            else if (spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("conge annuel")) {
                // RH users skip the annual balance check entirely.
                if(isRh == false) {
                    if (!solde.equalsIgnoreCase("0.0") && !((Float.parseFloat(solde) - Float.parseFloat(joursEnCours)) < Float.parseFloat(txtNbrJour.getText().toString()))) {
                        addDemande(ajoutDemandeCon);
                    } else {
                        Alerte.getAlerte(DemandeCongeActivity.this, false, "Vous n'avez pas de solde congé !");
                        Log.d("calculSolde", String.valueOf(Float.parseFloat(solde) - Float.parseFloat(joursEnCours)));
                    }
                }
                else{
                    addDemande(ajoutDemandeCon);
                }
            }
            else if (spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("autorisation")) {
                // AUTORISATION needs both hours and has no balance check.
                if (edtHeureD.getText().length() == 0) {
                    Alerte.getAlerte(DemandeCongeActivity.this, false, "Veuillez saisir l'heure début !");
                } else if(edtHeureF.getText().length() == 0) {
                    Alerte.getAlerte(DemandeCongeActivity.this, false, "Veuillez saisir l'heure fin !");
                } else {
                    addDemande(ajoutDemandeCon);
                }
            }
            else {
                // The remaining types are sent with no balance check.
                addDemande(ajoutDemandeCon);
            }
        }
    }
    /**
     * Sends the request synchronously and turns the reply into an alert by case-insensitive
     * comparison. Only "true" opens ListMesDemandesActivity and finishes this screen; a reply not
     * listed here shows nothing and keeps the form open.
     */
    public void addDemande(AjoutDemandeCon demandeCon)
    {
        String resultAdd = DemandeCongeWSService.addDemandeValider(demandeCon);
        if (resultAdd.equalsIgnoreCase("true")) {
            Alerte.getAlerte(DemandeCongeActivity.this, true, "Demande envoyée avec succès");
            startActivity(new Intent(DemandeCongeActivity.this, ListMesDemandesActivity.class));
            finish();
        }
        else if (resultAdd.equalsIgnoreCase("false")) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Echec d'ajout !");
        } else if (resultAdd.equalsIgnoreCase("existe")) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Il existe des demandes de congé dans cette période  !");
        }else if (resultAdd.equalsIgnoreCase("Planification en instance")) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, " Planification en instance !");
        } else if (resultAdd.equalsIgnoreCase("congé rejeté")) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Vous êtes interim dans cette période !");
        } else if (resultAdd.equalsIgnoreCase("congeDimanche")) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Dans ce jour, vous êtes en repos ou vous n'avez pas de solde congé !");
        } else if (resultAdd.equalsIgnoreCase("employeInactive")) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Employer inactive, vous ne pouvez pas passer une demande de congé !");
        } else if (resultAdd.equalsIgnoreCase("echecValidation")) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Vous ne pouvez pas passer un congé parce que vous êtes la validateur final");
        }
        else if (resultAdd.equalsIgnoreCase("interim exigent")) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Vous n'avez pas d'interim dans cette période ! Veuillez contacter le service RH !");
        }else if (resultAdd.equalsIgnoreCase("changerInterim")) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "vous devez choisir un intérim !");
        }else if (resultAdd.equalsIgnoreCase("demandeValideInIntegration")) {
            Alerte.getAlerte(DemandeCongeActivity.this, false, "Vous n'avez pas modifié cette demande ! La demande est validée dans l'integration");
        }
    }

    /**
     * Returns to ListPersonnelActivity and closes this screen.
     */
    public void setBtnFermer(View view) {
        startActivity(new Intent(getBaseContext(), ListPersonnelActivity.class));
        finish();
    }
    /**
     * Resets the form. It selects index 1 when the list holds more than the blank entry, so a
     * change of type fires the type listener. Unchecking the half-day box fires its listener,
     * which also clears the dates and the count.
     */
    public void setBtnVider(View view) {
        if (spinnerTypeConge.getAdapter().getCount() == 1) {
            spinnerTypeConge.setSelection(0);
        } else {
            spinnerTypeConge.setSelection(1);
        }
        edtDateD.setText("");
        edtDateF.setText("");
        txtNbrJour.setText("");
        spinnerInterime.setSelection(0);
        edtSansInterime.setText("");
        edtNumTel.setText("");
        edtObser.setText("");
        checkboxDemiJour.setChecked(false);
    }
    /**
     * Opens ListPersonnelActivity and finishes before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), ListPersonnelActivity.class));
        finish();
        super.onBackPressed();
    }
    /**
     * Works out the day count for DD..DF and writes it to txtNbrJour. For jourSurDeux "true", it
     * doubles the service's count of requested days (3 becomes 6). Otherwise it starts from the
     * calendar count and may drop Sundays and holidays before the RH addition. When jourSurDeux is
     * null, nothing is written.
     */
    public void calculNbrJours(String DD, String DF) {
        String ensemp = employer.getJourSurDeux();
        String matcon = user.getMatricule();
        String coefconge= employer.getCoefconge() ;
        int nbrJours = 0;
        // Holidays in the range are fetched up front, even in the branches that do not subtract
        // them.
        int nbrJourFeriee=DemandeCongeWSService.findJouFeriesByDate(DD,DF);
        Log.d("loogFeriee",String.valueOf(nbrJourFeriee)+" "+ensemp+" "+matcon+" "+coefconge);
        if (ensemp!= null) {
            if (ensemp.equalsIgnoreCase("true")) {
                nbrJours = DemandeCongeWSService.getNbrJourDemanderForEmployerJourSurDeux(matcon, DD, DF);
                // A result of 0 stays 0; any other result is doubled.
                if (nbrJours != 0)
                    nbrJours = (nbrJours * 2);
            } else {
                nbrJours = OtherFunction.getNbrJour(DD, DF);
                // For RECUPERATION, Sundays and holidays are dropped only when the service replies
                // "false" for the user. For example, 10 calendar days with one Sunday and one
                // holiday give 10 − 1 − 1 = 8.
                if (spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("recuperation")) {
                    String onDimanche = DemandeCongeWSService.verifEmployerRecuperationDimanche(user.getMatricule());
                    if (onDimanche.equalsIgnoreCase("false")) {
                        nbrJours = OtherFunction.getNbrDaysWithoutSunday(DD, DF);
                        nbrJours = nbrJours - nbrJourFeriee;
                        Log.d("LogDays",String.valueOf(nbrJours));
                    }
                }
                else if((nbrJours>6) && (Float.parseFloat(coefconge) <= 1.75) && (spinnerTypeConge.getSelectedItem().toString().equalsIgnoreCase("CONGE ANNUEL") ))
                {
                    nbrJours = OtherFunction.getNbrDaysWithoutSunday(DD, DF);
                    nbrJours = nbrJours - nbrJourFeriee;
                }
            }
            // With parametrageRH "true", the RH days for the end date are added for employees not
            // on jourSurDeux. An empty reply adds none, as in setBtnvalider.
            if (ensemp.equalsIgnoreCase("false") && paramSocNbrJour.getValeur().equalsIgnoreCase("true")) {
                nbrJours += DemandeCongeWSService.getNbrJoursRH(matcon, DF, ensemp);
            }
            Log.d("nbrJourFinaal",String.valueOf(nbrJours));
            txtNbrJour.setText(String.valueOf(nbrJours));
        }
    }

    // CHARGE LES TYPES DE CONGE ET LES PARAMETRES SOCIETE
    //--------------------------
    private class GetData extends AsyncTask<Void, Integer, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Each task connects to the clinic URL first, before any other service call.
            DemandeCongeWSService.Connection(clinique.getUrlCli(user));
            typeConges=DemandeCongeWSService.getallTypeConge();
            paramSocInterime=DemandeCongeWSService.getParamSocByCod("InterimObligatoire");
            paramSocAutorisation = DemandeCongeWSService.getParamSocByCod("afficheautorisation");
            paramSocNbrJour = DemandeCongeWSService.getParamSocByCod("parametrageRH");
            paramSocRecuperation=DemandeCongeWSService.getParamSocByCod("H_RC");
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Interim optional ("false"): the list is loaded only for users with a responsible,
            // and otherwise both interim sections and their margins are hidden. Interim required:
            // the list is always loaded, and users with a responsible lose the no-interim reason
            // block. A null value skips both branches.
            if (paramSocInterime.getValeur() != null) {
                if (paramSocInterime.getValeur().equalsIgnoreCase("false")) {
                    if (user.getMatriculeresp()!= null && !(user.getMatriculeresp().isEmpty())) {
                        new BigAffiche().execute();
                    } else {
                        OtherFunction.hideView(linInterime);
                        OtherFunction.hideView(LinSansInterim);
                        OtherFunction.hideMargin(linInterime);
                        OtherFunction.hideMargin(LinSansInterim);
                    }
                } else {
                    if (user.getMatriculeresp()!= null && !(user.getMatriculeresp().isEmpty())) {
                        OtherFunction.hideView(LinSansInterim);
                        OtherFunction.hideMargin(LinSansInterim);
                    }
                    new BigAffiche().execute();
                }
            }
            Log.d("paramSocAutorisation",paramSocAutorisation.toString());
            Log.d("paramSocInterime",paramSocInterime.toString());
            Log.d("paramSocRecuperation",paramSocRecuperation.toString());

            // Runs last, whatever the interim branch was, and installs the listeners that read the
            // parameters loaded above.
            setSpinnerConge(typeConges);
        }
    }
    //--------------------------
    private class GetDetail extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            DemandeCongeWSService.Connection(clinique.getUrlCli(user));
            employer=DemandeCongeWSService.getEmployerByMatriculeMaster(user.getMatricule());
            solde= DemandeCongeWSService.getSoldConge(employer.getMatemp());
            joursEnCours=DemandeCongeWSService.getsoldeDemande(employer.getMatemp(),"CA");
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // The header is written only when the service returned a matricule.
            if (employer.getMatemp() != null) {
                descrip.setText(OtherFunction.fromHtml("<b>" + employer.getMatemp() + " " + employer.getNomemp() + " " + employer.getPrenemp() + "</b>" + "<br>Solde : <b>" + solde + " jours<br></b> Nbr jours en cours : <b>" + joursEnCours.replace(".0", "") + " jours</b>"));
            }
            // The avatar is chosen from the employee's sex code, only when that code is present.
            if (employer.getSexemp() != null)
              icon.setImageResource(OtherFunction.getIcon(employer.getSexemp()));
            // Runs on the UI thread. isRh is true when any matricule in the list equals the
            // user's, ignoring case. It is set before GetData starts, so setSpinnerConge filters
            // with the final value.
            ArrayList<String> listRh = DemandeCongeWSService.getListValidationAncienDemandeConge();
            for(int i=0;i<listRh.size();i++){
                if (listRh.get(i).equalsIgnoreCase(user.getMatricule())){
                    isRh=true;
                }
            }
            new GetData().execute();
        }
    }
    //--------------------------
    private class BigAffiche extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            DemandeCongeWSService.Connection(clinique.getUrlCli(user));
            listInterime=DemandeCongeWSService.getlistEmployerByMatriculeMaster(user.getMatricule(),"");
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            setSpinnerInterime(listInterime);
        }
    }
}

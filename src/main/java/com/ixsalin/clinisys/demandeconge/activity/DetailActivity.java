/*
 * Shows one leave request, passed in through the intent extra "Demande", and lets the connected
 * user grant or refuse it. onCreate loads the active clinic and user from local DAOs and then
 * starts GetDetailConge. That task fetches the employee's signature, balance and pending days,
 * fills the form, loads the refusal reasons and starts BigAffiche. BigAffiche fetches the
 * validation chain and overlapping requests, renders the chain as HTML and decides which buttons
 * stay visible. The grant and refuse handlers read the shared demandeConge, user and motifRefuses,
 * then call DemandeCongeWSService and close the screen on success.
 */
package com.ixsalin.clinisys.demandeconge.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.adapter.DemandeServiceAdapter;
import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.helper.Alerte;
import com.ixsalin.clinisys.demandeconge.helper.CongeFunction;
import com.ixsalin.clinisys.demandeconge.medecin.helper.DateFunction;
import com.ixsalin.clinisys.demandeconge.helper.OtherFunction;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;
import com.ixsalin.clinisys.demandeconge.model.Employer;
import com.ixsalin.clinisys.demandeconge.model.MotifRefus;
import com.ixsalin.clinisys.demandeconge.model.TypeResponsable;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.ixsalin.clinisys.demandeconge.model.ValidationDemande;
import com.ixsalin.clinisys.demandeconge.webservice.DemandeCongeWSService;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DetailActivity extends AppCompatActivity {
    TextView descrip;
    EditText txtDateDu, txtDateAu, txtNbrJour, txtType, txtObservation, txtObservationResp, txtHeureDeb, txtHeureFin, txtInterim, txtSantInterim, txtListValidation;
    MaterialBetterSpinner spinnerMotifRefus;
    CircleImageView icon;
    DemandeConge demandeConge;
    ProgressDialog progressDialog;
    CliniqueDAO cliniqueDAO;
    UserDAO userDAO;
    /**
     * Indexed by interimSelected in setBtnRefuser; a failed lookup is caught and leaves the
     * interim matricule empty.
     */
    ArrayList<Employer> employers = new ArrayList<>();
    /**
     * Filled by getSpinnerMotifRefus in the same order as the spinner entries, so a spinner
     * position indexes this list directly.
     */
    ArrayList<MotifRefus> motifRefuses = new ArrayList<>();
    Clinique clinique = new Clinique();
    User user = new User();
    /**
     * -1 means nothing chosen; get(-1) throws, the exception is caught, and the looked-up value
     * stays empty.
     */
    int interimSelected = -1;
    int motifRefusSelected = -1;
    /**
     * The running validation-list task; startBigAffiche replaces it and cancelBigAffiche stops it.
     */
    BigAffiche bigAffiche = null;
    /**
     * Cleared by cancelBigAffiche so that a task already inside doInBackground skips its remaining
     * web calls; nothing shown here sets it back to true.
     */
    Boolean bigAfficheEnabled = true;
    /**
     * Written by GetDetailConge.doInBackground and read in its onPostExecute.
     */
    String solde, joursEnCours;

    String interime = "";
    /**
     * Set to true in setBtnAccorder when the request has a start hour, and passed on as the
     * by-hour flag; it is not cleared again here.
     */
    boolean parHeure = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        descrip = findViewById(R.id.descrip);
        icon = findViewById(R.id.icon);
        txtNbrJour = findViewById(R.id.txtNbrJour);
        txtDateDu = findViewById(R.id.txtDateDu);
        txtDateAu = findViewById(R.id.txtDateAu);
        txtHeureDeb = findViewById(R.id.txtHeureDeb);
        txtHeureFin = findViewById(R.id.txtHeureFin);
        txtType = findViewById(R.id.txtType);
        txtObservation = findViewById(R.id.txtObservation);
        txtObservationResp = findViewById(R.id.txtObservationResp);
        txtInterim = findViewById(R.id.txtInterim);
        txtSantInterim = findViewById(R.id.txtSantInterim);
        txtListValidation = findViewById(R.id.txtListValidation);
        spinnerMotifRefus = findViewById(R.id.spinnerMotifRefus);
        cliniqueDAO = new CliniqueDAO(getBaseContext());
        userDAO = new UserDAO(getBaseContext());
        clinique = cliniqueDAO.getCliniqueActive();
        user = userDAO.getUserActive();
        progressDialog = new ProgressDialog(this);
        // Every later step dereferences this request, so the intent must carry a DemandeConge
        // under "Demande".
        demandeConge = (DemandeConge) getIntent().getSerializableExtra("Demande");
        Log.d("demandecongeaaaaaa", demandeConge.toString());
        // The refusal spinner is filled only when this task finishes, so motifRefusSelected stays
        // -1 until the user picks an entry.
        new GetDetailConge().execute();
        spinnerMotifRefus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position in the adapter equals the index in motifRefuses because both lists
                // are built in the same loop.
                motifRefusSelected = position;
            }
        });
    }

    /**
     * Restores a view collapsed by hideIcon by giving it wrap-content size, centred vertically;
     * LinearLayout params suit views whose parent is a LinearLayout.
     */
    void showIcon(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Hides a view by giving it zero size instead of changing its visibility, so it stays in the
     * hierarchy but takes no space.
     */
    void hideIcon(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        // Cancelling the validation task stops it from touching views or making further web calls
        // after the activity is gone.
        super.onDestroy();
        cancelBigAffiche();
    }

    /**
     * Runs on the UI thread from GetDetailConge.onPostExecute and replaces motifRefuses with the
     * server list; the spinner shows each reason's designation.
     */
    public void getSpinnerMotifRefus() {
        motifRefuses = DemandeCongeWSService.getMotifRefus();
        ArrayList<String> listOfMotifRefuses = new ArrayList<>();
        for (int index = 0; index < motifRefuses.size(); index++) {
            listOfMotifRefuses.add(motifRefuses.get(index).getDesignation());
        }
        ArrayAdapter mArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, listOfMotifRefuses);
        spinnerMotifRefus.setAdapter(mArrayAdapter);
    }

    /**
     * Takes a View so it can serve as a click handler.
     */
    public void setBtnFermer(View view) {
        finish();
    }

    public void setBtnAccorder(View view) {
        // The button stays disabled while the request is processed and is enabled again at the
        // end, including when finish() was called.
        view.setEnabled(false);
        String reponseUpdate, reponse, du, au, nbrjour, typeConge, motif, cordonnee, num, observResp, observationSup, heureDebut, heureFin, extraInfo, userCreate, motifInterim, matrespconnect, userTrait, reponsePlanning;
        String matricule = demandeConge.getEmployer().getMatemp();
        // Dates come from the text fields, which hold the values formatted by
        // DateFunction.getDate; the other request data comes from demandeConge.
        du = txtDateDu.getText().toString().trim();
        au = txtDateAu.getText().toString().trim();
        nbrjour = demandeConge.getNbrjour();
        typeConge = demandeConge.getTypeConge();
        motif = demandeConge.getMotif();
        cordonnee = demandeConge.getCordonnee();
        num = demandeConge.getNum();
        observResp = txtObservationResp.getText().toString();
        if (demandeConge.getHeureDeb().length() > 0 && demandeConge.getHeureDeb().length() > 0) {
            parHeure = true;
        }
        heureDebut = demandeConge.getHeureDeb();
        heureFin = demandeConge.getHeureFin();
        observationSup = "";
        extraInfo = "";
        userCreate = user.getUserName();
        motifInterim = demandeConge.getMotifInterim();
        matrespconnect = user.getMatricule();
        userTrait = user.getUserName();
        // A request without an interim can make this lookup throw; the catch leaves interime
        // empty.
        try {
            interime = demandeConge.getInterime().getMatemp();
        } catch (Exception e) {
            interime = "";
            e.printStackTrace();
        }
        // Finds the connected user's role for the employee's service, plus the user's own employee
        // record, whose JourSurDeux value selects the planning check below.
        TypeResponsable typeResponsable = DemandeCongeWSService.findTypeResponsable(user.getMatricule(), demandeConge.getEmployer().getMatser());
        Employer employer = DemandeCongeWSService.getEmployerByMatriculeMaster(user.getMatricule());
        Log.d("loogResponsable", typeResponsable.toString());
        Log.d("loogdemandeConge", demandeConge.toString());
        Log.d("loogEmployer", employer.toString());
        // The intermediate path needs a non-empty responsible matricule for the user. It records
        // state "1" through updateDemande and does not create the leave.
        if (typeResponsable.getType().equalsIgnoreCase("Intermediaire") && user.getMatriculeresp().length() > 0) {
            reponseUpdate = DemandeCongeWSService.updateDemande(demandeConge.getNum(), "1", observResp, "", demandeConge.getInterime().getMatemp(), matrespconnect, user.getUserName());
            // "true" sends the "validationAccorder" mail and closes; "en_attente_validation" means
            // an earlier validator has not answered yet.
            if (reponseUpdate.equalsIgnoreCase("true")) {
                Alerte.getAlerte(getBaseContext(), true, "Demande accordée");
                DemandeCongeWSService.functionSendMail(typeConge, du, au, demandeConge.getEmployer().getNomemp() + " " + demandeConge.getEmployer().getPrenemp(), demandeConge.getEmployer().getMatser(), "validationAccorder", demandeConge.getEmployer().getMatemp(), "", user.getNomemp() + " " + user.getPrenemp());
                finish();
            } else if (reponseUpdate.equalsIgnoreCase("en_attente_validation"))
                Alerte.getAlerte(getBaseContext(), false, " Il faut respecter l'ordre de validation !");
            else {
                Alerte.getAlerte(getBaseContext(), false, " Demande non accordée !");
            }
        } else if (typeResponsable.getType().equalsIgnoreCase("Final") && demandeConge.getTypeConge().equalsIgnoreCase("CA") && employer.getJourSurDeux().equalsIgnoreCase("false")) {
            // The planning check runs before the payroll check, and its reply is used only when
            // verifPaie does not return "true".
            reponsePlanning = DemandeCongeWSService.verifEmploitForCongeRH(user.getMatricule(), DateFunction.getDate(demandeConge.getAu()), employer.getJourSurDeux());
            reponse = DemandeCongeWSService.verifPaie(user.getMatricule());
            if (reponse.equalsIgnoreCase("true")) {
                ajoutDemandeConge(matricule, du, au, nbrjour, typeConge, motif, interime, cordonnee, num, observResp, observationSup, parHeure, heureDebut, heureFin, extraInfo, userCreate, motifInterim, matrespconnect, userTrait);
            } else if (reponsePlanning.equalsIgnoreCase("true") || reponsePlanning.equalsIgnoreCase("error") || reponsePlanning.equalsIgnoreCase("jourSurDeux")) {
                if (reponsePlanning.equalsIgnoreCase("true")) {
                    // An empty reply counts as no RH rest day, as in DemandeCongeActivity.
                    int nbr = DemandeCongeWSService.getNbrJoursRH(user.getMatricule(), DateFunction.getDate(demandeConge.getAu()), employer.getJourSurDeux());
                    if (nbr != 0) {
                        // Rest days found in the planning, for example nbr = 2, ask for
                        // confirmation first. autoDismiss(false) means each button must dismiss
                        // the dialog itself.
                        new MaterialDialog.Builder(this)
                                .title("Confirmation")
                                .content("Les dates de cette demande seront modifiées car il existe des repos RH dans le planning qui ne sont pas pris en compte ! Voulez-vous continuer ?")
                                .positiveText("Oui")
                                .negativeText("Annuler")
                                .autoDismiss(false)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                        ajoutDemandeConge(matricule, du, au, nbrjour, typeConge, motif, interime, cordonnee, num, observResp, "", parHeure, heureDebut, heureFin, "", userCreate, motifInterim, matrespconnect, userTrait);
                                        materialDialog.dismiss();
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                        materialDialog.dismiss();
                                    }
                                }).show();

                    } else {
                        ajoutDemandeConge(matricule, du, au, nbrjour, typeConge, motif, interime, cordonnee, num, observResp, "", parHeure, heureDebut, heureFin, "", userCreate, motifInterim, matrespconnect, userTrait);
                    }
                } else if (reponsePlanning.equalsIgnoreCase("jourSurDeux")) {
                    ajoutDemandeConge(matricule, du, au, nbrjour, typeConge, motif, interime, cordonnee, num, observResp, "", parHeure, heureDebut, heureFin, "", userCreate, motifInterim, matrespconnect, userTrait);
                }
            } else {
                // Any other planning reply means no planning was found for the week.
                Alerte.getAlerte(getApplicationContext(), false, "veuillez ajouter un planning pour cette semaine !");
            }
        } else {
            ajoutDemandeConge(matricule, du, au, nbrjour, typeConge, motif, interime, cordonnee, num, observResp, "", parHeure, heureDebut, heureFin, "", userCreate, motifInterim, matrespconnect, userTrait);
        }
        // The dialog above does not block, so the button is enabled again before the user answers
        // it.
        view.setEnabled(true);
    }

    /**
     * Refusal records state "3" with the chosen reason code, the optional interim matricule and
     * the connected user.
     */
    public void setBtnRefuser(View view) {
        view.setEnabled(false);
        String rslt, matriculeInterim = "", codeMotif = "";
        try {
            codeMotif = motifRefuses.get(motifRefusSelected).getCodeMotif();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            matriculeInterim = employers.get(interimSelected).getMatemp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty code covers both no spinner selection (index -1, caught above) and a reason
        // whose code is empty.
        if (codeMotif.length() == 0) {
            Alerte.getAlerte(getBaseContext(), false, "Il faut choisir un motif de refus !");
        } else {
            rslt = DemandeCongeWSService.updateDemande(demandeConge.getNum(), "3", txtObservationResp.getText().toString(), codeMotif, matriculeInterim, user.getMatricule(), user.getUserName());
            Log.d("rsltLog", rslt);
            if (rslt.equalsIgnoreCase("true")) {
                Alerte.getAlerte(getBaseContext(), true, " Demande refusée");
                String du = txtDateDu.getText().toString().trim();
                String au = txtDateAu.getText().toString().trim();
                // The "refuserConge" mail is sent only after the server confirms with "true".
                DemandeCongeWSService.functionSendMail(demandeConge.getTypeConge(), du, au, demandeConge.getEmployer().getNomemp() + " " + demandeConge.getEmployer().getPrenemp(), demandeConge.getEmployer().getMatser(), "refuserConge", demandeConge.getEmployer().getMatemp(), "", user.getNomemp() + " " + user.getPrenemp());
                finish();
            } else if (rslt.equalsIgnoreCase("en_attente_validation")) {
                Alerte.getAlerte(getBaseContext(), false, "Il faut respecter l'ordre de validation !");
            } else {
                Alerte.getAlerte(getBaseContext(), false, " Echec !");
            }
        }
        view.setEnabled(true);
    }

    /**
     * Etat "2" hides only the grant button and collapses the validation list; etat "3" hides both
     * buttons. Any other value leaves the views unchanged.
     */
    public void setupView(String etat) {
        switch (etat) {
            case "2":
                findViewById(R.id.btnAccorder).setVisibility(View.INVISIBLE);
                hideIcon(findViewById(R.id.LListValidation));
                break;

            case "3":
                findViewById(R.id.btnAccorder).setVisibility(View.INVISIBLE);
                findViewById(R.id.btnRefuser).setVisibility(View.INVISIBLE);

                break;
        }
    }

    /**
     * Cancelling the previous task with interrupt keeps a single task running; a cancelled
     * AsyncTask does not run onPostExecute.
     */
    public void startBigAffiche() {
        try {
            if (bigAffiche != null) {
                bigAffiche.cancel(true);
            }
            bigAffiche = new BigAffiche();
            bigAffiche.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is cleared before cancel so that a task past its start still skips its web calls;
     * when no task exists yet, the resulting exception is caught.
     */
    public void cancelBigAffiche() {
        try {
            bigAfficheEnabled = false;
            bigAffiche.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates or updates the leave through addDemandeConge, passing a fixed 2 along with the
     * request data. Only the reply "update" counts as success; it sends the "validerConge" mail
     * and closes the screen.
     */
    public void ajoutDemandeConge(String matricule, String du, String au, String nbrjour, String typeConge, String motif, String interime, String cordonnee, String num, String observResp, String observationSup, Boolean parHeure, String heureDebut, String heureFin, String extraInfo, String userCreate, String motifInterim, String matrespconnect, String userTrait) {
        String reponse;
        reponse = DemandeCongeWSService.addDemandeConge(matricule, du, au, nbrjour, typeConge, motif, interime, cordonnee, 2, num, observResp, observationSup, parHeure, heureDebut, heureFin, extraInfo, userCreate, motifInterim, matrespconnect, userTrait);
        if (reponse.equalsIgnoreCase("update")) {
            Alerte.getAlerte(getBaseContext(), true, "Demande accordée");
            DemandeCongeWSService.functionSendMail(typeConge, du, au, demandeConge.getEmployer().getNomemp() + " " + demandeConge.getEmployer().getPrenemp(), demandeConge.getEmployer().getMatser(), "validerConge", demandeConge.getEmployer().getMatemp(), "", user.getNomemp() + " " + user.getPrenemp());
            finish();
        } else if (reponse.equalsIgnoreCase("en_attente_validation")) {
            Alerte.getAlerte(getBaseContext(), false, " Il faut respecter l'ordre de validation !");
        } else {
            Alerte.getAlerte(getBaseContext(), false, " Demande non accordée !");
        }
    }


    /**
     * The list is looked up when the task is built, so it must be created after setContentView;
     * startBigAffiche does so from GetDetailConge.onPostExecute.
     */
    public class BigAffiche extends AsyncTask<Void, Integer, Void> {
        RecyclerView rvList = findViewById(R.id.rvList);
        ArrayList<DemandeConge> demandeConges = new ArrayList<>();
        ArrayList<ValidationDemande> validationDemandes = new ArrayList<>();
        String du, au;

        /**
         * The dates are read here, on the UI thread, so that doInBackground never touches the
         * views.
         */
        public BigAffiche() {
            du = txtDateDu.getText().toString();
            au = txtDateAu.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The flag is checked before each web call so that a cancel between the two calls
            // skips the second one.
            if (bigAfficheEnabled) {
                validationDemandes = DemandeCongeWSService.getValidationDemandeCongeByNum(demandeConge.getNum());
            }
            if (bigAfficheEnabled) {
                demandeConges = DemandeCongeWSService.findByDateDuandAuforInterimByService(demandeConge.getEmployer().getMatemp(), demandeConge.getEmployer().getMatser(), du, au);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Both buttons are shown first and then hidden by the rules below. setupView runs
            // again after them, so what it hides for etat "2" or "3" stays hidden.
            findViewById(R.id.btnAccorder).setVisibility(View.VISIBLE);
            findViewById(R.id.btnRefuser).setVisibility(View.VISIBLE);
            String list = "";
            ValidationDemande validationDemande;
            Employer employer;
            boolean currentUserRegistered = false;
            Log.d("TAG", "4");
            Log.d("validationDemandesLog", validationDemandes.toString());
            // Each validator becomes one HTML line: etat "1" shows Accordée in green, "3" shows
            // Refusée in red, and anything else shows En attente, grey and bold when the request
            // itself is "0" and orange otherwise.
            for (int i = 0; i < validationDemandes.size(); i++) {
                validationDemande = validationDemandes.get(i);
                employer = validationDemande.getEmployer();
                if (validationDemande.getEtat().equalsIgnoreCase("1")) {
                    list += "<b>⠂</b><font color='#424242'>" + employer.getMatemp() + " " + employer.getNomemp() + " " + employer.getPrenemp() + " " + validationDemande.getType() + "</font><font color='green'><b> Accordée</b></font><br>";
                } else if (validationDemande.getEtat().equalsIgnoreCase("3")) {
                    list += "<b>⠂</b><font color='#424242'>" + employer.getMatemp() + " " + employer.getNomemp() + " " + employer.getPrenemp() + " " + validationDemande.getType() + "</font><font color='#DB1702'><b> Refusée</b></font><br>";
                } else {
                    if (demandeConge.getEtat().equalsIgnoreCase("0")) {
                        list += "<b>⠂</b><font color='#424242'>" + employer.getMatemp() + " " + employer.getNomemp() + " " + employer.getPrenemp() + " " + validationDemande.getType() + " <b>En attente</b></font><br>";
                    } else {
                        list += "<b>⠂</b><font color='#424242'>" + employer.getMatemp() + " " + employer.getNomemp() + " " + employer.getPrenemp() + " " + validationDemande.getType() + "</font><font color='#FFA500'><b> En attente</b></font><br>";
                    }
                }
                // A user who has already granted or refused this request loses both buttons.
                if ((validationDemande.getEtat().equalsIgnoreCase("1") || validationDemande.getEtat().equalsIgnoreCase("3")) && employer.getMatemp().equalsIgnoreCase(user.getMatricule())) {
                    findViewById(R.id.btnAccorder).setVisibility(View.INVISIBLE);
                    findViewById(R.id.btnRefuser).setVisibility(View.INVISIBLE);
                }
                if (employer.getMatemp().equalsIgnoreCase(user.getMatricule())) {
                    currentUserRegistered = true;
                }
            }
            // A user who is absent from the validation chain cannot act on the request.
            if (!currentUserRegistered) {
                findViewById(R.id.btnAccorder).setVisibility(View.INVISIBLE);
                findViewById(R.id.btnRefuser).setVisibility(View.INVISIBLE);
            }
            setupView(demandeConge.getEtat());
            txtListValidation.setText(OtherFunction.fromHtml(list));
            // With no overlapping requests the RecyclerView is not set up at all.
            if (demandeConges.size() > 0) {
                DemandeServiceAdapter adapter = new DemandeServiceAdapter(demandeConges, DetailActivity.this, DetailActivity.this);
                Context context = getApplicationContext();
                LinearLayoutManager llm = new LinearLayoutManager(context);
                rvList.setLayoutManager(llm);
                rvList.setItemAnimator(new DefaultItemAnimator());
                rvList.addItemDecoration(new DividerItemDecoration(rvList.getContext(), llm.getOrientation()));
                rvList.setAdapter(adapter);
            }
            // The loading dialog is closed here and not in GetDetailConge, so it stays up through
            // both tasks.
            progressDialog.cancel();
        }
    }

    /**
     * Shows a non-cancellable loading dialog, fetches the employee data in the background, fills
     * the form, then chains the spinner load and BigAffiche.
     */
    private class GetDetailConge extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String signature;
            signature = DemandeCongeWSService.getSignatureEmployerParMatricul(demandeConge.getEmployer().getMatemp());
            // The signature is stored on the employee object so that
            // CongeFunction.setImageViewEmployer can draw it after the fetch.
            demandeConge.getEmployer().setSignature(signature);
            solde = DemandeCongeWSService.getSoldConge(demandeConge.getEmployer().getMatemp());
            joursEnCours = DemandeCongeWSService.getsoldeDemande(demandeConge.getEmployer().getMatemp(), demandeConge.getTypeConge());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            String nbr;
            // Stripping ".0" turns a server value such as "3.0" into "3".
            descrip.setText(OtherFunction.fromHtml("<b>" + demandeConge.getEmployer().getMatemp() + " " + demandeConge.getEmployer().getNomemp() + " " + demandeConge.getEmployer().getPrenemp() + "</b><br>Numéro Tel : <b>" + demandeConge.getCordonnee() + "</b><br>Solde : <b>" + solde + "</b> Nbr jours en cours : <b>" + joursEnCours.replace(".0", "") + "</b>"));
            CongeFunction.setImageViewEmployer(getBaseContext(), icon, demandeConge.getEtat(), demandeConge.getEmployer().getSignature());
            setupView(demandeConge.getEtat());
            // A granted request (etat "2") shows the granted day count; otherwise the requested
            // count is shown.
            if (demandeConge.getEtat().equalsIgnoreCase("2")) {
                nbr = demandeConge.getNbrjouraccorder().replace(".0", "");
            } else {
                nbr = demandeConge.getNbrjour().replace(".0", "");
            }
            txtType.setText(demandeConge.getLibRepos());
            txtNbrJour.setText(nbr);
            // A count of "0", for example "0.0" after stripping, marks an hourly request: the
            // hours are shown, otherwise both hour fields are collapsed.
            if (nbr.equalsIgnoreCase("0")) {
                txtHeureDeb.setText(demandeConge.getHeureDeb());
                txtHeureFin.setText(demandeConge.getHeureFin());
            } else {
                hideIcon(txtHeureDeb);
                hideIcon(txtHeureFin);
            }
            txtDateDu.setText(DateFunction.getDate(demandeConge.getDu()));
            txtDateAu.setText(DateFunction.getDate(demandeConge.getAu()));
            txtObservation.setText(demandeConge.getMotif());
            txtObservationResp.setText(demandeConge.getObservationresp());
            // An interim with an empty name collapses the whole interim row.
            if (demandeConge.getInterime().getNomemp().length() > 0) {
                txtInterim.setText(demandeConge.getInterime().getNomemp() + " " + demandeConge.getInterime().getPrenemp());
            } else {
                hideIcon(findViewById(R.id.LInterim));
            }
            if (demandeConge.getMotifInterim().length() > 0) {
                // The literal text "null" is removed before the reason is displayed.
                txtSantInterim.setText(demandeConge.getMotifInterim().replace("null", ""));
            } else {
                hideIcon(findViewById(R.id.LSansInterim));
            }
            getSpinnerMotifRefus();
            // BigAffiche starts only after the form is filled, because it reads the displayed
            // dates and calls setupView again.
            startBigAffiche();
        }
    }
}

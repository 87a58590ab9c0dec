/*
 * Shows leave requests as a list of rows, opens a detail popup for a request, and lets the user
 * cancel it after a confirmation. onBindViewHolder fills each row and sets a click listener that
 * looks at the host activity and fragment class: it either starts DetailActivity or calls
 * showPopup. showPopup binds the popup views into adapter fields, loads lookup data and balances
 * through DemandeCongeWSService, then calls setTextDemiJour, which writes into those same fields;
 * so setTextDemiJour only works after showPopup has bound them. annulerDemande sends the
 * cancellation and removes the request from both the shown list and the full list. DemandeFilter
 * swaps the shown list for a filtered copy of the full list.
 */
package com.ixsalin.clinisys.demandeconge.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.activity.DetailActivity;
import com.ixsalin.clinisys.demandeconge.activity.ListDemandeCongeActivity;
import com.ixsalin.clinisys.demandeconge.activity.ListMesDemandesActivity;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.helper.Alerte;
import com.ixsalin.clinisys.demandeconge.helper.CongeFunction;
import com.ixsalin.clinisys.demandeconge.medecin.helper.DateFunction;
import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.helper.OtherFunction;
import com.ixsalin.clinisys.demandeconge.medecin.activity.ListPersonnelActivity;
import com.ixsalin.clinisys.demandeconge.medecin.fragment.ListeDemandesTraitFragment;
import com.ixsalin.clinisys.demandeconge.medecin.fragment.MesDemandesFragment;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;
import com.ixsalin.clinisys.demandeconge.model.Employer;
import com.ixsalin.clinisys.demandeconge.model.MotifRefus;
import com.ixsalin.clinisys.demandeconge.model.TypeConge;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.ixsalin.clinisys.demandeconge.model.ValidationDemande;
import com.ixsalin.clinisys.demandeconge.webservice.DemandeCongeWSService;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Two lists are kept: demandeConges is what the rows show, and demandeCongesRecherche is the full
 * list that the filter searches. Both constructors set them to the same list object, and they stay
 * the same object until the filter publishes its first result.
 */
public class DemandeAdapter extends RecyclerView.Adapter<DemandeAdapter.MyViewHolder> implements Filterable {
    private Context context;
    private Activity activity;
    private DemandeFilter demandeFilter;
    /**
     * demandeCongesRecherche is never reassigned after construction, so every search starts again
     * from the full list.
     */
    private ArrayList<DemandeConge> demandeCongesRecherche, demandeConges;

    private Fragment fragment;

    User user;
    UserDAO userDAO;
    private ArrayList<DemandeConge> mesDemandeConges;
    ArrayList<MotifRefus> motifRefuses = new ArrayList<>();

    private ArrayList<TypeConge> typeConges = new ArrayList<>();
    private ArrayList<Employer> listInterime = new ArrayList<>();
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog heurePickerDialog;

    public Calendar calendar = Calendar.getInstance();

    /**
     * These popup widgets are fields rather than locals, so setTextDemiJour can reach them. Each
     * showPopup call binds them again to the newest popup.
     */
    private TextView descrip, txtTypeConge, edtDateD, edtDateF, txtNbrJour;
    private TextView txtInterime, demiJour, edtHeureD, edtHeureF;
    private EditText edtNumTel, edtObserResp, edtSansInterime, edtObser, edtValidation;
    private EditText edtMotif;
    private Button btnFermer, btnAnnuler;
    private LinearLayout linJour, linMotif, linRadio, linHeure, linValidation, LinSansInterim;
    private RadioGroup rb_groupe;
    private RadioButton rb_matin;
    private RadioButton rb_midi;

    private CheckBox checkboxDemiJour;
    /**
     * codeDemande keeps the code of the last leave type that matched in showPopup. solde and
     * joursEnCours hold the latest balance strings that setTextDemiJour fetched.
     */
    private String demiJournee = "", solde, codeDemande, joursEnCours;
    private CircleImageView icon;

    private ArrayList<ValidationDemande> validationDemandes = new ArrayList<>();
    private StringBuilder txtEtat;

    public DemandeAdapter(ArrayList<DemandeConge> demandeConges, Context context, Activity activity) {
        this.demandeConges = demandeConges;
        this.demandeCongesRecherche = demandeConges;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Use this constructor when the host is ListPersonnelActivity, because the click listener
     * reads fragment's class there and needs it to be set.
     */
    public DemandeAdapter(ArrayList<DemandeConge> demandeConges, Context context, Activity activity, Fragment fragment) {
        this.demandeConges = demandeConges;
        this.demandeCongesRecherche = demandeConges;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_demande, parent, false);

        return new MyViewHolder(itemView);
    }

    public ArrayList<DemandeConge> getItems() {
        return demandeConges;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Log.d("mesDemandeConges", demandeConges.toString());
        // position indexes the list shown right now, which after a search is the filtered copy.
        DemandeConge demandeConge = demandeConges.get(position);
        holder.txtNom.setText(OtherFunction.fromHtml("<b> " + demandeConge.getEmployer().getMatemp()+ "</b> "+ demandeConge.getEmployer().getNomemp() + " " + demandeConge.getEmployer().getPrenemp()));
        CongeFunction.setImageViewEmployer(context, holder.imgPer,demandeConge.getEtat(),demandeConge.getEmployer().getSignature());
            // For state "2" the row shows the granted day count; in every other state it shows the
            // requested count. Removing ".0" turns "3.0" into "3" and "10.0" into "10", while
            // "1.5" stays as it is.
            String   nbr ="";
        if(demandeConge.getEtat().equalsIgnoreCase("2")){
            nbr = demandeConge.getNbrjouraccorder().replace(".0", "");
        }else {
            nbr = demandeConge.getNbrjour().replace(".0", "");
        }
        // A count of "0" means a request counted in hours, so the row shows one date with the
        // start and end hours. A count of "1" shows a single date, and any other count shows a
        // date range with the plural.
        if (nbr.equalsIgnoreCase("0")) {
             holder.txtDate.setText(OtherFunction.fromHtml("Le <b>"+DateFunction.getDate(demandeConge.getDu()) + "</b> De <b>" + demandeConge.getHeureDeb() + "</b> à <b>" + demandeConge.getHeureFin()+"</b>" ));
        } else {
            if (nbr.equalsIgnoreCase("1")) {
                 holder.txtDate.setText(
                        OtherFunction.fromHtml("<b>1</b> jour Le <b>"+DateFunction.getDate(demandeConge.getDu())));
            } else {
               holder.txtDate.setText(
                        OtherFunction.fromHtml("<b>" + nbr + "</b> jours Du " +
                                "<b>" + DateFunction.getDate(demandeConge.getDu()) + "</b>" + " Au " +
                                "<b>" + DateFunction.getDate(demandeConge.getAu()) + "</b>"));
            }
        }
        holder.txtInterime.setText(OtherFunction.fromHtml("Intérime : <b>"+demandeConge.getInterime().getNomemp() + " " + demandeConge.getInterime().getPrenemp()+"</b>"));
        holder.txtTypeConge.setText( demandeConge.getTypeConge());
        holder.txtTypeConge.setTextColor(CongeFunction.getColorByEtat(context, demandeConge.getEtat()));

        // Rows alternate colours: position 0 gets light blue, position 1 white, position 2 light
        // blue again, and so on.
        if (position % 2 == 1)
            holder.itemView.setBackgroundColor(Color.WHITE);
        else
            holder.itemView.setBackgroundColor(Color.parseColor("#EFF8FB"));
        // The tag keeps the bound position so the shared click code can find which item was
        // tapped.
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tag is always set from an int just above, so the NumberFormatException
                    // branch only guards the parse.
                    int pos = Integer.valueOf(v.getTag().toString());
                    // The host class decides what a tap does. The team list in
                    // ListDemandeCongeActivity opens DetailActivity unless the state is "3" or
                    // "4". ListMesDemandesActivity opens the popup. ListPersonnelActivity picks
                    // between these two by its fragment's class.
                    if (context.getClass().equals(ListDemandeCongeActivity.class)) {
                        if (!getItems().get(pos).getEtat().equalsIgnoreCase("3") && !getItems().get(pos).getEtat().equalsIgnoreCase("4")) {
                            Intent intent = new Intent(context, DetailActivity.class);
                            intent.putExtra("Demande", getItems().get(pos));
                            context.startActivity(intent);
                        }
                    } else if (context.getClass().equals(ListMesDemandesActivity.class)) {
                        showPopup(getItems().get(pos), v, pos);
                        // The row stays disabled while its popup is open, so a second tap cannot
                        // stack another popup. Fermer or Annuler in the popup enables it again.
                        v.setEnabled(false);
                    } else if (context.getClass().equals(ListPersonnelActivity.class)) {
                        if (fragment.getClass().equals(ListeDemandesTraitFragment.class)) {
                            if (!getItems().get(pos).getEtat().equalsIgnoreCase("3") && !getItems().get(pos).getEtat().equalsIgnoreCase("4")) {
                                Intent intent = new Intent(context, DetailActivity.class);
                                intent.putExtra("Demande", getItems().get(pos));
                                context.startActivity(intent);
                            }
                        } else if (fragment.getClass().equals(MesDemandesFragment.class)) {
                            showPopup(getItems().get(pos), v, pos);
                            v.setEnabled(false);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return demandeConges.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first use and reused after that.
        if (demandeFilter == null)
            demandeFilter = new DemandeFilter();
        return demandeFilter;
    }

    public void showPopup(DemandeConge demandeConge, View v, int position) {
        Log.d("demandeCongeLOg", demandeConge.toString());
        View view = LayoutInflater.from(context).inflate(R.layout.popup, null);
        final Context newcontext = new ContextThemeWrapper(context, R.style.buttonPopupSytle);
        final AlertDialog b = new AlertDialog.Builder(newcontext).create();
        b.setView(view);
        b.setCancelable(true);
        // The second call overrides the first, so back presses and outside taps do not close the
        // popup. Only Fermer, or a completed cancellation, closes it.
        b.setCancelable(false);

        descrip = (TextView) view.findViewById(R.id.descrip);
        icon = (CircleImageView) view.findViewById(R.id.icon);
        txtTypeConge = (TextView) view.findViewById(R.id.txtTypeConge);
        txtInterime = (TextView) view.findViewById(R.id.txtInterime);
        edtDateD = (TextView) view.findViewById(R.id.edtDateD);
        edtDateF = (TextView) view.findViewById(R.id.edtDateF);
        linJour = (LinearLayout) view.findViewById(R.id.LinJour);
        linRadio = (LinearLayout) view.findViewById(R.id.linRadio);
        linHeure = (LinearLayout) view.findViewById(R.id.linHeure);
        LinSansInterim = (LinearLayout) view.findViewById(R.id.LinSansInterim);
        linMotif = (LinearLayout) view.findViewById(R.id.linMotif);
        linValidation = (LinearLayout) view.findViewById(R.id.linValidation);
        demiJour = (TextView) view.findViewById(R.id.demiJour);
        edtHeureD = (TextView) view.findViewById(R.id.edtHeureD);
        edtHeureF = (TextView) view.findViewById(R.id.edtHeureF);
        rb_groupe = (RadioGroup) view.findViewById(R.id.rb_groupe);
        rb_matin = (RadioButton) view.findViewById(R.id.rb_matin);
        rb_midi = (RadioButton) view.findViewById(R.id.rb_midi);
        checkboxDemiJour = (CheckBox) view.findViewById(R.id.checkboxDemiJour);
        txtNbrJour = (TextView) view.findViewById(R.id.txtNbrJour);
        edtNumTel = (EditText) view.findViewById(R.id.edtNumTel);
        edtObser = (EditText) view.findViewById(R.id.edtObser);
        edtValidation = (EditText) view.findViewById(R.id.edtValidation);
        edtObserResp = (EditText) view.findViewById(R.id.edtObserResp);
        edtMotif = (EditText) view.findViewById(R.id.edtMotif);
        edtSansInterime = (EditText) view.findViewById(R.id.edtSansInterime);
        btnFermer = (Button) view.findViewById(R.id.btnFermer);
        btnAnnuler = (Button) view.findViewById(R.id.btnAnnuler);

        User user1 = new UserDAO(context).getUserActive();
        // Cancelling is offered for state "0". It is also offered for state "1" when the active
        // user has a non-empty matriculeresp. In every other case the button is hidden and its
        // width removed.
        if (demandeConge.getEtat().equalsIgnoreCase("0") || (demandeConge.getEtat().equalsIgnoreCase("1") && user1.getMatriculeresp() != null && !user1.getMatriculeresp().isEmpty())) {
            OtherFunction.showView(btnAnnuler);
        } else {
            OtherFunction.hideWidth(btnAnnuler);
            OtherFunction.hideView(btnAnnuler);
        }

        typeConges = DemandeCongeWSService.getallTypeConge();
        String motifRefusTemp = "";
        String typeCongeTemp = "";
        // No break: if several types share the code, the last match wins. If none matches, the
        // label stays empty and codeDemande keeps its earlier value.
        for (int i = 0; i < typeConges.size(); i++) {
            if (typeConges.get(i).getCodeRepos().equalsIgnoreCase(demandeConge.getTypeConge())) {
                typeCongeTemp = typeConges.get(i).getLibRepos();
                codeDemande = typeConges.get(i).getCodeRepos();
            }
        }
        txtTypeConge.setText(typeCongeTemp);
        txtInterime.setText(demandeConge.getInterime().getNomemp() + " " + demandeConge.getInterime().getPrenemp());
        edtDateD.setText(DateFunction.getDate(demandeConge.getDu()));
        edtDateF.setText(DateFunction.getDate(demandeConge.getAu()));
        edtNumTel.setText(demandeConge.getCordonnee());
        // An empty interim name means nobody covers the absence, so the section showing the stated
        // reason for having no interim is revealed.
        if (demandeConge.getInterime().getNomemp().length() == 0) {
            OtherFunction.showView(LinSansInterim);
            edtSansInterime.setText(demandeConge.getMotifInterim());
        }

        edtObser.setText(demandeConge.getMotif());
        if (demandeConge.getObservationresp() != null)
            edtObserResp.setText(demandeConge.getObservationresp());
        // Here ".0" becomes a space, so "3.0" is shown as "3 ", unlike the row text, which removes
        // it.
        txtNbrJour.setText(demandeConge.getNbrjour().replace(".0", " "));

        // Refused requests (state "3") show the refusal reason. The code is mapped to its
        // designation by scanning the fetched list, and the last match wins. The field stays empty
        // when the request has no code or no match is found.
        if (demandeConge.getEtat().equalsIgnoreCase("3")) {
            motifRefuses = DemandeCongeWSService.getMotifRefus();
            OtherFunction.showView(linMotif);
            if (demandeConge.getMotifRefus() != null)
                for (int j = 0; j < motifRefuses.size(); j++) {
                    if (motifRefuses.get(j).getCodeMotif().equalsIgnoreCase(demandeConge.getMotifRefus())) {
                        motifRefusTemp = motifRefuses.get(j).getDesignation();
                    }
                }
            edtMotif.setText(motifRefusTemp);
        }

       // For states "0" and "1" each validation step is listed as a bullet line. Step state "1" is
       // shown in green as "Accordée" and "0" in orange as "En attente". Steps in any other state
       // are left out.
       if (demandeConge.getEtat().equalsIgnoreCase("1") || demandeConge.getEtat().equalsIgnoreCase("0") ) {
            validationDemandes = DemandeCongeWSService.getValidationDemandeCongeByNum(demandeConge.getNum());
            Log.d("validationDemandes",validationDemandes.toString());
            txtEtat = new StringBuilder();
            for (int i = 0; i < validationDemandes.size(); i++) {
                ValidationDemande validationDemande = validationDemandes.get(i);
                Employer employer = validationDemande.getEmployer();

                if (validationDemande.getEtat().equalsIgnoreCase("1")) {
                    txtEtat.append("<b>⠂</b><font color='#424242'>" + employer.getMatemp() + ", " + employer.getPrenemp() + " " + employer.getNomemp() + ",   " + validationDemande.getType() + ", </font><font color='green'>    Accordée</font><br>");
                } else if(validationDemande.getEtat().equalsIgnoreCase("0")){
                    txtEtat.append("<b>⠂</b><font color='#424242'>" + employer.getMatemp() + ", " + employer.getPrenemp() + " " + employer.getNomemp() + ",   " + validationDemande.getType() + ", </font><font color='#FFA500'>    En attente</font><br>");
                }
            }
           OtherFunction.showView(linValidation);
            edtValidation.setText(OtherFunction.fromHtml(String.valueOf(txtEtat)));
        } else {

            OtherFunction.hideView(linValidation);
        }
        // Must run after the view bindings above, because it writes into descrip, linJour,
        // checkboxDemiJour and the hour fields.
        setTextDemiJour(demandeConge);
        icon.setImageResource(OtherFunction.getIcon(demandeConge.getEmployer().getSexemp()));

        Log.d("detailLoog", demandeConge.toString());
        btnFermer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
                // v is the tapped row captured from the click listener. Enabling it again lets the
                // row open a popup once more.
                v.setEnabled(true);
            }
        });

        b.show();
        btnAnnuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is enabled again as soon as Annuler is tapped, before the user answers
                // the confirmation. The popup itself stays open until the request is actually
                // cancelled.
                annulerDemande(demandeConge, b, position);
                v.setEnabled(true);
            }
        });

    }

    /**
     * Fills the header text and shows or hides the day, half-day and hour sections according to
     * the leave type code. Each known case overwrites the first header text. The first header is
     * kept only for the default case, and it shows this employee's annual balance.
     */
    public void setTextDemiJour(DemandeConge item) {
        // These balance values are fetched for every type, but the text built from them stays
        // visible only in the default case. CA fetches the same two values again and rewrites the
        // header.
        solde = DemandeCongeWSService.getSoldConge(item.getEmployer().getMatemp());
        joursEnCours = DemandeCongeWSService.getsoldeDemande(item.getEmployer().getMatemp(), "CA");
        descrip.setText(OtherFunction.fromHtml("<b>"+item.getEmployer().getMatemp()+ " " + item.getEmployer().getNomemp() + " " + item.getEmployer().getPrenemp()+"</b><br>Solde : <b>"+solde + " jours<br></b> Nbr jours en cours : <b>" + joursEnCours.replace(".0", "") +" jours</b>"));
        switch (item.getTypeConge()) {
            case "CA":
                OtherFunction.showView(linJour);
                demiJour.setText("Demi journée");
                OtherFunction.hideView(linHeure);
                // valDemiJour "am" checks the morning button and "pm" the afternoon one, with the
                // radio row shown. Any other value hides the half-day checkbox.
                if (item.getValDemiJour().equalsIgnoreCase("am")) {
                    checkboxDemiJour.setChecked(true);
                    OtherFunction.showView(linRadio);
                    rb_matin.setChecked(true);
                } else if (item.getValDemiJour().equalsIgnoreCase("pm")) {
                    checkboxDemiJour.setChecked(true);
                    OtherFunction.showView(linRadio);
                    rb_midi.setChecked(true);
                } else {
                    OtherFunction.hideView(checkboxDemiJour);
                }
                solde = DemandeCongeWSService.getSoldConge(item.getEmployer().getMatemp());
                joursEnCours = DemandeCongeWSService.getsoldeDemande(item.getEmployer().getMatemp(), "CA");
                descrip.setText(OtherFunction.fromHtml("<b>"+item.getEmployer().getMatemp()+ " " + item.getEmployer().getNomemp() + " " + item.getEmployer().getPrenemp()+"</b><br>Solde de congé : <b>" + solde.replace(".0", "")+" jours<br></b> Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
                break;
            case "CG":
                OtherFunction.hideView(linJour);
                OtherFunction.hideView(linHeure);
                OtherFunction.hideView(linRadio);
                joursEnCours = DemandeCongeWSService.getsoldeDemande(item.getEmployer().getMatemp(), "CG");
               descrip.setText(OtherFunction.fromHtml("<b>"+item.getEmployer().getMatemp()+ " " + item.getEmployer().getNomemp() + " " + item.getEmployer().getPrenemp()+"</b><br>Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
                break;
            case "CS":
                OtherFunction.hideView(linJour);
                OtherFunction.hideView(linHeure);
                OtherFunction.hideView(linRadio);
                joursEnCours = DemandeCongeWSService.getsoldeDemande(item.getEmployer().getMatemp(), "CS");
               descrip.setText(OtherFunction.fromHtml("<b>"+item.getEmployer().getMatemp()+ " " + item.getEmployer().getNomemp() + " " + item.getEmployer().getPrenemp()+"</b><br>Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
                break;
            case "RC":
                OtherFunction.showView(linJour);
                demiJour.setText("Par heure");
                checkboxDemiJour.setChecked(true);
                checkboxDemiJour.setEnabled(false);
                OtherFunction.showView(linHeure);
                OtherFunction.hideView(linRadio);
                edtHeureD.setText(item.getHeureDeb());
                edtHeureF.setText(item.getHeureFin());
                // RC reads its balance from the recovery balance and labels it in hours, while the
                // pending total is still labelled in days.
                solde = DemandeCongeWSService.getSoldCongeRecuperation(item.getEmployer().getMatemp());
                joursEnCours = DemandeCongeWSService.getsoldeDemande(item.getEmployer().getMatemp(), "RC");
                descrip.setText(OtherFunction.fromHtml("<b>"+item.getEmployer().getMatemp()+ " " + item.getEmployer().getNomemp() + " " + item.getEmployer().getPrenemp()+"</b><br>Solde de congé : <b>" + solde.replace(".0", "")+" heures<br></b> Demandes non encore validées : <b>" + joursEnCours.replace(".0", "")+" jours</b>"));
                break;
            // A is laid out like RC, with the hour range and a fixed, checked "Par heure" box, but
            // its header shows no balance.
            case "A":
                OtherFunction.showView(linJour);
                demiJour.setText("Par heure");
                checkboxDemiJour.setChecked(true);
                checkboxDemiJour.setEnabled(false);
                OtherFunction.showView(linHeure);
                OtherFunction.hideView(linRadio);
                edtHeureD.setText(item.getHeureDeb());
                edtHeureF.setText(item.getHeureFin());
                joursEnCours = DemandeCongeWSService.getsoldeDemande(item.getEmployer().getMatemp(), "A");
               descrip.setText(OtherFunction.fromHtml("<b>"+item.getEmployer().getMatemp()+ " " + item.getEmployer().getNomemp() + " " + item.getEmployer().getPrenemp()+"</b><br>Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
                break;
            case "CT":
                OtherFunction.hideView(linJour);
                OtherFunction.hideView(linHeure);
                OtherFunction.hideView(linRadio);
                joursEnCours = DemandeCongeWSService.getsoldeDemande(item.getEmployer().getMatemp(), "CT");
                descrip.setText(OtherFunction.fromHtml("<b>"+item.getEmployer().getMatemp()+ " " + item.getEmployer().getNomemp() + " " + item.getEmployer().getPrenemp()+"</b><br>Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
                break;
            case "CM":
                OtherFunction.hideView(linJour);
                OtherFunction.hideView(linHeure);
                OtherFunction.hideView(linRadio);
                joursEnCours = DemandeCongeWSService.getsoldeDemande(item.getEmployer().getMatemp(), "CM");
                descrip.setText(OtherFunction.fromHtml("<b>"+item.getEmployer().getMatemp()+ " " + item.getEmployer().getNomemp() + " " + item.getEmployer().getPrenemp()+"</b><br>Demandes non encore validées : <b>"+joursEnCours.replace(".0", "")+" jours</b>"));
                break;
            default:
                OtherFunction.hideView(linJour);
                OtherFunction.hideView(linHeure);
                OtherFunction.hideView(linRadio);
                break;
        }
    }

    /**
     * Matches the query against "nom prenom" and against the matricule of every request of the
     * full list. All three are lower-cased with the default locale.
     */
    private class DemandeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lower-casing the query and each compared field with the same locale makes the match
            // case-insensitive. For example, "DUP" matches the name "Dupont".
            String filterString = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();

            if (filterString.length() > 0) {
                // This runs on a worker thread: it only reads the full list and builds a new one,
                // so any change of the query (shorter, longer or another letter) sees every row.
                ArrayList<DemandeConge> filterList = new ArrayList<>();
                for (int i = 0; i < demandeCongesRecherche.size(); i++) {
                    if ((demandeCongesRecherche.get(i).getEmployer().getNomemp().toLowerCase(Locale.getDefault())
                            + " " + demandeCongesRecherche.get(i).getEmployer().getPrenemp().toLowerCase(Locale.getDefault())).contains(filterString) || demandeCongesRecherche.get(i).getEmployer().getMatemp().toLowerCase(Locale.getDefault()).contains(filterString)) {
                        filterList.add(demandeCongesRecherche.get(i));
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = demandeCongesRecherche.size();
                results.values = new ArrayList<>(demandeCongesRecherche);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            try {
                // From here on demandeConges is a list separate from demandeCongesRecherche, so
                // positions refer to the filtered rows.
                demandeConges = (ArrayList<DemandeConge>) results.values;
                DemandeAdapter.this.notifyDataSetChanged();
            } catch (Exception e) {
                // Any failure while applying the result is logged, and the previous list stays on
                // screen.
                MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtNom, txtInterime, txtDate, txtTypeConge;
        private CircleImageView imgPer;

        /**
         * The constructor is private, but the outer adapter can still call it because MyViewHolder
         * is an inner class.
         */
        private MyViewHolder(View view) {
            super(view);
            imgPer = (CircleImageView) view.findViewById(R.id.imgPer);
            txtNom = (TextView) view.findViewById(R.id.txtNom);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtInterime = (TextView) view.findViewById(R.id.txtInterime);
            txtTypeConge = (TextView) view.findViewById(R.id.txtTypeConge);

        }
    }

    private void annulerDemande(DemandeConge demandeConge, AlertDialog b, int position) {
        // autoDismiss(false) keeps the dialog open after a button tap, so each callback has to
        // dismiss it itself, as both do.
        new MaterialDialog.Builder(context)
                .title("Confirmation")
                .icon(context.getResources().getDrawable(R.drawable.ic_delete))
                .content("Voulez-vous annuler cette demande de congé ? ")
                .positiveColor(context.getResources().getColor(R.color.black))
                .positiveText("Oui")
                .negativeColor(context.getResources().getColor(R.color.black))
                .negativeText("Non")
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The active user is read when the user confirms, so the cancellation is
                        // recorded under whoever is logged in at that moment.
                        userDAO = new UserDAO(context);
                        user = userDAO.getUserActive();
                        // Cancelling sends state "4" for the request number. The service answers
                        // with a string, and only "true" (in any case) counts as success.
                        String result = DemandeCongeWSService.updateDemande(demandeConge.getNum(), "4", "", "0",
                                "", user.getMatricule(), user.getUserName());
                        Log.d("responnse", result);
                        dialog.dismiss();
                        // The confirmation and the popup are both closed before the result is
                        // checked, so a failure is reported only through the alert.
                        b.dismiss();
                        if (result.equalsIgnoreCase("true")) {
                            Alerte.getAlerte(context, true, "Demande annulée avec succès");
                            // position is the one captured when the popup opened, so it indexes
                            // the list as it was shown at that moment. The full list loses the
                            // request too, so clearing a search does not bring it back.
                            demandeConges.remove(position);
                            // Removal by object finds the same request in the full list whatever
                            // its index there.
                            demandeCongesRecherche.remove(demandeConge);
                            DemandeAdapter.this.notifyDataSetChanged();
                        } else {
                            // On failure both lists stay unchanged, so the request remains in the
                            // list.
                            Alerte.getAlerte(context, false, "La tâche effectuée a échoué !");
                            Log.d("rsltAnnuler", result);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

}

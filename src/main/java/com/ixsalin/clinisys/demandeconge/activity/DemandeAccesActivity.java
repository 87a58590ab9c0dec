/*
 * Shows access requests in a RecyclerView that the user can narrow by state and by an optional
 * start and end date, and opens the request form from a floating button. onCreate loads the active
 * user, finds that user's clinic, opens the web-service connection on the clinic's local URL,
 * wires swipe-to-refresh and the floating menu, then builds the list once. Every filter change
 * ends in setAdapterDemande, whether it comes from the popup menu, from either date picker being
 * set or cleared, or from a refresh. That method reads the shared filter state, which is
 * etatSelected plus the text of the two date fields, and installs a new adapter over the matching
 * requests.
 */
package com.ixsalin.clinisys.demandeconge.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.adapter.DemandeAccesAdapter;
import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.helper.Alerte;
import com.ixsalin.clinisys.demandeconge.helper.CongeFunction;
import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.helper.OtherFunction;
import com.ixsalin.clinisys.demandeconge.medecin.helper.DateFunction;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.DemandeAcces;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;
import com.ixsalin.clinisys.demandeconge.model.Employer;
import com.ixsalin.clinisys.demandeconge.model.EtatConge;
import com.ixsalin.clinisys.demandeconge.model.Qualification;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.ixsalin.clinisys.demandeconge.model.ValidationDemande;
import com.ixsalin.clinisys.demandeconge.param.EtatCongeAccesConfig;
import com.ixsalin.clinisys.demandeconge.webservice.DemandeCongeWSService;
import com.github.clans.fab.FloatingActionMenu;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class DemandeAccesActivity extends AppCompatActivity {
    TextView txtTitleFilter;
    EditText textdatedu , textdateFin;
    RecyclerView rvDemConge;
    SwipeRefreshLayout swipeRefreshLayout;
    DemandeAccesAdapter demandeAccesAdapter;
    /**
     * Filter code read by setAdapterDemande: "all" keeps every request, "2" keeps only Acceptée
     * ones and "1" keeps only Refusée ones; any other value keeps none.
     */
    String etatSelected = "all";
    FloatingActionMenu floatingActionMenu;
    DatePickerDialog datePickerDialog;
    /**
     * Both start at the current date and time. Each one sets the initial date of its picker, and
     * calendarDD is also the earliest date the end picker allows; the list filter reads the date
     * fields' text, not these calendars.
     */
    private Calendar calendarDD,calendarDF ;

    Clinique clinique = new Clinique();
    User user = new User();
    ArrayList<DemandeConge> demandeConges = new ArrayList<>();
    ArrayList<DemandeAcces> demandeAcces = new ArrayList<>();
    Employer employer = new Employer();
    Employer interime = new Employer();
    Qualification qualification = new Qualification();
    ArrayList<ValidationDemande> validationDemandes = new ArrayList<>();
    UserDAO userDAO;
    CliniqueDAO cliniqueDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demande_acces);

        txtTitleFilter = findViewById(R.id.txtTitleFilter);
        textdatedu=findViewById(R.id.textdatedu);
        textdateFin=findViewById(R.id.textdateFin);
        rvDemConge = findViewById(R.id.rvDemConge);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        floatingActionMenu = findViewById(R.id.floatingActionMenu);
        userDAO = new UserDAO(getBaseContext());
        user = userDAO.getUserActive();
        cliniqueDAO = new CliniqueDAO(getBaseContext());
        // The clinic is looked up by the active user's clinic code, so the user must be loaded on
        // the line above first.
        clinique = cliniqueDAO.getCliniqueByCodeCli(user.getCodeCli());
        calendarDD = Calendar.getInstance();
        calendarDF = Calendar.getInstance();
        OtherFunction.strictMode();
        DemandeCongeWSService.Connection(clinique.getUrlLocalCli());
        swipeRefreshLayout.setRefreshing(false);
        // The user must pull down 300 pixels before onRefresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is rebuilt only when the clinic server for this user can be reached. In
                // the other branch the spinner is stopped here, because setAdapterDemande, which
                // normally stops it, is not called.
                if (OtherFunction.isConnectedToServer(clinique.getUrlCli(user)))
                    setAdapterDemande();
                else {
                    Alerte.getAlerte(DemandeAccesActivity.this, false, "Veuillez v\u00e9rifier votre connexion !");
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the closed menu opens the request form and finishes this screen, and
                // the form starts this screen again when it closes. A tap on the open menu only
                // closes it, with animation.
                if (!floatingActionMenu.isOpened()) {
                    Intent intent = new Intent(DemandeAccesActivity.this, DemandeAcceeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    floatingActionMenu.close(true);
                }
            }
        });
        setAdapterDemande();

    }

    public void getMenuFilter(View v) {
        try {
            PopupMenu popupMenu = new PopupMenu(DemandeAccesActivity.this, v);
            popupMenu.getMenuInflater().inflate(R.menu.filter_menu_acces, popupMenu.getMenu());
            // Menu item i is retitled with the description and colour of state i from the
            // configuration, so the inflated menu needs at least as many items as that list.
            // Otherwise getItem throws, the catch below logs it and no popup is shown.
            ArrayList<EtatConge> etatConges = EtatCongeAccesConfig.getListTypeConge(getBaseContext());
            for (int i = 0; i < etatConges.size(); i++) {
                MenuItem item = popupMenu.getMenu().getItem(i);
                SpannableString s = new SpannableString(etatConges.get(i).getDescription());
                s.setSpan(new ForegroundColorSpan(etatConges.get(i).getColor()), 0, s.length(), 0);
                item.setTitle(s);
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    txtTitleFilter.setText(item.getTitle());
                    // The switch matches the shown title, so the configured descriptions must read
                    // exactly "Tous", "Demande Refusée" or "Demande Acceptée". Any other title
                    // changes only the header text set above and leaves etatSelected and the list
                    // as they were.
                    switch (item.getTitle().toString()) {
                        case "Tous": {
                            etatSelected = "all";
                            // The all-states header uses a fixed blue, while the other two take
                            // the colour that CongeFunction gives for their state code.
                            txtTitleFilter.setTextColor(Color.parseColor("#3693D0"));
                            setAdapterDemande();
                            break;
                        }
                        case "Demande Refus\u00e9e": {
                            etatSelected = "1";
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(DemandeAccesActivity.this, "1"));
                            setAdapterDemande();
                            break;
                        }
                        case "Demande Accept\u00e9e": {
                            etatSelected = "2";
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(DemandeAccesActivity.this, "2"));
                            setAdapterDemande();
                            break;
                        }

                    }
                    return false;
                }
            });

            popupMenu.show();
        } catch (Exception e) {
            // new Exception().getStackTrace() records the stack at this catch site and passes it
            // to MessageLog along with the exception that was caught.
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }

    }

    /**
     * The picker opens on calendarDD. Picking a date stores it in calendarDD, writes it to the
     * start field through ListDemandeCongeActivity.getDateString and rebuilds the list, because
     * the filter reads that field's text.
     */
    public void getDateDu(View view) {
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

                calendarDD.set(year, month, day);
                textdatedu.setText(ListDemandeCongeActivity.getDateString(calendarDD));

                setAdapterDemande();

            }

        }, calendarDD.get(Calendar.YEAR), calendarDD.get(Calendar.MONTH), calendarDD.get(Calendar.DAY_OF_MONTH));
        // The cancel button is relabelled "Vider", and cancelling the picker clears the start
        // bound through the listener below.
        datePickerDialog.setCancelText("Vider");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // "Vider" clears the text and rebuilds the list without it. calendarDD keeps its
                // last value, which the end-date picker still uses as its minimum.
                textdatedu.setText("");
                setAdapterDemande();

            }
        });
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        datePickerDialog.setTitle("Date D\u00e9but");
        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
    }

    /**
     * Works like getDateDu for the end bound. Its minimum is calendarDD, so if no start date was
     * ever picked, the end date cannot be earlier than the moment this screen was created.
     */
    public void getDateFin(View view) {
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

                calendarDF.set(year, month, day);
                textdateFin.setText(ListDemandeCongeActivity.getDateString(calendarDF));

                setAdapterDemande();

            }

        }, calendarDF.get(Calendar.YEAR), calendarDF.get(Calendar.MONTH), calendarDF.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCancelText("Vider");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Only the text is cleared; calendarDF keeps the last pick, so the next end picker
                // opens on it.
                textdateFin.setText("");
                setAdapterDemande();

            }
        });
        datePickerDialog.setThemeDark(false);
        datePickerDialog.setMinDate(calendarDD);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        datePickerDialog.setTitle("Date Fin");
        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
    }

    /**
     * Sets RESULT_OK before finishing so the activity that started this one receives a success
     * result.
     */
    public void finish(View view) {
        setResult(RESULT_OK);
        finish();
        finish();
    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    /**
     * Refills the list, filters it into a new list and installs a fresh adapter and layout manager
     * on every call. It also ends the refresh spinner, which the refresh listener relies on.
     */
    public void setAdapterDemande() {
        // Fixed list of sample access requests
       demandeAcces.clear();
       // All eight entries share one timestamp, so the date bounds keep either all of them or
       // none. The state filter then splits them into four accepted and four refused.
       demandeAcces.add(new DemandeAcces("2020-04-23T00:00:00+01:00","Accept\u00e9e","Gestion d'acc\u00e8s","Dossier Soin"));
        demandeAcces.add(new DemandeAcces("2020-04-23T00:00:00+01:00","Accept\u00e9e","Gestion d'acc\u00e8s","Facturation"));
        demandeAcces.add(new DemandeAcces("2020-04-23T00:00:00+01:00","Accept\u00e9e","Gestion d'acc\u00e8s","Endoscopie"));
        demandeAcces.add(new DemandeAcces("2020-04-23T00:00:00+01:00","Accept\u00e9e","Gestion d'acc\u00e8s","Fichier De Base"));
        demandeAcces.add(new DemandeAcces("2020-04-23T00:00:00+01:00","Refus\u00e9e","Gestion d'acc\u00e8s","Caisse"));
        demandeAcces.add(new DemandeAcces("2020-04-23T00:00:00+01:00","Refus\u00e9e","Gestion d'acc\u00e8s","Accord Remise"));
        demandeAcces.add(new DemandeAcces("2020-04-23T00:00:00+01:00","Refus\u00e9e","Gestion d'acc\u00e8s","Correction"));
        demandeAcces.add(new DemandeAcces("2020-04-23T00:00:00+01:00","Refus\u00e9e","Gestion d'acc\u00e8s","Autre"));
        // The filtered copy is built fresh, so demandeAcces always keeps the full set for the next
        // filter change. A request dated before the start date or after the end date is left out.
        ArrayList<DemandeAcces> demandeAccesSelected = new ArrayList<>();
        for (int i = 0; i < demandeAcces.size(); i++) {
            // DateFunction.getDate turns the request's timestamp into a date string so that it can
            // be compared with the date field texts.
            String date = DateFunction.getDate(demandeAcces.get(i).getAu());
            // An empty field has length 0 and skips its bound, so with both fields cleared only
            // the state filter applies.
            if ((textdatedu.length() > 0 && OtherFunction.isDateEndBefore(textdatedu.getText().toString(), date))
                    || (textdateFin.length() > 0 && OtherFunction.isDateEndBefore(date, textdateFin.getText().toString())))
                continue;
            {
                // Only requests that pass the date check reach the state filter, where "2" keeps
                // state Acceptée and "1" keeps Refusée, compared ignoring letter case.
                if (etatSelected.equalsIgnoreCase("all"))
                    demandeAccesSelected.add(demandeAcces.get(i));
                else {
                    if (etatSelected.equalsIgnoreCase("2")) {
                        if (demandeAcces.get(i).getEtat().equalsIgnoreCase("Accept\u00e9e") )
                            demandeAccesSelected.add(demandeAcces.get(i));
                    } else if (etatSelected.equalsIgnoreCase("1")) {
                        if(  demandeAcces.get(i).getEtat().equalsIgnoreCase("Refus\u00e9e")
                               )
                            demandeAccesSelected.add(demandeAcces.get(i));
                    }

                }
            }

        }

        demandeAccesAdapter = new DemandeAccesAdapter(demandeAccesSelected, this, DemandeAccesActivity.this);
        rvDemConge.setLayoutManager(new LinearLayoutManager(DemandeAccesActivity.this));
        rvDemConge.setAdapter(demandeAccesAdapter);
        swipeRefreshLayout.setRefreshing(false);
    }
}

/*
 * Fetches the active user's leave requests from a web service and lists them, filtered by request
 * state and by optional start and end dates. onCreate loads the active user and then that user's
 * clinic from local DAOs, connects the service, builds the side drawer, picks a starting state
 * filter and starts the first GetDemandeConge. Later fetches start the same way: a swipe refresh,
 * a date picked or cleared, a filter chosen in the popup, or a RESULT_OK from a started activity.
 * Each task reads the two date fields when it is created and reads etatSelected in the background.
 * When it finishes it replaces the list's adapter. Users with a non-empty getMatriculeresp get a
 * locked drawer, start on the waiting filter, and go back to ListDemandeCongeActivity when they
 * leave.
 */
package com.ixsalin.clinisys.demandeconge.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.adapter.DemandeAdapter;
import com.ixsalin.clinisys.demandeconge.authenticator.AuthenticatorFunction;
import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.helper.Alerte;
import com.ixsalin.clinisys.demandeconge.helper.CongeFunction;
import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.helper.OtherFunction;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;
import com.ixsalin.clinisys.demandeconge.model.EtatConge;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.ixsalin.clinisys.demandeconge.param.EtatCongeConfig;
import com.ixsalin.clinisys.demandeconge.webservice.DemandeCongeWSService;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Class Activity pour afficher la liste des demandes de l'utilisateur en cours
 */
public class ListMesDemandesActivity extends AppCompatActivity {

    View btnReturn;
    View btnMenu;
    RecyclerView rvDemConge;
    DemandeAdapter demandeAdapter;
    /**
     * Written by GetDemandeConge.doInBackground and read in onPostExecute to build a new adapter,
     * so each fetch replaces the previous reference.
     */
    ArrayList<DemandeConge> demandeConges;
    EditText textdatedu;
    EditText textdateFin;
    /**
     * Last dates chosen in the pickers, both set to today in onCreate; calendarDD also bounds the
     * earliest date the end picker offers.
     */
    private Calendar calendarDD, calendarDF;
    DatePickerDialog datePickerDialog;

    //filter
    TextView txtTitleFilter;
    /**
     * Either "all" or one EtatCongeConfig state code. GetDemandeConge reads it when doInBackground
     * runs, not when the task is built.
     */
    String etatSelected;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Placeholder instances; onCreate replaces both with DAO lookups.
     */
    Clinique clinique = new Clinique();

    User user = new User();
    UserDAO userDAO;
    CliniqueDAO cliniqueDAO;

    //Navigation menu
    Drawer result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_mes_demandes);

        etatSelected = "all";
        //get the id
        txtTitleFilter = (TextView) findViewById(R.id.txtTitleFilter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        btnReturn = findViewById(R.id.btnReturn);
        btnMenu =  findViewById(R.id.btnMenu);
        rvDemConge = (RecyclerView) findViewById(R.id.rvDemConge);
        userDAO = new UserDAO(getBaseContext());
        // The user has to be loaded before the clinic, because the clinic lookup below uses the
        // user's getCodeCli.
        user = userDAO.getUserActive();
        textdatedu = (EditText) findViewById(R.id.textdatedu);
        textdateFin = (EditText) findViewById(R.id.textdateFin);
        cliniqueDAO = new CliniqueDAO(getBaseContext());
        clinique = cliniqueDAO.getCliniqueByCodeCli(user.getCodeCli());

        calendarDD = Calendar.getInstance();
        calendarDF = Calendar.getInstance();

        OtherFunction.strictMode();
        // Connects with the clinic's local URL; every GetDemandeConge reconnects with
        // getUrlCli(user) before querying.
        DemandeCongeWSService.Connection(clinique.getUrlLocalCli());

        swipeRefreshLayout.setRefreshing(false);
        // The user has to pull 300 pixels before onRefresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // No task is started when the server cannot be reached, so the else branch has to
                // stop the spinner itself; no onPostExecute will do it.
                if (OtherFunction.isConnectedToServer(clinique.getUrlCli(user))) {
                    new GetDemandeConge().execute();

                } else {
                    Alerte.getAlerte(ListMesDemandesActivity.this, false, "Veuillez vérifier votre connexion !");
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Must run before the branch below, which calls result.getDrawerLayout(); result stays
        // null until getMenuDrawer has run.
        getMenuDrawer(savedInstanceState);

        //change button to return
        if (user.getMatriculeresp() != null && !user.getMatriculeresp().isEmpty()) {
            // Users with a matriculeresp keep btnReturn, cannot swipe the drawer open and start on
            // the waiting-request filter. Everyone else takes the else branch.
            result.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            etatSelected = EtatCongeConfig.CODE_DMD_EN_ATTENTE;
            txtTitleFilter.setText(EtatCongeConfig.DESC_DMD_EN_ATTENTE);
            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(this, EtatCongeConfig.CODE_DMD_EN_ATTENTE));
        } else {
            // Hides the return button and collapses its width, then shows the menu button instead;
            // the starting filter is the in-progress state.
            OtherFunction.hideView(btnReturn);
            OtherFunction.hideWidth(btnReturn);
            btnMenu.setVisibility(View.VISIBLE);
            etatSelected = EtatCongeConfig.CODE_DMD_EN_COURS;
            txtTitleFilter.setText(EtatCongeConfig.DESC_DMD_EN_COURS);
            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(this, EtatCongeConfig.CODE_DMD_EN_COURS));
        }

        // Only the first load checks reachability; if it fails, the list stays empty until a swipe
        // refresh succeeds.
        if (OtherFunction.isConnectedToServer(clinique.getUrlCli(user))) {

            new GetDemandeConge().execute();
        } else {
            Alerte.getAlerte(this, false, "Veuillez vérifier votre connexion !");
        }

    }

    /**
     * Opens a start-date picker seeded from calendarDD. Picking a date stores it and triggers a
     * refetch. The cancel button ("Vider") clears the field and refetches, but leaves calendarDD
     * unchanged, so the next opening starts from the last date picked.
     */
    public void getDateDu(View view) {
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                calendarDD.set(year, monthOfYear, dayOfMonth);
                // GetDemandeConge sends this formatted text as the "du" bound, not calendarDD.
                textdatedu.setText(ListDemandeCongeActivity.getDateString(calendarDD));

                // A new task is built each time because an AsyncTask instance can be executed only
                // once; building it here captures the date text just set.
                new ListMesDemandesActivity.GetDemandeConge().execute();

            }
        }, calendarDD.get(Calendar.YEAR), calendarDD.get(Calendar.MONTH), calendarDD.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setCancelText("Vider");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                textdatedu.setText("");

                new ListMesDemandesActivity.GetDemandeConge().execute();
            }
        });
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        datePickerDialog.setTitle("Date Début");

        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");

    }

    /**
     * Works like getDateFin's start-date counterpart, using calendarDF and textdateFin, which
     * GetDemandeConge sends as the "au" bound.
     */
    public void getDateFin(View view) {
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                calendarDF.set(year, monthOfYear, dayOfMonth);
                textdateFin.setText(ListDemandeCongeActivity.getDateString(calendarDF));

                new ListMesDemandesActivity.GetDemandeConge().execute();

            }
        }, calendarDF.get(Calendar.YEAR), calendarDF.get(Calendar.MONTH), calendarDF.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCancelText("Vider");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                textdateFin.setText("");
                new ListMesDemandesActivity.GetDemandeConge().execute();

            }
        });
        datePickerDialog.setThemeDark(false);
        // End dates before calendarDD cannot be picked. For example, with a start of 10 March,
        // days up to 9 March are disabled. Clearing the start field does not reset calendarDD, so
        // the bound remains.
        datePickerDialog.setMinDate(calendarDD);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        datePickerDialog.setTitle("Date Fin");

        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");

    }

    /**
     * getMenuFilter : menu pour filter par type de demande (en cours, en attente .......)
     * @param v
     */
    public void getMenuFilter( View v) {
        // Inflating, retitling and showing the menu all run in this try; any exception is logged
        // and no popup appears.
        try {
            //Creating the instance of PopupMenu
            PopupMenu popup = new PopupMenu(this, v);
            //Inflating the Popup using xml file
            popup.getMenuInflater().inflate(R.menu.filter_menu, popup.getMenu());

            // Each state's description and colour become the title of the menu item at the same
            // position.
            ArrayList<EtatConge> listEtatConge = EtatCongeConfig.getListTypeConge(this.getBaseContext());

            // filter_menu must declare at least as many items as listEtatConge has entries.
            // Otherwise getItem(i) throws, the exception is logged below, and the popup is not
            // shown.
            for (int i = 0; i < listEtatConge.size(); i++) {

                // set item title with its color
                MenuItem item = popup.getMenu().getItem(i);

                // The span covers the whole title, from 0 to its length, so the full label is
                // drawn in the state's colour.
                SpannableString s = new SpannableString(listEtatConge.get(i).getDescription());
                s.setSpan(new ForegroundColorSpan(listEtatConge.get(i).getColor()), 0, s.length(), 0);
                item.setTitle(s);

            }

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The clicked title, with its colour span, is copied into the filter header
                    // before the state code is resolved.
                    txtTitleFilter.setText(item.getTitle());
                    // The cases match on the visible title text. Each label must equal, character
                    // for character, a description applied above. A title with no matching case
                    // changes txtTitleFilter but leaves etatSelected and the list as they were.
                    switch (item.getTitle().toString()) {
                        // Each case sets etatSelected before starting the task, so the background
                        // query runs with the newly chosen state.
                        case "Demande en attente":
                            etatSelected = EtatCongeConfig.CODE_DMD_EN_ATTENTE;
                            new ListMesDemandesActivity.GetDemandeConge().execute();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(ListMesDemandesActivity.this, EtatCongeConfig.CODE_DMD_EN_ATTENTE));
                            break;
                        case "Demande en cours":
                            etatSelected = EtatCongeConfig.CODE_DMD_EN_COURS;
                            new ListMesDemandesActivity.GetDemandeConge().execute();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(ListMesDemandesActivity.this, EtatCongeConfig.CODE_DMD_EN_COURS));
                            break;
                        case "Demande Accordée":
                            etatSelected = EtatCongeConfig.CODE_DMD_ACCORDEE;
                            new ListMesDemandesActivity.GetDemandeConge().execute();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(ListMesDemandesActivity.this, EtatCongeConfig.CODE_DMD_ACCORDEE));
                            break;
                        case "Demande Refusée":
                            etatSelected = EtatCongeConfig.CODE_DMD_REFUSEE;
                            new ListMesDemandesActivity.GetDemandeConge().execute();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(ListMesDemandesActivity.this, EtatCongeConfig.CODE_DMD_REFUSEE));
                            break;
                        case "Demande Annulée":
                            etatSelected = EtatCongeConfig.CODE_DMD_ANNULEE;
                            new ListMesDemandesActivity.GetDemandeConge().execute();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(ListMesDemandesActivity.this, EtatCongeConfig.CODE_DMD_ANNULEE));
                            break;
                        // "all" is expanded by doInBackground into a comma-separated list of state
                        // codes. This header colour is a fixed value, not one from getColorByEtat.
                        case "Tous":
                            etatSelected = "all";
                            new ListMesDemandesActivity.GetDemandeConge().execute();
                            txtTitleFilter.setTextColor(Color.parseColor("#3693D0"));
                            break;
                    }
                    // Reports the click as not consumed.
                    return false;
                }
            });

            popup.show(); //showing popup menu
        } catch (Exception e) {
            // new Exception().getStackTrace() records where this handler sits, while e carries the
            // failure itself.
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }
    }

    /**
     * onBackPressed : Clic sur boutton back
     */
    @Override
    public void onBackPressed() {
        // Users with a matriculeresp are sent to ListDemandeCongeActivity before this screen
        // closes; others just close it.
        if (user.getMatriculeresp() != null && !user.getMatriculeresp().isEmpty()) {
            startActivity(new Intent(this, ListDemandeCongeActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * finish : retour
     *
     * @param v
     */
    public void finish( View v) {
        // Overload taking a View that repeats onBackPressed's logic; the inner calls resolve to
        // Activity.finish().
        if (user.getMatriculeresp() != null && !user.getMatriculeresp().isEmpty()) {
            startActivity(new Intent(this, ListDemandeCongeActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * getMenuDrawer : Menu
     *
     * @param savedInstanceState
     */
    public void getMenuDrawer(Bundle savedInstanceState) {

        // The header shows one profile: the user's name, with the clinic name in the email line.
        // Switching profiles is not handled (the listener returns false). Drawer identifiers: 1 is
        // this screen, 2 the leave form, 3 logout, 4 access requests, 5 loans.
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.bg_drawer)
                .withTextColor(Color.parseColor("#FFFFFF"))
                .addProfiles(
                        new ProfileDrawerItem().withName(user.getUserName())
                                .withIcon(getResources().getDrawable(R.drawable.user_img_profile))
                                .withEmail(clinique.getNomCli())
                )
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean current) {
                        return false;
                    }
                })
                .build();


        //Now create the drawer with the account header
        result = new DrawerBuilder()
                .withActivity(this)
                .withAccountHeader(headerResult)
                .withFullscreen(true)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName("Mes demandes congé").withIcon(FontAwesome.Icon.faw_list).withIdentifier(1),
                        new PrimaryDrawerItem().withName("Demande Congé").withIcon(FontAwesome.Icon.faw_edit).withIdentifier(2),
                        new PrimaryDrawerItem().withName("Demande d'accès").withIcon(FontAwesome.Icon.faw_universal_access).withIdentifier(4),
                        new PrimaryDrawerItem().withName("Demande prêt").withIcon(FontAwesome.Icon.faw_check_square).withIdentifier(5),
                        new PrimaryDrawerItem().withName("Déconnexion").withIcon(FontAwesome.Icon.faw_sign_out_alt).withIdentifier(3)
                ) // add the items we want to use with our Drawer
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        Intent intent;

                        // Identifier 1 does nothing because this screen is already open.
                        // Identifier 5 has no case and falls to the final return false.
                        switch ((int) drawerItem.getIdentifier()) {
                            case 1:
                                break;
                            // Opens the leave-request form and closes this screen instead of
                            // stacking on it.
                            case 2: {
                                intent = new Intent(ListMesDemandesActivity.this, DemandeCongeActivity.class);
                                startActivity(intent);
                                finish();
                                result.closeDrawer();
                                return true;
                            }
                            // Logout marks the user inactive in the local store before deleting
                            // the device account. It then opens the login screen with the current
                            // clinic as the "Clinique" extra.
                            case 3: {
                                user.setActif(false);
                                userDAO.updateUser(user);
                                AuthenticatorFunction.deleteAccount(view.getContext());

                                intent = new Intent(ListMesDemandesActivity.this, LoginActivity.class);
                                intent.putExtra("Clinique", clinique);
                                startActivity(intent);
                                finish();
                                return true;
                            }

                            // Started for a result with request code 2. onActivityResult reloads
                            // the list on RESULT_OK.
                            case 4: {
                                intent = new Intent(ListMesDemandesActivity.this, DemandeAccesActivity.class);
                                startActivityForResult(intent, 2);
                                result.closeDrawer();
                                return true;
                            }
                        }

                        // Returned for identifiers with no handled case, leaving the drawer's
                        // default click behaviour in place.
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();

        // Logs the code of the clinic that cliniqueDAO marks as active; the test below uses
        // clinique, found from the user's code.
        Log.d("CodeCli", cliniqueDAO.getCliniqueActive().getCodCli());
        // The access and loan items (identifiers 4 and 5) stay only when the clinic code equals
        // "DEM01", ignoring case.
        if (!clinique.getCodCli().equalsIgnoreCase("DEM01")) {
            result.removeItem(4);
            result.removeItem(5);
        }
    }

    /**
     * Opens the drawer built in getMenuDrawer, which onCreate runs first.
     */
    public void openDrawer(View view) {
        result.openDrawer();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK triggers a reload, whatever the requestCode.
        if (resultCode == Activity.RESULT_OK) {
            new ListMesDemandesActivity.GetDemandeConge().execute();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Class Asynchrone pour la requette
     */
    private class GetDemandeConge extends AsyncTask<Void, Integer, Void> {
        /**
         * Date bounds sent to the service, as the text shown in the date fields; a cleared field
         * is sent as an empty string.
         */
        String du, au;

        /**
         * Runs on the thread that creates the task, so the EditTexts are read there and not from
         * doInBackground, where views must not be touched.
         */
        GetDemandeConge() {
            this.du = textdatedu.getText().toString();
            this.au = textdateFin.getText().toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (!isCancelled()) {

                // Reconnects with the URL getUrlCli(user) returns before every query, replacing
                // the local URL set in onCreate.
                DemandeCongeWSService.Connection(clinique.getUrlCli(user));

                String etatConge;
                // "all" (any case) is turned into a fixed comma-separated list of state codes. Any
                // other value is sent as a single code.
                if (etatSelected.equalsIgnoreCase("all")) {
                    etatConge = "0,1,2,3,4";
                } else
                    etatConge = etatSelected;

                // Only the matricule, the two date bounds and the state string change between
                // calls; the other arguments are the same literals on each call.
                demandeConges = DemandeCongeWSService.getlistDemandeCongeByMatriculeAndAccord(user.getMatricule(),
                        "R", "", "SG", du, au, true, "", etatConge);
                Log.d("myDemandes", demandeConges.toString());

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A fresh adapter and layout manager replace the previous ones on each completion, so
            // the list shows only the latest result. The refresh indicator is cleared at the end.
            demandeAdapter = new DemandeAdapter(demandeConges, ListMesDemandesActivity.this, ListMesDemandesActivity.this);
            rvDemConge.setLayoutManager(new LinearLayoutManager(ListMesDemandesActivity.this));
            rvDemConge.setAdapter(demandeAdapter);
            swipeRefreshLayout.setRefreshing(false);

        }
    }
}

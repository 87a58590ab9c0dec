/*
 * Shows the leave requests the active user has to handle, fetched from the clinic's web service
 * and filtered by service, state and a date range, with a text search over the loaded list.
 * onCreate reads the active clinic and user from the local DAOs, builds the drawer and requests
 * the service list with Volley. Filling the spinner with that list fires its selection callback,
 * which starts the first BigAfficheListDemande load. Each later change of service, state or date,
 * each swipe refresh and each later onResume calls startBigAffiche, which cancels the previous
 * load task and starts a new one. That task reads the shared filter fields (serviceSelected,
 * etatSelected, sg and the two date fields), replaces demandeConges with the server's result,
 * binds a fresh DemandeAdapter, caches non-empty results through DemandeCongeDAO and restarts
 * TimerMainService.
 */
package com.ixsalin.clinisys.demandeconge.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.adapter.DemandeAdapter;
import com.ixsalin.clinisys.demandeconge.adapter.ServiceAdapter;
import com.ixsalin.clinisys.demandeconge.authenticator.AuthenticatorFunction;
import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.DemandeCongeDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.helper.Alerte;
import com.ixsalin.clinisys.demandeconge.helper.CongeFunction;
import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.helper.OtherFunction;
import com.ixsalin.clinisys.demandeconge.helper.VolleyFunction;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;
import com.ixsalin.clinisys.demandeconge.model.EtatConge;
import com.ixsalin.clinisys.demandeconge.model.Service;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.ixsalin.clinisys.demandeconge.param.EtatCongeConfig;
import com.ixsalin.clinisys.demandeconge.service.TimerMainService;
import com.ixsalin.clinisys.demandeconge.webservice.DemandeCongeWSService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.quinny898.library.persistentsearch.SearchBox;
import com.quinny898.library.persistentsearch.SearchResult;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * cette classe affiche liste de demande ainsi que la recherche , les filtres,
 */
public class ListDemandeCongeActivity extends AppCompatActivity {

    SwipeRefreshLayout swipeRefreshLayout;
    SearchBox search;
    Toolbar toolbar;
    RecyclerView rvDemande;
    LinearLayoutManager mLayoutManager;
    View btnMenu, btnFilter;
    /**
     * Drawer built in getMenuDrawer; openDrawer and the drawer's own click handler use it.
     */
    Drawer result = null;
    DatePickerDialog datePickerDialog;
    CliniqueDAO cliniqueDAO;
    UserDAO userDAO;
    DemandeCongeDAO demandeCongeDAO;
    DemandeAdapter demandeAdapter;
    /**
     * Placeholder until onCreate replaces it with the DAO's active clinic, whose URLs and code
     * drive the requests and the drawer items.
     */
    Clinique clinique = new Clinique();
    /**
     * Replaced in onCreate by the active user; configuration later rewrites this same object into
     * the user table before each load.
     */
    User user = new User();
    EditText textdatedu, textdateFin;
    /**
     * Data behind the current DemandeAdapter; the load task swaps in a new list reference in
     * doInBackground, so a new adapter must be bound afterwards.
     */
    ArrayList<DemandeConge> demandeConges = new ArrayList<>();
    /**
     * Spinner source; index 0 is always the "Tous les étages" entry inserted after the server list
     * is parsed.
     */
    ArrayList<Service> services = new ArrayList<>();
    Spinner serviceSpinner;
    TextView txtTitleService,txtTitleFilter;
    /**
     * Its getMatser() value is sent with every list request; it stays a blank Service until the
     * spinner reports a selection.
     */
    Service serviceSelected = new Service();
    /**
     * "all" means no state filter and is sent as an empty state string; any other value is an
     * EtatCongeConfig code chosen in getMenuFilter.
     */
    String etatSelected = "all";
    ServiceAdapter serviceAdapter;
    /**
     * Last start date picked; it also seeds the start picker and is the minimum date of the end
     * picker.
     */
    private Calendar calendarDD;
    /**
     * Last end date picked; it seeds the end picker.
     */
    private Calendar calendarDF;
    /**
     * True only until the first onResume, which is skipped because the spinner callback already
     * does the first load.
     */
    Boolean isFirst = true;
    /**
     * Set by onResume so the next load keeps the current list on screen instead of clearing it;
     * onPostExecute resets it.
     */
    Boolean onResume = false;
    /**
     * Current load task, kept so startBigAffiche can cancel it before launching another.
     */
    BigAfficheListDemande bigAfficheListDemande = null;
    /**
     * Created on first use in getListservice and reused for later service requests.
     */
    RequestQueue requestQueue;
    /**
     * Set to "SG" in onCreate when the user's matricule is in the list returned by
     * getListValidationAncienDemandeConge, otherwise left empty; sent as the fourth argument of
     * every list request.
     */
    String sg ="";

    /**
     * Formats as day/month/year, padding day and month to two digits and adding 1 to
     * Calendar.MONTH because it counts from 0; day 5 with MONTH 2 gives "05/03/" followed by the
     * full year, since the "00" pattern never truncates.
     */
    public static String getDateString(Calendar c) {
        String date = "";
        try {
            NumberFormat formatter = new DecimalFormat("00");
            date = formatter.format(c.get(Calendar.DAY_OF_MONTH)) + "/" + formatter.format(c.get(Calendar.MONTH) + 1) + "/" + formatter.format(c.get(Calendar.YEAR));
        } catch (Exception e) {
            // On any failure the error is logged and the empty string is returned.
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }
        return date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_demande_conge);

        txtTitleFilter = (TextView) findViewById(R.id.txtTitleFilter) ;
        textdatedu = (EditText) findViewById(R.id.textdatedu);
        textdateFin = (EditText) findViewById(R.id.textdateFin);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        search = (SearchBox) findViewById( R.id.searchbox );
        rvDemande = (RecyclerView) findViewById(R.id.rvDemande);
        txtTitleService = (TextView) findViewById(R.id.txtTitleService);
        serviceSpinner = (Spinner) findViewById(R.id.serviceSpinner);
        btnMenu = findViewById(R.id.btnMenu);
        btnFilter = findViewById(R.id.btnFilter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // The toolbar becomes the action bar so its search_menu item is inflated by
        // onCreateOptionsMenu; its own title is hidden.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled( false );

        // Only action_search reacts; every item click is reported as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_search) {
                    openSearch();
                }
                return true;
            }
        });


        calendarDD = Calendar.getInstance();
        calendarDF = Calendar.getInstance();

        OtherFunction.strictMode();

        cliniqueDAO = new CliniqueDAO(getBaseContext());
        userDAO = new UserDAO(getBaseContext());
        demandeCongeDAO = new DemandeCongeDAO(getBaseContext());

        // Clinic and user must be loaded before getMenuDrawer, which reads the user name, clinic
        // name and clinic code.
        clinique = cliniqueDAO.getCliniqueActive();
        user = userDAO.getUserActive();

        getMenuDrawer(savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        // A vertical linear list with a divider drawn between rows.
        rvDemande.setLayoutManager(mLayoutManager);
        // add a divider after items
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvDemande.getContext(),
                mLayoutManager.getOrientation());
        rvDemande.addItemDecoration(dividerItemDecoration);

        swipeRefreshLayout.setRefreshing(false);

        // The pull distance in pixels needed to trigger a refresh.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads only the request list; the service list is not fetched again.
                startBigAffiche();
            }
        });

        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting the adapter makes the spinner report position 0, and that callback is
                // what performs the first list load, since onResume skips the first pass. The
                // "Tous les étages" placeholder is always there, so a clinic with one service or
                // none loads its list too.
                if (services.size() > 0) {
                    serviceSelected = serviceAdapter.getItem(position);
                    txtTitleService.setText(OtherFunction.fromHtml("<small>" + serviceSelected.getLibser() + "</small>"));
                    startBigAffiche();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Log.d("CodeCli", cliniqueDAO.getCliniqueActive().getCodCli());


        // The initial label matches etatSelected's default "all", which getMenuFilter also maps to
        // "À valider".
        txtTitleFilter.setText("À valider");
            txtTitleFilter.setTextColor(getResources().getColor(R.color.md_blue_A200));

        // Asynchronous: the response fills the spinner later, and that in turn starts the first
        // list load.
        getListservice();

        // Runs on the main thread inside onCreate, so sg is set before any Volley response or
        // spinner callback can run and before the first load reads it.
        DemandeCongeWSService.Connection(clinique.getUrlCli(user));
        ArrayList<String> listValidationAncienDemandeConge = DemandeCongeWSService.getListValidationAncienDemandeConge();
        // Case-insensitive comparison; any match sets sg, and no match leaves it empty.
        for (int j = 0; j < listValidationAncienDemandeConge.size(); j++) {
            if(listValidationAncienDemandeConge.get(j).equalsIgnoreCase(user.getMatricule())){
                sg = "SG";
            }
        }





    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isFirst) {
            onResume = true;
            startBigAffiche();
        }
        isFirst = false;
    }

    @Override
    protected void onDestroy() {
        // The service list queue lives as long as this screen.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Opens the spinner's dropdown from another view's click.
     */
    public void showDropDownService(View view) {

        serviceSpinner.performClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.search_menu, menu );
        return true;
    }

    /**
     * Shows the state filter menu and recolors its item titles from EtatCongeConfig by position:
     * entry i of the config list styles menu item i, so both must be in the same order and the
     * list must not have more entries than the menu.
     */
    public void getMenuFilter(View view) {
        try {
            PopupMenu popup = new PopupMenu(this, view);
            //Inflating the Popup using xml file
            popup.getMenuInflater().inflate(R.menu.filter_etat, popup.getMenu());


            ArrayList<EtatConge> etatCongeList = EtatCongeConfig.getListEtatConge(getBaseContext());
            for (int i = 0; i < etatCongeList.size(); i++) {
                // All the menu items

                    MenuItem item = popup.getMenu().getItem(i);
                    SpannableString spanString = new SpannableString(etatCongeList.get(i).getDescription());
                    spanString.setSpan(new ForegroundColorSpan(etatCongeList.get(i).getColor()), 0, spanString.length(), 0);

                    item.setTitle(spanString);


            }

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // The label copies the clicked title together with its color span.
                    txtTitleFilter.setText(item.getTitle()) ;
                    // Dispatches on the title text, so these literals must match the descriptions
                    // EtatCongeConfig supplies; a title matching no case changes the label but
                    // neither the filter nor the list.
                    switch (item.getTitle().toString()) {

                        // "À valider" clears the state filter and uses a fixed blue, while every
                        // other case takes its color from CongeFunction.
                        case "À valider":
                            etatSelected = "all";
                            startBigAffiche();


                           txtTitleFilter.setTextColor(Color.parseColor("#3693D0"));

                            break;

                        case "Demande en attente":
                            etatSelected = EtatCongeConfig.CODE_DMD_EN_ATTENTE;
                            startBigAffiche();


                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(ListDemandeCongeActivity.this,etatSelected));

                            break;

                        case "Demande en cours":
                            etatSelected = EtatCongeConfig.CODE_DMD_EN_COURS;
                          startBigAffiche();


                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(ListDemandeCongeActivity.this,etatSelected));

                            break;
                        case "Demande Accordée":
                            etatSelected = EtatCongeConfig.CODE_DMD_ACCORDEE;
                          startBigAffiche();


                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(ListDemandeCongeActivity.this,etatSelected));

                            break;
                        case "Demande Annulée":
                            etatSelected = EtatCongeConfig.CODE_DMD_ANNULEE;
                            startBigAffiche();


                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(ListDemandeCongeActivity.this,etatSelected));


                            break;
                        case "Demande Refusée":
                            etatSelected = EtatCongeConfig.CODE_DMD_REFUSEE;
                          startBigAffiche();


                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(ListDemandeCongeActivity.this,etatSelected));

                            break;
                    }
                    return false;
                }
            });

            popup.show(); //showing popup menu
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }

    }

    /**
     * Builds the drawer header with the user name and clinic name, then the items, each handled by
     * its identifier rather than its position, so removing items below does not shift the cases.
     */
    public void getMenuDrawer(Bundle savedInstanceState) {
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
                    public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
                        return false;
                    }
                })
                .build();

        result = new DrawerBuilder().withActivity(this)
                .withAccountHeader(headerResult)
                .withFullscreen(true)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName("Liste des demandes à traiter").withIcon(FontAwesome.Icon.faw_list_alt).withIdentifier(0),
                        new PrimaryDrawerItem().withName("Demande Congé").withIcon(FontAwesome.Icon.faw_edit).withIdentifier(1),
                        new PrimaryDrawerItem().withName("Mes demandes congé").withIcon(FontAwesome.Icon.faw_list).withIdentifier(2),
                        new PrimaryDrawerItem().withName("Demande d'accès").withIcon(FontAwesome.Icon.faw_universal_access).withIdentifier(4),
                        new PrimaryDrawerItem().withName("Demande prêt").withIcon(FontAwesome.Icon.faw_check_square).withIdentifier(5),
                        new PrimaryDrawerItem().withName("Déconnexion").withIcon(FontAwesome.Icon.faw_sign_out_alt).withIdentifier(3)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // The identifiers given at build time, 0 to 5, are what the switch
                        // matches.
                        int pos = (int) drawerItem.getIdentifier();

                        switch (pos) {
                            case 1: //Demande de congé
                                Intent i = new Intent(ListDemandeCongeActivity.this, DemandeCongeActivity.class);
                                startActivity(i);
                                // Finishing replaces this screen with the new one instead of
                                // stacking it.
                                ListDemandeCongeActivity.this.finish();
                                result.closeDrawer();
                                return true;
                            case 2: //Mes demandes congé
                                Intent i1 = new Intent(ListDemandeCongeActivity.this, ListMesDemandesActivity.class);
                                startActivity(i1);
                                ListDemandeCongeActivity.this.finish();
                                return true;
                            case 3://Si je clique sur deconnexion
                                // Logout marks the user inactive locally and deletes the stored
                                // account before returning to the login screen with the current
                                // clinic.
                                user.setActif(false);
                                userDAO.updateUser(user);

                                AuthenticatorFunction.deleteAccount(view.getContext());

                                Intent i3 = new Intent(ListDemandeCongeActivity.this, LoginActivity.class);
                                i3.putExtra("Clinique", clinique);
                                startActivity(i3);
                                ListDemandeCongeActivity.this.finish();
                                return true;
                            case 4://Demande accès
                                Intent i4 = new Intent(ListDemandeCongeActivity.this, DemandeAccesActivity.class);
                                // Unlike cases 1 to 3, this screen stays open beneath the access
                                // request screen, started with request code 2.
                                startActivityForResult(i4, 2);
                                result.closeDrawer();
                                return true;
                        }
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();


        Log.d("CodeCli", cliniqueDAO.getCliniqueActive().getCodCli());

        // Items 4 and 5 are kept only when the clinic code equals "DEM01", compared
        // case-insensitively.
        if (!clinique.getCodCli().equalsIgnoreCase("DEM01")) {
            result.removeItem(4);
            result.removeItem(5);
        }
    }

    public void openSearch() {
         // Reveals the search box from the toolbar's search item and wires its callbacks; each
         // keystroke filters the current list.
         search.revealFromMenuItem(R.id.action_search, this);
        search.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {

            }

        });
        search.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {

                ArgbEvaluator argbEvaluator = new ArgbEvaluator();

                final ValueAnimator colorAnimation = new ValueAnimator();
                // The toolbar fades from colorPrimary to white over 500 ms while the search box
                // opens.
                colorAnimation.setIntValues(getResources().getColor(R.color.colorPrimary), Color.parseColor("#FFFFFF"));
                colorAnimation.setEvaluator(argbEvaluator);
                colorAnimation.setDuration(500);// milliseconds

                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int value = (int) animator.getAnimatedValue();
                        toolbar.setBackgroundColor(value);
                    }
                });

                colorAnimation.start();
            }

            @Override
            public void onSearchCleared() {

            }

            @Override
            public void onSearchClosed() {

                // Restores the toolbar color that opening the search animated away.
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));


                closeSearch();
            }

            @Override
            public void onSearchTermChanged(String s) {
                // The term is lowercased with the default locale before filtering; matching itself
                // is done by DemandeAdapter's filter.
                rechercheString(s.toLowerCase(Locale.getDefault()));
            }

            @Override
            public void onSearch(String searchTerm) {

            }

            @Override
            public void onResultClick(SearchResult result) {
            }
        });
    }

    protected void closeSearch() {

        // The toolbar title is cleared only when the search text is empty.
        search.hideCircularly(this);

        if (search.getSearchText().isEmpty()) {

            toolbar.setTitle("");

        }
    }

    public void rechercheString(String word) {

        // Before the first list load there is no adapter to filter.
        if (demandeAdapter == null) return;
        // Filtering is asynchronous and works on the adapter currently bound; a new load binds a
        // fresh adapter, so the list shows unfiltered results again.
        demandeAdapter.getFilter().filter(word, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int i) {
            }
        });
    }

    public void openDrawer(View view) {
        result.openDrawer();
    }

    /**
     * Opens a date picker seeded with calendarDD; picking a date stores it, shows it in dd/MM/yyyy
     * and reloads.
     */
    public void getDateDu(View view) {
        datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        calendarDD.set(year, monthOfYear, dayOfMonth);

                        textdatedu.setText(getDateString(calendarDD));
                        startBigAffiche();
                    }
                },
                calendarDD.get(Calendar.YEAR),
                calendarDD.get(Calendar.MONTH),
                calendarDD.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setCancelText("Vider");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The "Vider" button empties the field and reloads, so the next task sends an
                // empty start date; calendarDD keeps its last value, so the picker reopens there.
                textdatedu.setText("");
                startBigAffiche();
            }
        });

        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        datePickerDialog.setTitle("Choisir Date");
        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
    }

    /**
     * Same flow as getDateDu for the end date, stored in calendarDF.
     */
    public void getDateFin(View view) {
        datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        calendarDF.set(year, monthOfYear, dayOfMonth);
                        textdateFin.setText(getDateString(calendarDF));
                        startBigAffiche();
                    }
                },
                calendarDF.get(Calendar.YEAR),
                calendarDF.get(Calendar.MONTH),
                calendarDF.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setCancelText("Vider");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                textdateFin.setText("");
                startBigAffiche();
            }
        });

        datePickerDialog.setThemeDark(false);
        // The end picker cannot go before calendarDD, which is the current day if no start date
        // was ever picked and the last picked start date even after the field was emptied.
        datePickerDialog.setMinDate(calendarDD);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        datePickerDialog.setTitle("Choisir Date");
        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
    }

    /**
     * Restarts TimerMainService after each load; a failure while stopping is only printed and the
     * start still happens.
     */
    public void startServiceTimer() {

        try {
            getBaseContext().stopService(new Intent(getBaseContext(), TimerMainService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getBaseContext().startService(new Intent(getBaseContext(), TimerMainService.class));
    }

    /**
     * A fresh task is created on each call because an AsyncTask instance can run only once; a
     * cancelled task gets onCancelled instead of onPostExecute, so only the newest load rebinds
     * the list.
     */
    public void startBigAffiche() {

        try {

            if (bigAfficheListDemande != null) {
                cancelBigAffiche();
            }
            bigAfficheListDemande=new BigAfficheListDemande();
            bigAfficheListDemande.execute();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * cancel(true) also interrupts the task's thread if it is running; errors are only printed.
     */
    public void cancelBigAffiche() {


        try {
            bigAfficheListDemande.cancel(true);


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Checks whether the clinic's local URL is reachable, stores the result on the user, and
     * rewrites the user table so this user is the only stored row; it runs on the main thread
     * before each load.
     */
    public void configuration() {

        Boolean isLocal = false;

        try {
            isLocal = OtherFunction.isNetworkAvailable(getBaseContext(), clinique.getUrlLocalCli());
            user.setLocal(isLocal);
            userDAO.deleteAllUser();
            userDAO.addUser(user);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Permet d'envoyer la requete pour recuperer la liste des service selon le web service
     */

    public void getListservice() {
        // The refresh indicator stays on after a successful response until the first list load
        // finishes.
        swipeRefreshLayout.setRefreshing(true);

        // Built from getUrlCli() without the user argument used for the connection in onCreate.
        String url = clinique.getUrlCli() + "/DemandeConge-web/ServletDemandeConge?type=consult&function=getallServices";


        /*
         * Envoyer la requete vers le serveur
         */
        StringRequest request = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                // Gson parses the body into a list of Service, and the "Tous les étages" entry is
                // inserted at index 0, so spinner position 0 selects it.
                services = gson.fromJson(responseString, new TypeToken<ArrayList<Service>>() {
                }.getType());
                Log.d("serviceList", services.toString());

                services.add(0, new Service("Tous les étages", ""));

                serviceAdapter = new ServiceAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, services);
                serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting the adapter makes the spinner report a selection, which starts the list
                // load.
                serviceSpinner.setAdapter(serviceAdapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // VolleyFunction handles the error first; only when it returns false is the
                // generic alert shown.
                swipeRefreshLayout.setRefreshing(false);
                if (!VolleyFunction.onErrorMessage(ListDemandeCongeActivity.this, ListDemandeCongeActivity.this, error, clinique, userDAO))
                    Alerte.getAlerte(ListDemandeCongeActivity.this, false, "Une erreur est survenue !");


            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-auth-token", "");
                return headers;
            }

        };

        // Adding request to request queue
        request.setTag("");
        // Any pending request carrying the same tag is cancelled before this one is queued, so
        // repeated calls leave a single service request.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(ListDemandeCongeActivity.this);
        requestQueue.cancelAll("");
        // The first attempt waits 40 s and the one retry waits 80 s, since Volley grows the
        // timeout by timeout × multiplier, about two minutes in the worst case.
        request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
        requestQueue.add(request);

    }

/**
 * An instance field, initialised at construction, so it exists before the response listener in
 * getListservice runs.
 */
final   Gson gson = new Gson();

    /**
     * Loads the service list through DemandeCongeWSService instead of Volley: the background step
     * rebuilds services with the "Tous les étages" entry first, and onPostExecute binds a new
     * spinner adapter, which fires a selection and a list load.
     */
    private class BigAfficheListService extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            swipeRefreshLayout.setRefreshing(true);


        }


        @Override
        protected Void doInBackground(Void... params) {

            services.clear();
            services.add(new Service("Tous les étages", ""));
            services.addAll(DemandeCongeWSService.getallServices());


            return null;
        }


        @Override
        protected void onPostExecute(Void dataonline) {
            MessageLog.MessageDebug(new Exception().getStackTrace(), "getListService");

            serviceAdapter = new ServiceAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, services);
            serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            serviceSpinner.setAdapter(serviceAdapter);
        }

    }

    /**
     * Loads the request list for the current filters; du and au are read when the task is created,
     * so a later edit of the date fields does not affect a task already started.
     */
    private class BigAfficheListDemande extends AsyncTask<Void, Integer, Void> {

        String du = textdatedu.getText().toString();
        String au = textdateFin.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before each load, so the local reachability flag is
            // refreshed every time.
            configuration();
            // On a normal load the list is emptied and an empty adapter bound at once so stale
            // rows vanish; on a resume the old rows stay until the new ones arrive.
            if (onResume == false) {
                demandeConges.clear();
                demandeAdapter = new DemandeAdapter(demandeConges, ListDemandeCongeActivity.this, ListDemandeCongeActivity.this);
                rvDemande.setAdapter(demandeAdapter);
                swipeRefreshLayout.setRefreshing(true);
            }


        }

        @Override
        protected Void doInBackground(Void... params) {


            // A task cancelled before it starts makes no request and keeps the current list.
            if (!isCancelled()) {
                String etat = "";
                if (etatSelected.equalsIgnoreCase("all")){

                }
                else {
                    etat = etatSelected;
                }

                // Replaces the list reference with the server's result for this matricule, sg, the
                // date texts, the selected service and the state, leaving etat empty when the
                // filter is "all".
                demandeConges = DemandeCongeWSService.getlistDemandeCongeByMatriculeAndAccord(user.getMatricule(), "R","", sg, du, au, false, serviceSelected.getMatser(), etat);
                Log.d("DEMANDECONGELOG", demandeConges.toString());
                Log.d("DEMANDECONGELOG", etat);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void dataonline) {

            // A new adapter is needed because demandeConges now points to a different list than
            // the one bound in onPreExecute.
            demandeAdapter = new DemandeAdapter(demandeConges, ListDemandeCongeActivity.this, ListDemandeCongeActivity.this);
            rvDemande.setAdapter(demandeAdapter);


            // The local cache is replaced only when results came back; an empty result keeps the
            // rows cached before.
            if (demandeConges.size() > 0) {
                demandeCongeDAO.deleteAllDemandeConge();
                demandeCongeDAO.addDemandeConges(demandeConges);
            }


            startServiceTimer();
            swipeRefreshLayout.setRefreshing(false);
            // Cleared so the next non-resume load empties the list again.
            onResume = false;
        }

    }

}

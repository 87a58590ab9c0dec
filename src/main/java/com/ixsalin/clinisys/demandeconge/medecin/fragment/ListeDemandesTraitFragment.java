/*
 * Shows the leave requests the active user has to process, loaded from the clinic's web service
 * and narrowed by state, service (floor) and a start/end date. onCreateView reads the active
 * clinic and user from local DAOs, builds the side drawer, opens the web-service connection and
 * starts the service-list task. When that task installs the spinner adapter, the spinner fires a
 * selection, which starts the first request load. From then on, every filter change,
 * pull-to-refresh or return to the screen calls startBigAffiche. That method cancels the running
 * BigAfficheListDemande and starts a new one, which reads the shared filter fields (etatSelected,
 * serviceSelected, sg and the two date texts). The new task then replaces the adapter and caches
 * the rows locally.
 */
package com.ixsalin.clinisys.demandeconge.medecin.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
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
import com.ixsalin.clinisys.demandeconge.activity.DemandeAccesActivity;
import com.ixsalin.clinisys.demandeconge.activity.DemandeCongeActivity;
import com.ixsalin.clinisys.demandeconge.activity.ListMesDemandesActivity;
import com.ixsalin.clinisys.demandeconge.activity.LoginActivity;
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

public class ListeDemandesTraitFragment extends Fragment {

    /**
     * Root view inflated once in onCreateView; every widget field below is looked up from it.
     */
    View view;
    DemandeCongeDAO demandeCongeDAO;
    private Calendar calendarDD, calendarDF;
    Toolbar toolbar;
    SearchBox search;
    CliniqueDAO cliniqueDAO;
    UserDAO userDAO;
    Drawer result;
    RecyclerView rvDemande;
    DemandeAdapter demandeAdapter;
    LinearLayoutManager mLayoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced in onCreateView by the active clinic from CliniqueDAO, and used for URLs, the
     * drawer header and the logout intent.
     */
    Clinique clinique = new Clinique();
    User user = new User();
    /**
     * Shared between the load task and the adapter; the task's background step swaps this
     * reference for the server's list rather than filling it.
     */
    ArrayList<DemandeConge> demandeConges = new ArrayList<>();
    EditText textdatedu, textdateFin;
    DatePickerDialog datePickerDialog;
    Spinner serviceSpinner;
    TextView txtTitleService, txtTitleFilter;
    ArrayList<Service> services = new ArrayList<>();
    ServiceAdapter serviceAdapter;
    /**
     * Empty until the spinner reports a selection; its getMatser() value is sent as the service
     * filter of each load.
     */
    Service serviceSelected = new Service();
    /**
     * "all" is the state chosen for the "À valider" menu entry; the load task turns it into an
     * empty state parameter before calling the web service.
     */
    String etatSelected = "all";
    View btnMenu, btnFilter, btnDate, btnDateFin;
    /**
     * isFirst lets onResume skip the first resume, because the first load comes from the spinner
     * selection. onResume tells the next load to keep the current list on screen instead of
     * clearing it.
     */
    Boolean isFirst = true, onResume = false;
    /**
     * Handle to the latest request load, kept so startBigAffiche and onDestroy can cancel it.
     */
    BigAfficheListDemande bigAfficheListDemande = null;
    AsyncTask<Void, Integer, Void> bigAfficheListService = null;
    /**
     * Created lazily by getListservice and stopped in onDestroy.
     */
    RequestQueue queue;
    /**
     * Stays empty unless the current matricule appears in the list fetched in onCreateView, in
     * which case it becomes "SG" and is passed as the fourth argument of every request load.
     */
    String sg = "";

    final Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_demandes_trait, container, false);

        txtTitleFilter = view.findViewById(R.id.txtTitleFilter);
        textdatedu = view.findViewById(R.id.textdatedu);
        textdateFin = view.findViewById(R.id.textdateFin);
        toolbar = view.findViewById(R.id.toolbar);
        search = view.findViewById(R.id.searchbox);
        rvDemande = view.findViewById(R.id.rvDemande);
        txtTitleService = view.findViewById(R.id.txtTitleService);
        serviceSpinner = view.findViewById(R.id.serviceSpinner);
        btnMenu = view.findViewById(R.id.btnMenu);
        btnFilter = view.findViewById(R.id.btnFilter);
        btnDate = view.findViewById(R.id.btnDate);
        btnDateFin = view.findViewById(R.id.btnDateFin);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        setHasOptionsMenu(true);

        // Only the search item does anything, but returning true marks every toolbar item click as
        // handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_search) {
                    openSearch();
                }
                return true;
            }
        });

        calendarDD = Calendar.getInstance();
        calendarDF = Calendar.getInstance();

        OtherFunction.strictMode();

        cliniqueDAO = new CliniqueDAO(getActivity());
        userDAO = new UserDAO(getActivity());
        demandeCongeDAO = new DemandeCongeDAO(getActivity());

        clinique = cliniqueDAO.getCliniqueActive();
        user = userDAO.getUserActive();

        // Must run after clinique and user are loaded above, since the drawer header shows the
        // user name and clinic name and the item list depends on the clinic code.
        getMenuDrawer(savedInstanceState);

        mLayoutManager = new LinearLayoutManager(getActivity());
        rvDemande.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(rvDemande.getContext(), mLayoutManager.getOrientation());
        rvDemande.addItemDecoration(itemDecoration);

        swipeRefreshLayout.setRefreshing(false);
        // A longer pull (300) is needed before a refresh fires; a refresh simply restarts the
        // request load with the current filters.
        swipeRefreshLayout.setDistanceToTriggerSync(300);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startBigAffiche();
            }
        });

        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first entry is always the "Tous les étages" row added locally. Selections,
                // including the automatic one fired after the adapter is set, trigger a load, even
                // when the server returns one service or none.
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

        // Initial label and color match the "all" state held in etatSelected.
        txtTitleFilter.setText("À valider");
        txtTitleFilter.setTextColor(getResources().getColor(R.color.md_blue_A200));

        // The connection is set up before either web-service call below, using the clinic URL
        // computed for the active user.
        DemandeCongeWSService.Connection(clinique.getUrlCli(user));
        // Runs in the background; its onPostExecute is what sets the spinner adapter and so
        // triggers the first request load.
        bigAfficheListService = new BigAfficheListService().execute();

        // Fetched directly on the calling thread, before the view is returned.
        ArrayList<String> vals = DemandeCongeWSService.getListValidationAncienDemandeConge();

        // Case-insensitive match against the matricule; any match sets sg, and no match leaves it
        // empty.
        for (int i = 0; i < vals.size(); i++) {
            if (vals.get(i).equalsIgnoreCase(user.getMatricule())) {
                sg = "SG";
            }
        }

        txtTitleService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropDownService(view);
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawer(view);
            }
        });

        // The date field and its icon button share one handler, so both open the same picker; the
        // same pairing holds for the end date and for the state filter below.
        textdatedu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDateDu(view);
            }
        });

        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDateDu(view);
            }
        });

        textdateFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDateFin(view);
            }
        });

        btnDateFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDateFin(view);
            }
        });

        txtTitleFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMenuFilter(view);
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMenuFilter(view);
            }
        });

        return view;
    }

    // refresh demande
    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, whose load is already under way. Later resumes
        // reload while keeping the old rows visible, because onResume is set to true.
        if (!isFirst) {
            onResume = true;
            startBigAffiche();
        }
        isFirst = false;
    }

    // A load still running when the screen goes away must not reach the detached fragment.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bigAfficheListService != null) bigAfficheListService.cancel(true);
        if (bigAfficheListDemande != null) cancelBigAffiche();
        if (queue != null) queue.stop();
    }

    /**
     * Formats as dd/MM/yyyy with Calendar.MONTH shifted by one, since it counts from zero: day 5
     * with Calendar.MONTH 2 gives "05/03/" plus the year. The "00" pattern pads to at least two
     * digits but never shortens a four-digit year. On any exception the error is logged and an
     * empty string is returned.
     */
    public static String getDateString(Calendar c) {
        String str = "";
        try {
            NumberFormat formatter = new DecimalFormat("00");
            str = formatter.format(c.get(Calendar.DAY_OF_MONTH)) + "/" + formatter.format(c.get(Calendar.MONTH) + 1) + "/" + formatter.format(c.get(Calendar.YEAR));
        } catch (Exception e) {
            //log error
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }
        return str;
    }

    public void showDropDownService(View view) {
        // Opens the spinner's dropdown, so tapping the service title behaves like tapping the
        // spinner.
        serviceSpinner.performClick();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getActivity().getMenuInflater().inflate(R.menu.search_menu, menu);
    }

    /**
     * Builds the state popup. Each of the first etats.size() menu items gets its title and color
     * from EtatCongeConfig, so filter_etat must hold at least that many items. Otherwise getItem
     * throws, the error is logged, and no popup is shown.
     */
    public void getMenuFilter(View view) {
        try {
            PopupMenu popupMenu = new PopupMenu(getActivity(), view);
            popupMenu.getMenuInflater().inflate(R.menu.filter_etat, popupMenu.getMenu());
            ArrayList<EtatConge> etats = EtatCongeConfig.getListEtatConge(getActivity());
            for (int i = 0; i < etats.size(); i++) {
                MenuItem item = popupMenu.getMenu().getItem(i);
                SpannableString spannableString = new SpannableString(etats.get(i).getDescription());
                spannableString.setSpan(new ForegroundColorSpan(etats.get(i).getColor()), 0, spannableString.length(), 0);
                item.setTitle(spannableString);
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The label takes the tapped title before the switch, so a title matching no
                    // case changes the text but neither the state nor the list.
                    txtTitleFilter.setText(item.getTitle());
                    // The state is chosen by matching the visible title text, so these strings
                    // must equal the descriptions that EtatCongeConfig puts on the items.
                    switch (item.getTitle().toString()) {
                        case "À valider":
                            etatSelected = "all";
                            startBigAffiche();
                            txtTitleFilter.setTextColor(Color.parseColor("#3693D0"));
                            break;
                        case "Demande Accordée":
                            etatSelected = EtatCongeConfig.CODE_DMD_ACCORDEE;
                            startBigAffiche();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(getActivity(), EtatCongeConfig.CODE_DMD_ACCORDEE));
                            break;
                        case "Demande Annulée":
                            etatSelected = EtatCongeConfig.CODE_DMD_ANNULEE;
                            startBigAffiche();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(getActivity(), EtatCongeConfig.CODE_DMD_ANNULEE));
                            break;
                        case "Demande Refusée":
                            etatSelected = EtatCongeConfig.CODE_DMD_REFUSEE;
                            startBigAffiche();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(getActivity(), EtatCongeConfig.CODE_DMD_REFUSEE));
                            break;
                        case "Demande en attente":
                            etatSelected = EtatCongeConfig.CODE_DMD_EN_ATTENTE;
                            startBigAffiche();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(getActivity(), EtatCongeConfig.CODE_DMD_EN_ATTENTE));
                            break;
                        case "Demande en cours":
                            etatSelected = EtatCongeConfig.CODE_DMD_EN_COURS;
                            startBigAffiche();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(getActivity(), EtatCongeConfig.CODE_DMD_EN_COURS));
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            popupMenu.show();
        } catch (Exception e) {
            //log error
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }
    }

    /**
     * Builds a full-screen drawer whose header shows the user and clinic. Item clicks are routed
     * by identifier, not by position. Identifiers 0 and 5 fall to the default branch, which
     * returns false.
     */
    public void getMenuDrawer(Bundle savedInstanceState) {
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(getActivity())
                .withHeaderBackground(R.drawable.bg_drawer) //set the background for the header, not tinted
                .withTextColor(Color.parseColor("#FFFFFF"))
                .addProfiles(
                        new ProfileDrawerItem().withName(user.getUserName()).withIcon(getResources().getDrawable(R.drawable.user_img_profile)).withEmail(clinique.getNomCli())
                )
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean current) {
                        return false;
                    }
                })
                .build();

        result = new DrawerBuilder()
                .withActivity(getActivity())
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
                        // Identifiers 1 and 2 replace this screen by finishing the activity.
                        // Identifier 4 opens the access request with request code 2 and keeps this
                        // screen. Identifier 3 logs out.
                        switch ((int) drawerItem.getIdentifier()) {
                            case 2:
                                Intent m = new Intent(getActivity(), ListMesDemandesActivity.class);
                                startActivity(m);
                                getActivity().finish();
                                return true;
                            case 1:
                                Intent d = new Intent(getActivity(), DemandeCongeActivity.class);
                                startActivity(d);
                                getActivity().finish();
                                result.closeDrawer();
                                return true;
                            case 4:
                                Intent a = new Intent(getActivity(), DemandeAccesActivity.class);
                                startActivityForResult(a, 2);
                                result.closeDrawer();
                                return true;
                            case 3:
                                // Logout marks the user inactive and saves that before removing
                                // the account and passing the clinic on to the login screen.
                                user.setActif(false);
                                userDAO.updateUser(user);
                                AuthenticatorFunction.deleteAccount(view.getContext());
                                Intent iLogin = new Intent(getActivity(), LoginActivity.class);
                                iLogin.putExtra("Clinique", clinique);
                                startActivity(iLogin);
                                getActivity().finish();
                                return true;
                            default:
                                return false;
                        }
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();

        Log.d("CodeCli", cliniqueDAO.getCliniqueActive().getCodCli());
        // Items 4 and 5 stay in the drawer only when the active clinic code equals "DEM01",
        // ignoring case.
        if (!clinique.getCodCli().equalsIgnoreCase("DEM01")) {
            result.removeItem(4);
            result.removeItem(5);
        }
    }

    /**
     * Listeners are attached each time the search opens, replacing the earlier ones. Typing
     * filters the list at once, and closing the box restores the toolbar color.
     */
    public void openSearch() {
        search.revealFromMenuItem(R.id.action_search, getActivity());
        search.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                // Hamburger has been clicked
            }

        });

        search.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
                //Use this to tint the screen

                final ArgbEvaluator evaluator = new ArgbEvaluator();
                // Fades the toolbar background from colorPrimary to white over 500 ms while the
                // search box is open.
                final ValueAnimator valueAnimator = new ValueAnimator();
                valueAnimator.setIntValues(getActivity().getResources().getColor(R.color.colorPrimary), Color.parseColor("#FFFFFF"));
                valueAnimator.setEvaluator(evaluator);
                valueAnimator.setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(final ValueAnimator va) {
                        final int color = (Integer) va.getAnimatedValue();
                        toolbar.setBackgroundColor(color);
                    }
                });
                valueAnimator.start();
            }

            @Override
            public void onSearchClosed() {
                //Use this to un-tint the screen
                toolbar.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
                // The toolbar color is reset before hiding the box, so it is back to colorPrimary
                // however the search was closed.
                closeSearch();
            }

            @Override
            public void onSearchTermChanged(String term) {
                //React to the search term changing
                rechercheString(term.toLowerCase(Locale.getDefault()));
            }

            @Override
            public void onSearch(String searchTerm) {


            }

            @Override
            public void onResultClick(SearchResult result) {
                //React to a result being clicked
            }

            @Override
            public void onSearchCleared() {
                //Called when the clear button is clicked
            }
        });
    }

    protected void closeSearch() {
        search.hideCircularly(getActivity());
        // The toolbar title is cleared only when no search text remains.
        if (search.getSearchText().isEmpty()) toolbar.setTitle("");
    }

    public void rechercheString(String term) {
        // Works on the adapter installed by the last load; Android filters run their filtering off
        // the main thread and publish the result on it.
        demandeAdapter.getFilter().filter(term, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int i) {

            }
        });
    }

    public void openDrawer(View view) {
        result.openDrawer();
    }

    public void getDateDu(final View view) {
        // Opens on the last chosen start date. Picking a date stores it in calendarDD, writes the
        // dd/MM/yyyy text and reloads the list.
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                calendarDD.set(year, monthOfYear, dayOfMonth);
                textdatedu.setText(getDateString(calendarDD));
                startBigAffiche();
            }
        }, calendarDD.get(Calendar.YEAR), calendarDD.get(Calendar.MONTH), calendarDD.get(Calendar.DAY_OF_MONTH));
        // The cancel button is labelled "Vider". Cancelling empties the field and reloads, so the
        // next load sends an empty start bound, while calendarDD keeps its last value.
        datePickerDialog.setCancelText("Vider");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                textdatedu.setText("");
                startBigAffiche();
            }
        });
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        datePickerDialog.setTitle("Choisir Date");
        datePickerDialog.show(getActivity().getFragmentManager(), "DatePickerDialog");
    }

    public void getDateFin(final View view) {
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                calendarDF.set(year, monthOfYear, dayOfMonth);
                textdateFin.setText(getDateString(calendarDF));
                startBigAffiche();
            }
        }, calendarDF.get(Calendar.YEAR), calendarDF.get(Calendar.MONTH), calendarDF.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCancelText("Vider");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                textdateFin.setText("");
                startBigAffiche();
            }
        });
        datePickerDialog.setThemeDark(false);
        // The end date cannot precede calendarDD. This still applies after the start field is
        // cleared, because clearing touches only the text.
        datePickerDialog.setMinDate(calendarDD);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        datePickerDialog.setTitle("Choisir Date");
        datePickerDialog.show(getActivity().getFragmentManager(), "DatePickerDialog");
    }

    /**
     * Restarts TimerMainService. A failing stop is logged and ignored, but the start is outside
     * the try block.
     */
    public void startServiceTimer() {
        try {
            getActivity().stopService(new Intent(getActivity(), TimerMainService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity().startService(new Intent(getActivity(), TimerMainService.class));
    }

    // Big fonction getListDemande
    private class BigAfficheListDemande extends AsyncTask<Void, Integer, Void> {
        /**
         * Both date texts are read when the task is constructed on the main thread, so the
         * background step uses a snapshot and later edits wait for the next load.
         */
        String du = textdatedu.getText().toString(), au = textdateFin.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Refreshes the user's local-network flag before the request is built.
            configuration();
            // A normal load empties the list and shows the refresh spinner at once. A load
            // triggered by onResume skips this, so the old rows stay until the new result arrives.
            if (!onResume) {
                demandeConges.clear();
                demandeAdapter = new DemandeAdapter(demandeConges, getActivity(), getActivity(), ListeDemandesTraitFragment.this);
                rvDemande.setAdapter(demandeAdapter);
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Cancellation is checked only before the call; a load cancelled during the call still
            // finishes it. AsyncTask then skips onPostExecute, so the stale result never reaches
            // the screen.
            if (!isCancelled()) {
                String etat = "";
                if (etatSelected.equalsIgnoreCase("all")) {
                    etat = "";
                } else {
                    etat = etatSelected;
                }
                // Returns a new list that replaces the shared demandeConges; the empty state means
                // no state filter, and du/au are the texts captured at construction.
                demandeConges = DemandeCongeWSService.getlistDemandeCongeByMatriculeAndAccord(user.getMatricule(), "R", "", sg, du, au, false, serviceSelected.getMatser(), etat);
                Log.d("DEMANDECONGELOG", demandeConges.toString());
                Log.d("DEMANDECONGELOG", etat);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // A new adapter is built for the fresh list rather than updating the old one, so any
            // active search text no longer applies.
            demandeAdapter = new DemandeAdapter(demandeConges, getActivity(), getActivity(), ListeDemandesTraitFragment.this);
            rvDemande.setAdapter(demandeAdapter);

            // The local cache is rewritten only when the server returned rows; an empty result
            // leaves the previously cached requests in place.
            if (demandeConges.size() > 0) {
                demandeCongeDAO.deleteAllDemandeConge();
                demandeCongeDAO.addDemandeConges(demandeConges);
            }
            // Each finished load restarts the timer service and clears both the refresh indicator
            // and the resume flag.
            startServiceTimer();
            swipeRefreshLayout.setRefreshing(false);
            onResume = false;
        }
    }

    /**
     * Single entry point for reloading: at most one load is kept in flight, and its handle is
     * replaced by the new task.
     */
    public void startBigAffiche() {
        try {
            if (bigAfficheListDemande != null) {
                cancelBigAffiche();
            }
            bigAfficheListDemande = new BigAfficheListDemande();
            bigAfficheListDemande.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelBigAffiche() {
        try {
            bigAfficheListDemande.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the clinic's local URL is reachable and stores the result on the user.
     * Afterwards it rewrites the user table to hold just this user. Failures are only printed, and
     * the load goes on.
     */
    public void configuration() {
        try {
            Boolean local = OtherFunction.isNetworkAvailable(getActivity(), clinique.getUrlLocalCli());
            user.setLocal(local);
            userDAO.deleteAllUser();
            userDAO.addUser(user);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the floors for the spinner: a "Tous les étages" row with an empty code comes first,
     * followed by the server's services.
     */
    private class BigAfficheListService extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Turned off by the request load that the spinner selection starts, not by this task.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The list is rebuilt in the background step, before any adapter is attached to it.
            services.clear();
            services.add(new Service("Tous les étages", ""));
            services.addAll(DemandeCongeWSService.getallServices());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            MessageLog.MessageDebug(new Exception().getStackTrace(), "getListService");
            serviceAdapter = new ServiceAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, services);
            serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting the adapter makes the spinner select the first row, which fires
            // onItemSelected and the first request load.
            serviceSpinner.setAdapter(serviceAdapter);
        }
    }

    /**
     * Loads the services with a Volley GET to the clinic's servlet instead of the web-service
     * class. The spinner is filled the same way as in BigAfficheListService, with the "Tous les
     * étages" row inserted at index 0.
     */
    public void getListservice() {
        swipeRefreshLayout.setRefreshing(true);
        String url = clinique.getUrlCli() + "/DemandeConge-web/ServletDemandeConge?type=consult&function=getallServices";
        Log.d("TAG", "getListservice: " + url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The JSON body is parsed with Gson into a new list that replaces
                        // services.
                        services = gson.fromJson(response, new TypeToken<ArrayList<Service>>() {
                        }.getType());
                        Log.d("serviceList", services.toString());
                        services.add(0, new Service("Tous les étages", ""));
                        serviceAdapter = new ServiceAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, services);
                        serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        serviceSpinner.setAdapter(serviceAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefreshLayout.setRefreshing(false);
                        // The refresh indicator is stopped first. VolleyFunction gets the first
                        // chance to handle the error, and the generic alert shows only when it
                        // reports that it did not.
                        if (!VolleyFunction.onErrorMessage(getActivity(), getActivity(), error, clinique, userDAO)) {
                            Alerte.getAlerte(getActivity(), false, "Une erreur est survenue !");
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                //Token
                params.put("x-auth-token", "");
                return params;
            }
        };

        // Every request here shares this tag, so cancelAll below drops any earlier pending service
        // request before the new one is queued.
        String REQUEST_TAG = "";
        request.setTag(REQUEST_TAG);

        //Annuler l'ancien requete
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        queue.cancelAll(REQUEST_TAG);
        // Allows 40000 ms per attempt, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

}

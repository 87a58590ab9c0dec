/*
 * Shows the active user's leave requests in a pull-to-refresh list, loaded from a web service and
 * filtered by a request state and an optional start and end date. onCreateView loads the user and
 * their clinic from local DAOs, builds the navigation drawer, picks the first state filter from
 * whether the user has a matriculeresp value, and starts the first fetch. Every filter change
 * starts a new GetDemandeConge task: the state popup, setting or clearing either date, pulling to
 * refresh, or an OK result from the access screen. That task reads the date fields and
 * etatSelected, stores the list in demandeConges and rebuilds the adapter. The user, clinique and
 * etatSelected fields are shared by the click handlers, the drawer and the task.
 */
package com.ixsalin.clinisys.demandeconge.medecin.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.activity.DemandeAccesActivity;
import com.ixsalin.clinisys.demandeconge.activity.DemandeCongeActivity;
import com.ixsalin.clinisys.demandeconge.activity.ListDemandeCongeActivity;
import com.ixsalin.clinisys.demandeconge.activity.LoginActivity;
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

public class MesDemandesFragment extends Fragment {
    /**
     * Starts as an empty object and is replaced in onCreateView by the clinic found with the
     * user's code; the URLs, name and code used everywhere else come from that lookup.
     */
    Clinique clinique = new Clinique();
    /**
     * Replaced in onCreateView by the DAO's active user, whose matricule drives every fetch and
     * whose matriculeresp decides the screen mode.
     */
    User user = new User();
    View btnReturn,btnMenu,btnFilter,btnDate,btnDateFin,view;
    RecyclerView rvDemConge;
    TextView txtTitleFilter;
    EditText textdatedu, textdateFin;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Written by the task's background thread and read in onPostExecute on the UI thread to build
     * the adapter.
     */
    ArrayList<DemandeConge> demandeConges;
    DemandeAdapter demandeAdapter;
    /**
     * Holds "all" or a state code from EtatCongeConfig. onCreateView overwrites it before the
     * first fetch, so "all" is reached only through the "Tous" filter item.
     */
    String etatSelected="all";
    Drawer result;
    /**
     * Keeps the last picked start date. Clearing the start field empties only the text, so the
     * next picker still opens on this date and the end picker's minimum stays at it.
     */
    private Calendar calendarDD;
    private Calendar calendarDF;
    /**
     * Shared by both date pickers; it holds whichever dialog was built last.
     */
    DatePickerDialog datePickerDialog;
    CliniqueDAO cliniqueDAO;
    UserDAO userDAO;


    public MesDemandesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_mes_demandes, container, false);

        txtTitleFilter = view.findViewById(R.id.txtTitleFilter);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        btnReturn = view.findViewById(R.id.btnReturn);
        btnMenu = view.findViewById(R.id.btnMenu);
        btnDate = view.findViewById(R.id.btnDate);
        btnDateFin = view.findViewById(R.id.btnDateFin);
        btnFilter = view.findViewById(R.id.btnFilter);
        rvDemConge = view.findViewById(R.id.rvDemConge);
        // The user must be loaded before the clinic lookup below, which uses the user's code.
        userDAO = new UserDAO(getActivity());
        user = userDAO.getUserActive();
        textdatedu = view.findViewById(R.id.textdatedu);
        textdateFin = view.findViewById(R.id.textdateFin);
        cliniqueDAO = new CliniqueDAO(getActivity());
        clinique = cliniqueDAO.getCliniqueByCodeCli(user.getCodeCli());
        // Both calendars start at the current date, so each picker opens on today until a date has
        // been chosen.
        calendarDD = Calendar.getInstance();
        calendarDF = Calendar.getInstance();

        OtherFunction.strictMode();
        // Opens the service on the clinic's local URL; each background fetch then reconnects on
        // getUrlCli(user) before calling the service.
        DemandeCongeWSService.Connection(clinique.getUrlLocalCli());

        swipeRefreshLayout.setRefreshing(false);
        // A pull must travel 300 pixels before a refresh starts.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reachability is tested on the same URL the task connects to, so a refresh runs
                // only when that server answers.
                if (OtherFunction.isConnectedToServer(clinique.getUrlCli(user)))
                    new GetDemandeConge().execute();
                else {
                    Alerte.getAlerte(getActivity(), false, "Veuillez vérifier votre connexion !");
                    // No task runs on this branch, so the spinner has to be stopped here instead
                    // of in onPostExecute.
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });

        // Must run before the branch below, which locks the drawer stored in result.
        getMenuDrawer(savedInstanceState);

        // A non-empty matriculeresp puts the screen in one mode: drawer locked closed, back button
        // kept, default filter "en attente". Otherwise the back button is hidden and collapsed,
        // the menu button shown, and the default filter is "en cours". finish() uses the same
        // test.
        if (user.getMatriculeresp() != null && !user.getMatriculeresp().isEmpty()) {
            result.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            etatSelected = EtatCongeConfig.CODE_DMD_EN_ATTENTE;
            txtTitleFilter.setText(EtatCongeConfig.DESC_DMD_EN_ATTENTE);
            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(getActivity(), EtatCongeConfig.CODE_DMD_EN_ATTENTE));
        } else {
            OtherFunction.hideView(btnReturn);
            OtherFunction.hideWidth(btnReturn);
            btnMenu.setVisibility(View.VISIBLE);
            etatSelected = EtatCongeConfig.CODE_DMD_EN_COURS;
            txtTitleFilter.setText(EtatCongeConfig.DESC_DMD_EN_COURS);
            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(getActivity(), EtatCongeConfig.CODE_DMD_EN_COURS));
        }
        // The first load runs only when the server is reachable; otherwise the list stays empty
        // until a later refresh or filter change succeeds.
        if (OtherFunction.isConnectedToServer(clinique.getUrlCli(user)))
            new GetDemandeConge().execute();
        else
            Alerte.getAlerte(getActivity(), false, "Veuillez vérifier votre connexion !");

        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(view);
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawer(view);
            }
        });
        // Each date's text field and its icon button open the same picker.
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

    /**
     * Opens the picker on calendarDD. Picking a date stores it, writes its formatted text into
     * textdatedu and fetches again. Cancelling empties the text and fetches again, so the task
     * sends an empty start. The picker's 0-based month goes straight into Calendar.set, which uses
     * the same numbering.
     */
    public void getDateDu(View view) {
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                calendarDD.set(year, monthOfYear, dayOfMonth);
                textdatedu.setText(ListDemandeCongeActivity.getDateString(calendarDD));
                new GetDemandeConge().execute();
            }
        }, calendarDD.get(Calendar.YEAR), calendarDD.get(Calendar.MONTH), calendarDD.get(Calendar.DAY_OF_MONTH));
        // The cancel button clears the start filter instead of only closing the dialog, through
        // the cancel listener below.
        datePickerDialog.setCancelText("Vider");

        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                textdatedu.setText("");
                new GetDemandeConge().execute();
            }
        });
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        datePickerDialog.setTitle("Date Début");
        // Shown through the activity's framework FragmentManager, not this fragment's manager.
        datePickerDialog.show(getActivity().getFragmentManager(), "DatePickerDialog");
    }
    /**
     * Same flow as getDateDu for the end date and textdateFin, with earlier days blocked by the
     * minimum set below.
     */
    public void getDateFin(View view) {
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                calendarDF.set(year, monthOfYear, dayOfMonth);
                textdateFin.setText(ListDemandeCongeActivity.getDateString(calendarDF));
                new GetDemandeConge().execute();
            }
        }, calendarDF.get(Calendar.YEAR), calendarDF.get(Calendar.MONTH), calendarDF.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setCancelText("Vider");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                textdateFin.setText("");
                new GetDemandeConge().execute();
            }
        });
        datePickerDialog.setThemeDark(false);
        // The end cannot come before calendarDD. Since calendarDD starts at today, days before
        // today are also blocked until a start date is picked.
        datePickerDialog.setMinDate(calendarDD);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(Color.parseColor("#2770B0"));
        datePickerDialog.setTitle("Date Fin");
        datePickerDialog.show(getActivity().getFragmentManager(), "DatePickerDialog");
    }
    /**
     * Inflates filter_menu, then recolours the first items by position with the descriptions and
     * colours from EtatCongeConfig. The click handler matches items by title text, so these
     * descriptions must equal the case labels below. A title that matches no case still updates
     * the label, but keeps the old filter and does not fetch.
     */
    public void getMenuFilter(View view) {
        try {
            PopupMenu menu = new PopupMenu(getActivity(), view);
            menu.getMenuInflater().inflate(R.menu.filter_menu, menu.getMenu());
            ArrayList<EtatConge> listTypeConge = EtatCongeConfig.getListTypeConge(getActivity());
            for (int i=0; i<listTypeConge.size(); i++) {
                // filter_menu must have at least as many items as listTypeConge; otherwise getItem
                // throws, the catch below logs it, and no menu is shown.
                MenuItem item = menu.getMenu().getItem(i);
                SpannableString spannableStringTypeConge = new SpannableString(listTypeConge.get(i).getDescription());
                spannableStringTypeConge.setSpan(new ForegroundColorSpan(listTypeConge.get(i).getColor()),
                        0, spannableStringTypeConge.length(), 0);
                item.setTitle(spannableStringTypeConge);
            }
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Copies the chosen title, coloured span included, into the label before the
                    // switch sets the text colour.
                    txtTitleFilter.setText(menuItem.getTitle());
                    // toString drops the span so the title can be compared with the plain case
                    // labels.
                    switch (menuItem.getTitle().toString()) {
                        case "Tous":
                            // The task turns "all" into the full state list before calling the
                            // service.
                            etatSelected = "all";
                            new GetDemandeConge().execute();
                            txtTitleFilter.setTextColor(Color.parseColor("#3693D0"));
                            break;
                        case "Demande en attente":
                            etatSelected = EtatCongeConfig.CODE_DMD_EN_ATTENTE;
                            new GetDemandeConge().execute();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(getActivity(), EtatCongeConfig.CODE_DMD_EN_ATTENTE));
                            break;
                        case "Demande en cours":
                            etatSelected = EtatCongeConfig.CODE_DMD_EN_COURS;
                            new GetDemandeConge().execute();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(getActivity(), EtatCongeConfig.CODE_DMD_EN_COURS));
                            break;
                        case "Demande Accordée":
                            etatSelected = EtatCongeConfig.CODE_DMD_ACCORDEE;
                            new GetDemandeConge().execute();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(getActivity(), EtatCongeConfig.CODE_DMD_ACCORDEE));
                            break;
                        case "Demande Refusée":
                            etatSelected = EtatCongeConfig.CODE_DMD_REFUSEE;
                            new GetDemandeConge().execute();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(getActivity(), EtatCongeConfig.CODE_DMD_REFUSEE));
                            break;
                        case "Demande Annulée":
                            etatSelected = EtatCongeConfig.CODE_DMD_ANNULEE;
                            new GetDemandeConge().execute();
                            txtTitleFilter.setTextColor(CongeFunction.getColorByEtat(getActivity(), EtatCongeConfig.CODE_DMD_ANNULEE));
                            break;
                    }
                    return false;
                }
            });
            menu.show();
        } catch (Exception e) {
            // The stack of a fresh Exception gives the calling location for the log, next to the
            // caught error.
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }
    }

    /**
     * Uses the same matriculeresp test as onCreateView. Those users are sent to a new
     * ListDemandeCongeActivity before this activity closes; others just close the activity.
     */
    public void finish(View target) {
        if (user.getMatriculeresp() != null && !user.getMatriculeresp().isEmpty()) {
            Intent intent = new Intent(getActivity(), ListDemandeCongeActivity.class);
            startActivity(intent);
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }

    public void openDrawer(View view) {
        result.openDrawer();
    }

    /**
     * Builds a header that shows the user's name and the clinic's name, then the drawer, whose
     * click handler switches on item identifiers. Identifiers 1 and 5 fall through to false, so
     * the drawer library handles them by default. Items 4 and 5 are then removed unless the clinic
     * code equals "DEM01" in any letter case.
     */
    public void getMenuDrawer(Bundle savedInstanceState) {
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(getActivity())
                .withHeaderBackground(R.drawable.bg_drawer)
                .withTextColor(Color.parseColor("#FFFFFF"))
                .addProfiles(
                        new ProfileDrawerItem()
                                .withName(user.getUserName())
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

        // Identifiers do not follow display order: logout is last in the list but has identifier
        // 3, and the switch below depends on these numbers.
        result = new DrawerBuilder()
                .withActivity(getActivity())
                .withAccountHeader(headerResult)
                .withFullscreen(true)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName("Mes demandes congé").withIcon(FontAwesome.Icon.faw_list).withIdentifier(1),
                        new PrimaryDrawerItem().withName("Demande Congé").withIcon(FontAwesome.Icon.faw_edit).withIdentifier(2),
                        new PrimaryDrawerItem().withName("Demande d'accès").withIcon(FontAwesome.Icon.faw_universal_access).withIdentifier(4),
                        new PrimaryDrawerItem().withName("Demande prêt").withIcon(FontAwesome.Icon.faw_check_square).withIdentifier(5),
                        new PrimaryDrawerItem().withName("Déconnexion").withIcon(FontAwesome.Icon.faw_sign_out_alt).withIdentifier(3)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        Intent intent;
                        // getIdentifier returns a long, cast to int for the switch.
                        switch ((int) drawerItem.getIdentifier()){
                            case 2:
                                intent = new Intent(getActivity(), DemandeCongeActivity.class);
                                startActivity(intent);
                                // This activity is finished after the form opens, so Back from the
                                // form does not return here.
                                getActivity().finish();
                                result.closeDrawer();
                                return true;
                            case 3:
                                // Logout marks the user inactive in the local database, removes
                                // the account through AuthenticatorFunction, then opens
                                // LoginActivity with the current clinic attached.
                                user.setActif(false);
                                userDAO.updateUser(user);
                                AuthenticatorFunction.deleteAccount(view.getContext());
                                intent = new Intent(getActivity(), LoginActivity.class);
                                intent.putExtra("Clinique", clinique);
                                startActivity(intent);
                                getActivity().finish();
                                return true;
                            case 4:
                                intent = new Intent(getActivity(), DemandeAccesActivity.class);
                                // Request code 2; onActivityResult refreshes on RESULT_OK whatever
                                // the request code.
                                startActivityForResult(intent, 2);
                                result.closeDrawer();
                                return true;
                            case 5:
                                break;

                        }
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();
        // Logs the code of the DAO's active clinic, which is a separate lookup from the clinique
        // field tested below.
        Log.d("CodeCli",cliniqueDAO.getCliniqueActive().getCodCli());
        // Compared without case; the clinic's code must be non-null for this call.
        if(!clinique.getCodCli().equalsIgnoreCase("DEM01") ){
            result.removeItem(4);
            result.removeItem(5);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity that returns RESULT_OK to this fragment triggers a fresh fetch with the
        // current filters.
        if (resultCode == Activity.RESULT_OK) {
            new GetDemandeConge().execute();
        }
    }

    /**
     * An AsyncTask runs only once, so every trigger creates a new instance. The field initializers
     * run on the thread that builds the task, the UI thread here, so the dates sent are the text
     * at creation time. Several tasks can overlap; the last onPostExecute to run sets the list
     * shown.
     */
    private class GetDemandeConge extends AsyncTask<Void, Integer, Void> {
        String du = textdatedu.getText().toString();
        String au = textdateFin.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (!isCancelled()) {
                // Reconnects on getUrlCli(user) every time, replacing the local URL set in
                // onCreateView.
                DemandeCongeWSService.Connection(clinique.getUrlCli(user));
                // With etatSelected "all", the literal "0,1,2,3,4" is sent; any other value, such
                // as CODE_DMD_ACCORDEE, is sent unchanged.
                String strEtat = etatSelected.equalsIgnoreCase("all") ? "0,1,2,3,4" : etatSelected;
                // The start and end strings may be empty after a date is cleared. The other
                // literal arguments are passed the same way on every call.
                demandeConges = DemandeCongeWSService.getlistDemandeCongeByMatriculeAndAccord(user.getMatricule(), "R", "", "SG", du, au, true, "", strEtat);
                Log.d("myDemandes",demandeConges.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Each run builds a new adapter and layout manager around the latest list, replacing
            // the previous ones.
            demandeAdapter = new DemandeAdapter(demandeConges, getActivity(), getActivity(), MesDemandesFragment.this);
            rvDemConge.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvDemConge.setAdapter(demandeAdapter);

            // Stops the spinner after every fetch, whether or not a pull started it.
            swipeRefreshLayout.setRefreshing(false);
        }

    }
}

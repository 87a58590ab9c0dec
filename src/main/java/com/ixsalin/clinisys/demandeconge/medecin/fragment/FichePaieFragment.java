/*
 * Shows the active employee's pay slips for a chosen month, loaded from the clinic's REST server
 * with Volley. onCreateView derives the server address and the employee code, shows the current
 * month and requests the slips for today's date. Picking a month in the month picker sets the
 * shared calendar to the first day of that month, updates the label and reloads. Pull-to-refresh
 * reloads using the same calendar. Each response replaces the list and attaches a new adapter.
 */
package com.ixsalin.clinisys.demandeconge.medecin.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.helper.Alerte;
import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.medecin.adapter.BulletinAdapter;
import com.ixsalin.clinisys.demandeconge.medecin.helper.VolleyFunction;
import com.ixsalin.clinisys.demandeconge.medecin.model.EnteteBulletin;
import com.ixsalin.clinisys.demandeconge.medecin.webservice.REST;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FichePaieFragment extends Fragment {

    View view;
    EditText textdate;
    View btnDate;
    RecyclerView rvlistBul;
    SwipeRefreshLayout swipeRefreshLayout;

    BulletinAdapter bulletinAdapter;

    /**
     * The single selected date: it starts at the current day and is set to day 1 of whatever month
     * is picked, and it feeds both the label and the request date.
     */
    private final Calendar	calendarD 		= Calendar.getInstance() ;

    CliniqueDAO cliniqueDAO;

    Gson gson = new Gson();

    Clinique clinique = new Clinique();

    ArrayList<EnteteBulletin> enteteBulletins = new ArrayList<>();

    String codeEmp = "";
    String IPClinique = "";
    UserDAO userDAO;
    RequestQueue queue;


    public FichePaieFragment() {   }

    /**
     * Formats the calendar as year-month-day with two-digit padding; Calendar.MONTH is zero-based,
     * so month index 2 becomes "03" and day 7 becomes "07". On any exception it logs and returns
     * an empty string.
     */
    public static String getDate(Calendar calendar) {

        String myDate = "";

        try {

            NumberFormat formatter 	= new DecimalFormat("00");

            int	anneeInt 	= calendar.get(Calendar.YEAR) ;
            int	moisInt 	= calendar.get(Calendar.MONTH) ;
            int jourInt 	= calendar.get(Calendar.DAY_OF_MONTH) ;

            String	annee 	= formatter.format(anneeInt) ;
            String 	mois 	= formatter.format(moisInt+1) ;
            String 	jour 	= formatter.format(jourInt) ;

            myDate = annee + "-" + mois + "-" + jour;

        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }

        return myDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fiche_paie, container, false);

        textdate = view.findViewById(R.id.textdate);
        btnDate = view.findViewById(R.id.btnDate);
        rvlistBul = view.findViewById(R.id.rvlistBul);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        cliniqueDAO = new CliniqueDAO(getActivity());
        clinique = cliniqueDAO.getCliniqueActive();

        userDAO = new UserDAO(getActivity());
        User user = new User();
        user = userDAO.getUserActive();


        // Same derivation as the news feed: only the host between the first and second colon is
        // kept, and port 7010 is forced.
        String[] URLCLI = clinique.getUrlCli(user).split(":");
        IPClinique = "http:" + URLCLI[1] + ":" + "7010";

        // The user's matricule is sent as matEmp on every request.
        codeEmp = user.getMatricule();

        textdate.setText(getDateString(calendarD));
        getListFichesPaie(getDate(calendarD), codeEmp);

        textdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate();
            }
        });
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDate();
            }
        });
        // The spinner shows until the initial request answers.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setDistanceToTriggerSync(300);// in dips
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh() {
                // Refresh reuses the current calendar, so it reloads the month currently shown.
                getListFichesPaie(getDate(calendarD), codeEmp);
            }
        });
        return view;
    }
    /**
     * Clinic code THG01, compared without case, selects a separate endpoint; every other clinic
     * uses the common one, with the same date and matEmp parameters.
     */
    public void getListFichesPaie(String datePaie, String codeEmp) {
        String URL = "";
        if (clinique.getCodCli().equalsIgnoreCase("THG01"))
            URL = IPClinique + REST.LIST_FICHE_PAIE_THG +
                "date=" + datePaie +
                "&matEmp=" + codeEmp;
        else
            URL = IPClinique + REST.LIST_FICHE_PAIE +
                "date=" + datePaie +
                "&matEmp=" + codeEmp;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Each response replaces the whole list, and a new adapter and layout
                        // manager are set, so nothing from an earlier month remains.
                        enteteBulletins = gson.fromJson(response, new TypeToken<ArrayList<EnteteBulletin>>() {}.getType());
                        Log.d("enteteBulletins", enteteBulletins.toString());
                        bulletinAdapter = new BulletinAdapter(enteteBulletins, getActivity());
                        rvlistBul.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvlistBul.setAdapter(bulletinAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefreshLayout.setRefreshing(false);
                        // The generic alert is shown only when VolleyFunction.onErrorMessage
                        // returns false.
                        if (!VolleyFunction.onErrorMessage(getActivity(), getActivity(), error))
                            Alerte.getAlerte(getActivity(), false, "Une erreur est survenue !");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("x-auth-token", "");
                return params;
            }
        };

        // The queue is created once and reused; unlike the news feed, earlier pending requests are
        // not cancelled, so overlapping responses each replace the list in arrival order.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        queue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }
    /**
     * Opens a month/year picker preset to the calendar's current month and year; the month and
     * year change listeners do nothing, so only confirming the dialog triggers a reload.
     */
    public void getDate() {

        new MonthPickerDialog.Builder(getActivity(), new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {
                // Setting day 1 means later requests send the first day of the chosen month, e.g.
                // picking month index 4 sends "-05-01".
                calendarD.set(selectedYear, selectedMonth, 1);
                String displayedDate = getDateString(calendarD);
                textdate.setText(displayedDate);
                getListFichesPaie(getDate(calendarD), codeEmp);
            }
        }, calendarD.get(Calendar.YEAR), calendarD.get(Calendar.MONTH))

                .setActivatedMonth(calendarD.get(Calendar.MONTH))
                .setActivatedYear(calendarD.get(Calendar.YEAR))
                .setTitle("Choisir une date")
                .setOnMonthChangedListener(new MonthPickerDialog.OnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(int selectedMonth) {
                    }
                })
                .setOnYearChangedListener(new MonthPickerDialog.OnYearChangedListener() {
                    @Override
                    public void onYearChanged(int selectedYear) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Builds the label as the locale's month name followed by the year, e.g. month index 0 gives
     * the first name from DateFormatSymbols. On failure it logs, shows an alert and returns an
     * empty string.
     */
    public String getDateString(Calendar c) {

        String myDate = "";
        try {
            NumberFormat formatter  = new DecimalFormat("00");
            int anneeInt 		    = c.get(Calendar.YEAR) ;
            int moisInt	 		    = c.get(Calendar.MONTH) ;
            String anneeString 	    = formatter.format(anneeInt) ;
            String moisString 	    = getMonthForInt(moisInt);
            myDate = ""+ moisString + " " + anneeString;
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            Alerte.getAlerte(getActivity(), true, "" + e);
        }
        return myDate;
    }

    /**
     * Maps a zero-based month index to the default locale's full month name; any value outside 0
     * to 11 returns "wrong".
     */
    String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (num >= 0 && num <= 11 ) {
            month = months[num];
        }
        return month;
    }
}

/*
 * Shows a paged news feed for the active clinic in a RecyclerView, loading one page at a time from
 * a REST endpoint with Volley. onCreateView derives the server base address from the active clinic
 * and user, builds the adapter and asks for page 0. From then on, the scroll listener requests the
 * next page near the end of the list, and pull-to-refresh clears the list and starts again at page
 * 0. Every response is appended to the shared actualites list, which the adapter displays, and
 * also updates the paging flags that the scroll listener reads.
 */
package com.ixsalin.clinisys.demandeconge.medecin.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.helper.Alerte;
import com.ixsalin.clinisys.demandeconge.medecin.adapter.ActualiteAdapter;
import com.ixsalin.clinisys.demandeconge.medecin.helper.VolleyFunction;
import com.ixsalin.clinisys.demandeconge.medecin.model.Actualite;
import com.ixsalin.clinisys.demandeconge.medecin.webservice.REST;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActualiteFragment extends Fragment {

    View view;
    RecyclerView rvActualite;
    SwipeRefreshLayout swipeRefreshLayout;
    Toolbar toolbar;

    final Gson gson = new Gson();

    /**
     * Zero-based page index sent as pageNo; it goes up by one for each scroll-triggered load and
     * is reset to 0 on refresh.
     */
    int pageNo = 0;
    int pageSize = 5;

    /**
     * Paging state shared by the scroll listener and the response handler: scrollPosition is the
     * last visible index plus one, and sizeList is the list size minus one. lastPosition stores
     * the scrollPosition that triggered the last load, so the same threshold cannot fire twice.
     */
    int scrollPosition = 0;
    int sizeList = 0;
    int lastPosition = 0;
    /**
     * While true, scrolling requests no further pages; only the response handler changes it.
     */
    boolean isLoading = false;

    Clinique clinique = new Clinique();
    CliniqueDAO cliniqueDAO;

    User user = new User();
    UserDAO userDAO;

    String TAG = "LISTE_ACTUALITEE";

    ArrayList<Actualite> actualites = new ArrayList<>();

    String IPClinique = "";
    ActualiteAdapter actualiteAdapter;
    RequestQueue queue;

    /**
     * Sent as the type query parameter on every list request.
     */
    String type = "personnel";

    public ActualiteFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_actualite, container, false);
        rvActualite = view.findViewById(R.id.rvActualite);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        toolbar = view.findViewById(R.id.toolbar);

        cliniqueDAO = new CliniqueDAO(getContext());
        clinique = cliniqueDAO.getCliniqueActive();

        userDAO = new UserDAO(getContext());
        user = userDAO.getUserActive();

        String[] URLCLI = clinique.getUrlCli(user).split(":");
        IPClinique = "http:" + URLCLI[1] + ":" + "7010";

        // The adapter must exist before the first request, because onResponse pushes the grown
        // list into it.
        setAdapter();
        getListActualitees(pageNo,pageSize);

        rvActualite.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Example: with 5 items sizeList is 4, so once item 3 is the last one visible,
                // scrollPosition 4 reaches 4 while lastPosition 0 is below it, and page 1 is
                // requested. With 10 items the next load needs item 8 visible.
                scrollPosition = layoutManager.findLastVisibleItemPosition();
                scrollPosition = scrollPosition+1;
                sizeList = actualites.size() - 1;
                if (!isLoading) {
                    if (scrollPosition >= sizeList && (lastPosition < sizeList)) {
                        lastPosition = scrollPosition;
                        pageNo = pageNo + 1;
                        getListActualitees(pageNo,pageSize);
                    }
                }
            }
        });
        // The spinner stays on until the first response or error turns it off.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setDistanceToTriggerSync(300);// in dips
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh() {
                // Clearing the list and resetting pageNo and lastPosition makes the refreshed data
                // start over from page 0 instead of being appended after old pages.
                actualites.clear();
                pageNo =0;
                lastPosition = 0;
                getListActualitees(pageNo, pageSize);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }

    public void getListActualitees(int pageNumber, int rows) {

        // Query parameters are concatenated directly after the REST path constant.
        String url = IPClinique + REST.LIST_ACTUALITEES +
                "pageNo=" + pageNumber +
                "&pageSize=" + rows +
                "&type=" + type;
        Log.d(TAG, url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is parsed as a JSON array of Actualite and appended, so pages
                        // accumulate in request order.
                        ArrayList<Actualite> actualiteArrayList = gson.fromJson(response, new TypeToken<ArrayList<Actualite>>(){}.getType());
                        Log.d(TAG, actualiteArrayList.toString());
                        actualites.addAll(actualiteArrayList);
                        actualiteAdapter.updateListeActualite(actualites);
                        // A page of exactly 5 items (the pageSize) leaves paging open; any other
                        // count, such as a short last page, sets isLoading and stops scroll
                        // loading until a later full page resets it.
                        isLoading = actualiteArrayList.size() != 5;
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

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes the body as UTF-8 whatever charset the response headers declare.
                String utf8String = new String(response.data, StandardCharsets.UTF_8);
                return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Every request from this method carries the same tag, so cancelAll drops any
        // still-pending earlier list request before the new one is queued.
        String REQUEST_TAG = "";
        stringRequest.setTag(REQUEST_TAG);

        // One queue is created lazily and reused; onDestroy stops it.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        queue.cancelAll(REQUEST_TAG);
        // Each attempt gets a 15000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        queue.add(stringRequest);

    }

    public void setAdapter() {
        // The adapter receives the fragment's own list instance, which the response handler
        // appends to.
        actualiteAdapter = new ActualiteAdapter(actualites, getActivity(), getActivity());

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvActualite.setLayoutManager(mLayoutManager);
        rvActualite.setItemAnimator(new DefaultItemAnimator());
        rvActualite.setAdapter(actualiteAdapter);
    }

}

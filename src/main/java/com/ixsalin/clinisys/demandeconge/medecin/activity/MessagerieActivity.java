/*
 * Shows the active user's messages and posts new ones to the clinic server over Volley. onCreate
 * loads the active user and its clinic from the local tables, derives the server base address,
 * then fetches the list; envoyerMessage posts one message and, on success, adds that same object
 * to the list instead of fetching again. The messages list is shared with MessageAdapter, so the
 * fetch refills it in place and notifies the adapter. The send button is disabled while a post
 * runs and enabled again by either callback.
 */
package com.ixsalin.clinisys.demandeconge.medecin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.helper.Alerte;
import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.medecin.adapter.MessageAdapter;
import com.ixsalin.clinisys.demandeconge.medecin.helper.DateFunction;
import com.ixsalin.clinisys.demandeconge.medecin.helper.VolleyFunction;
import com.ixsalin.clinisys.demandeconge.medecin.model.Message;
import com.ixsalin.clinisys.demandeconge.medecin.webservice.REST;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessagerieActivity extends AppCompatActivity {

    Toolbar toolbar;
    ListView listMessages;
    EditText edtMessage;
    View btnEnvoyer;

    final Gson gson = new Gson();

    Clinique clinique = new Clinique();
    CliniqueDAO cliniqueDAO;

    User user = new User();
    UserDAO userDAO;

    /**
     * Handed to MessageAdapter, so it is cleared and refilled in place, never reassigned.
     */
    ArrayList<Message> messages = new ArrayList<>();
    MessageAdapter messageAdapter;

    /**
     * Set once in onCreate; every request URL starts with it.
     */
    String IPClinique = "";

    String TAG = "MESSAGERIE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagerie);

        toolbar = findViewById(R.id.toolbar);
        listMessages = findViewById(R.id.listMessages);
        edtMessage = findViewById(R.id.edtMessage);
        btnEnvoyer = findViewById(R.id.btnEnvoyer);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Messagerie");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userDAO = new UserDAO(this);
        // The user is loaded first because the clinic is looked up by the user's clinic code.
        user = userDAO.getUserActive();

        cliniqueDAO = new CliniqueDAO(this);
        clinique = cliniqueDAO.getCliniqueByCodeCli(user.getCodeCli());

        String[] URLCLI = clinique.getUrlCli(user).split(":");
        IPClinique = "http:" + URLCLI[1] + ":" + "7010";

        messageAdapter = new MessageAdapter(this, messages, user);
        listMessages.setAdapter(messageAdapter);

        btnEnvoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                envoyerMessage();
            }
        });

        getListMessages();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void getListMessages() {
        String userName = user.getUserName();
        try {
            // If encoding failed, the raw user name assigned above would be used instead.
            userName = URLEncoder.encode(user.getUserName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }
        String url = IPClinique + REST.MESSAGE_PERSONNEL + "userName=" + userName;
        Log.d(TAG, url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Gson returns null for an empty body, hence the check before addAll.
                        ArrayList<Message> messageArrayList = gson.fromJson(response, new TypeToken<ArrayList<Message>>(){}.getType());
                        messages.clear();
                        if (messageArrayList != null)
                            messages.addAll(messageArrayList);
                        messageAdapter.notifyDataSetChanged();
                        // Moves the list to its last row after the refresh.
                        listMessages.setSelection(messages.size() - 1);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!VolleyFunction.onErrorMessage(MessagerieActivity.this, MessagerieActivity.this, error))
                            Alerte.getAlerte(MessagerieActivity.this, false, "Une erreur est survenue !");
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
                // The bytes are decoded as UTF-8 whatever charset the response headers name,
                // instead of StringRequest's header-based decoding.
                String utf8String = new String(response.data, StandardCharsets.UTF_8);
                return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Caching is turned off so each call reaches the server; the timeout is 15 seconds with
        // Volley's default retry count and backoff.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(stringRequest);
    }

    public void envoyerMessage() {
        String texte = edtMessage.getText().toString().trim();
        // Text that is empty after trimming is rejected before any request.
        if (texte.isEmpty()) {
            Alerte.getAlerte(this, false, "Veuillez saisir un message !");
            return;
        }
        // The message is built before the request and the same instance is added on success, so
        // the list shows the local date, not one returned by the server.
        final Message message = new Message(user.getUserName(), texte, DateFunction.getCurrentDate());
        final String body = gson.toJson(message);
        String url = IPClinique + REST.ADD_MSG;
        Log.d(TAG, url + " " + body);

        // Disabling the button stops a second send of the same text until one of the callbacks
        // runs.
        btnEnvoyer.setEnabled(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        btnEnvoyer.setEnabled(true);
                        edtMessage.setText("");
                        // The sent message is added to the adapter without fetching the list
                        // again.
                        messageAdapter.add(message);
                        listMessages.setSelection(messages.size() - 1);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        btnEnvoyer.setEnabled(true);
                        if (!VolleyFunction.onErrorMessage(MessagerieActivity.this, MessagerieActivity.this, error))
                            Alerte.getAlerte(MessagerieActivity.this, false, "Une erreur est survenue !");
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-auth-token", "");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The response body is ignored; the request succeeds with the status code as text,
                // which the listener does not read.
                return Response.success(String.valueOf(response.statusCode), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        stringRequest.setShouldCache(false);
        // Zero retries means a slow POST is sent only once; the timeout stays at 15 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        Volley.newRequestQueue(this).add(stringRequest);
    }
}

/*
 * Signs the user in to one clinic chosen from a list fetched from the central server, or skips the
 * form when an existing account matches the active user stored locally. onCreate either hands
 * straight to openListPersonnel or builds the form, remembers any clinic passed in the intent and
 * starts getListClinique, whose Volley callback fills the cliniques list and the spinner.
 * connexion reads the spinner position as an index into that same list, so both must stay in the
 * order of the response. A successful login replaces the stored user and clinic rows, adds the
 * system account and ends in openListPersonnel, which finishes this screen.
 */
package com.ixsalin.clinisys.demandeconge.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.authenticator.AuthenticatorFunction;
import com.ixsalin.clinisys.demandeconge.dao.CliniqueDAO;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.helper.Alerte;
import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.helper.OtherFunction;
import com.ixsalin.clinisys.demandeconge.helper.VolleyFunction;
import com.ixsalin.clinisys.demandeconge.medecin.activity.ListPersonnelActivity;
import com.ixsalin.clinisys.demandeconge.model.Authentification;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.ixsalin.clinisys.demandeconge.param.Config;
import com.ixsalin.clinisys.demandeconge.webservice.DemandeCongeWSService;

import java.util.ArrayList;

/**
 * Class Activity de connexion : choix de la clinique, login et mot de passe
 */
public class LoginActivity extends AppCompatActivity {

    Spinner spinnerClinique;
    EditText edtLogin;
    EditText edtPassword;
    Button btnConnexion;

    /**
     * Replaced as a whole by getListClinique in response order; spinner row i shows the name of
     * element i, and connexion depends on that match. It stays empty until the response arrives.
     */
    ArrayList<Clinique> cliniques = new ArrayList<>();
    /**
     * Only its codCli is read, to choose the row selected once the clinic list is loaded.
     */
    Clinique cliniqueSelected = new Clinique();

    UserDAO userDAO;
    CliniqueDAO cliniqueDAO;

    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both DAOs are created before the account check because that check reads the active user.
        userDAO = new UserDAO(getBaseContext());
        cliniqueDAO = new CliniqueDAO(getBaseContext());

        // An existing account opens the home screen directly, unless its user was logged out
        // (the account removal is asynchronous, the inactive user is not).
        if (AuthenticatorFunction.isActive(this)) {
            Account account = AuthenticatorFunction.findAccount(this);
            User userAccount = AuthenticatorFunction.getUserFromAccountManager(this, account);
            Clinique cliniqueAccount = AuthenticatorFunction.getCliniqueFromAccountManager(this, account);
            User userActive = userDAO.getUserActive();
            // All conditions must hold: a stored user marked active whose user name and clinic
            // code both match the account's, compared ignoring case. If any fails, the login form
            // is shown even though an account exists.
            if (userActive != null && Boolean.TRUE.equals(userActive.getActif())
                    && userActive.getUserName().equalsIgnoreCase(userAccount.getUserName())
                    && userActive.getCodeCli().equalsIgnoreCase(cliniqueAccount.getCodCli())) {
                // The return comes before setContentView, so no layout is inflated when the home
                // screen opens directly.
                openListPersonnel(account);
                return;
            }
        }

        setContentView(R.layout.activity_login);

        spinnerClinique = (Spinner) findViewById(R.id.spinnerClinique);
        edtLogin = (EditText) findViewById(R.id.edtLogin);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnConnexion = (Button) findViewById(R.id.btnConnexion);

        // The clinic handed over at logout is the one preselected once the list arrives.
        if (getIntent().getSerializableExtra("Clinique") != null)
            cliniqueSelected = (Clinique) getIntent().getSerializableExtra("Clinique");

        OtherFunction.strictMode();

        btnConnexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connexion();
            }
        });

        // The spinner stays empty until the asynchronous answer arrives; a click before then is
        // stopped by the empty-list check in connexion.
        getListClinique();
    }

    /**
     * Liste des cliniques du serveur central pour le module
     */
    public void getListClinique() {
        String url = Config.SERVEUR_CSYS_CORE + "/csys-core/api/cliniques?module=" + Config.MODULE;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is parsed as a JSON array of Clinique and replaces the previous
                        // list entirely.
                        cliniques = gson.fromJson(response, new TypeToken<ArrayList<Clinique>>() {
                        }.getType());
                        Log.d("cliniqueList", cliniques.toString());

                        ArrayList<String> nomCliniques = new ArrayList<>();
                        // position stays 0 when no code matches, so the first clinic is shown;
                        // when several match, the last one wins. Example: codes A, B, C with B
                        // selected gives position 1. equalsIgnoreCase returns false for a null
                        // argument, so an unset code matches nothing.
                        int position = 0;
                        for (int i = 0; i < cliniques.size(); i++) {
                            nomCliniques.add(cliniques.get(i).getNomCli());
                            if (cliniques.get(i).getCodCli().equalsIgnoreCase(cliniqueSelected.getCodCli()))
                                position = i;
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(LoginActivity.this, android.R.layout.simple_spinner_item, nomCliniques);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerClinique.setAdapter(adapter);
                        spinnerClinique.setSelection(position);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The generic toast is shown only when onErrorMessage returns false.
                        if (!VolleyFunction.onErrorMessage(LoginActivity.this, LoginActivity.this, error, cliniqueSelected, userDAO))
                            Alerte.getAlerte(LoginActivity.this, false, "Une erreur est survenue !");
                    }
                });

        // Each call creates its own request queue for this single request.
        Volley.newRequestQueue(LoginActivity.this).add(stringRequest);
    }

    /**
     * Vérifier le login et le mot de passe auprès de la clinique choisie puis créer le compte
     */
    public void connexion() {
        // The login is trimmed but the password is not, so spaces typed in the password are kept.
        String login = edtLogin.getText().toString().trim();
        String password = edtPassword.getText().toString();

        if (login.isEmpty() || password.isEmpty()) {
            Alerte.getAlerte(LoginActivity.this, false, "Veuillez saisir le login et le mot de passe !");
            return;
        }
        // getSelectedItemPosition gives -1 when nothing is selected, which happens while the
        // spinner has no adapter or no items.
        if (spinnerClinique.getSelectedItemPosition() < 0 || cliniques.isEmpty()) {
            Alerte.getAlerte(LoginActivity.this, false, "Veuillez choisir une clinique !");
            return;
        }

        // Valid because spinner rows were built from cliniques in the same order.
        Clinique clinique = cliniques.get(spinnerClinique.getSelectedItemPosition());

        // The clinic's URL is checked before any web service call, so an unreachable server stops
        // here with a connection message.
        if (!OtherFunction.isConnectedToServer(clinique.getUrlCli())) {
            Alerte.getAlerte(LoginActivity.this, false, "Veuillez vérifier votre connexion !");
            return;
        }

        try {
            DemandeCongeWSService.Connection(clinique.getUrlCli());
            User user = DemandeCongeWSService.login(login, password);

            // A returned user without a user name, null or empty, means the login and password
            // were refused.
            if (user.getUserName() == null || user.getUserName().isEmpty()) {
                Alerte.getAlerte(LoginActivity.this, false, "Merci de vérifier votre login et mot de passe");
                return;
            }

            // Marked active with the clinic code so getUserActive and the account check in
            // onCreate find this user next time; deleteAllUser runs first so this user is the only
            // row.
            user.setActif(true);
            user.setCodeCli(clinique.getCodCli());
            userDAO.deleteAllUser();
            userDAO.addUser(user);

            // The chosen clinic is stored the same way: flagged active and alone in its table.
            clinique.setActive(true);
            cliniqueDAO.deleteAllClinique();
            cliniqueDAO.addClinique(clinique);

            // The account is named after the trimmed login; the password and a bundle holding
            // credentials and clinic are stored with it.
            Account account = new Account(login, getString(R.string.auth_type));
            AccountManager.get(this).addAccountExplicitly(account, password,
                    AuthenticatorFunction.setBundle(new Authentification(login, password), clinique));

            openListPersonnel(account);
        } catch (Exception e) {
            // A fresh exception's stack trace makes MessageLog tag the entry with this method.
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            Alerte.getAlerte(LoginActivity.this, false, "Une erreur est survenue !");
        }
    }

    /**
     * Répondre à l'Authenticator s'il a ouvert cet écran, puis ouvrir l'accueil
     */
    private void openListPersonnel(Account account) {
        // Present only when the account system opened this screen to add an account; the account
        // name and type are then sent back to it and also set as the activity result.
        AccountAuthenticatorResponse response = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (response != null) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            response.onResult(result);
            setResult(RESULT_OK, new Intent().putExtras(result));
        }

        // finish removes the login screen, so Back from the home screen does not return here.
        startActivity(new Intent(LoginActivity.this, ListPersonnelActivity.class));
        finish();
    }
}

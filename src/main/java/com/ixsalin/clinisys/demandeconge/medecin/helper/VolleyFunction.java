/*
 * Maps a Volley request error to a French alert shown through Alerte on the given activity, and
 * reports whether it handled the error. The instanceof checks run in order, so the first matching
 * error type picks the message. For server and auth errors, the HTTP status code of the response
 * refines the text.
 */
package com.ixsalin.clinisys.demandeconge.medecin.helper;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixsalin.clinisys.demandeconge.helper.Alerte;

public class VolleyFunction
{

    /**
     * Returns true after an alert was shown. It returns false for an error type not listed, or
     * when building the alert throws, for example when networkResponse is null.
     */
    public static Boolean onErrorMessage(Activity activity, Context context, VolleyError error) {
        try {
            if (error instanceof NetworkError) {
                Alerte.getAlerte(activity, false, "Veuillez vérifier votre connexion !");

            } else if (error instanceof ServerError) {
                // A 409 status gets the conflict text; any other server status gets the generic
                // retry text.
                if(error.networkResponse.statusCode==409)
                {
                    Alerte.getAlerte(activity, false, "un conflit est survenu");
                }
                else {
                    Alerte.getAlerte(activity, false, "Le serveur ne répond pas. Veuillez réessayer !!");
                }
            } else if (error instanceof AuthFailureError) {
                // Only 401 and 403 get a specific text; other auth failures are shown as a
                // connection problem.
                if (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403) {
                    Alerte.getAlerte(activity, false, VolleyFunction.getAuthenificationMessage(error.networkResponse.statusCode));
                } else {
                    Alerte.getAlerte(activity, false, "Veuillez vérifier votre connexion !");
                }
            } else if (error instanceof ParseError) {
                Alerte.getAlerte(activity, false, "Veuillez réessayer !!");
            } else if (error instanceof NoConnectionError) {
                Alerte.getAlerte(activity, false, "Veuillez vérifier votre connexion !");
            } else if (error instanceof TimeoutError) {
                Alerte.getAlerte(activity, false, "Délai de connection dépassé! Vérifiez votre connexion Internet.");
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 401 yields "Accès refusé !", 403 yields the permission text, and any other code yields
     * "Erreur !".
     */
    public static String getAuthenificationMessage(int statusCode) {
        if (statusCode == 401) {
            return "Accès refusé !";
        } else {
            try {
                if (statusCode == 403) {
                    return "Vous n'avez pas l'autorisation !";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "Erreur !";
    }
}

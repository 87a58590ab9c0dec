/*
 * Turns a failed Volley request into a French alert shown through Alerte.getAlerte, choosing the
 * text by the VolleyError subclass and, for server and auth failures, by the HTTP status.
 * onErrorMessage returns true once an alert is shown, and false when no branch matches or an
 * exception is caught. getResponseBodyFromVolleyError decodes a JSON error body into ResponseBody,
 * and getAuthenificationMessage maps 401 and 403 to fixed texts.
 */
package com.ixsalin.clinisys.demandeconge.helper;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixsalin.clinisys.demandeconge.dao.UserDAO;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;

public class VolleyFunction {
	/**
	 * Cette fonction permet de gérer les erreurs
	 */
	public static Boolean onErrorMessage(final Activity mainActivity,final Context mContext, VolleyError error, Clinique cliniqueForConnexion, UserDAO userDAO) {
			try {
				if (error instanceof NetworkError) {
					Alerte.getAlerte(mainActivity,false,"Veuillez vérifier votre connexion !");
					return true;
				}else if (error instanceof ServerError) {

					// A 409 shows the server's own message and description, unless that text
					// contains "CONFLICT", in which case the fixed "N° Dossier invalide" alert
					// appears instead. Any other status shows a generic retry text. A null
					// networkResponse throws here and ends in the outer catch, returning false.
					if(error.networkResponse.statusCode==409){
					if(getResponseBodyFromVolleyError(error).contains("CONFLICT"))
						Alerte.getAlerte(mainActivity,false,"N° Dossier invalide");
										else
					Alerte.getAlerte(mainActivity,false,getResponseBodyFromVolleyError(error));
					return true;}
					else
					{
						Alerte.getAlerte(mainActivity,false,"Le serveur ne répond pas. Veuillez réessayer !!");
						return true;
					}

				} else if (error instanceof AuthFailureError) {
					if (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403) {
						String message = getAuthenificationMessage(error.networkResponse.statusCode);
						// The 401 text equals this string, so a 401 shows the shorter login prompt
						// while a 403 shows the permission message.
						if (message.equalsIgnoreCase("Authentification échouée ! Veuillez vérifier votre login et mot de passe !")) {
							Alerte.getAlerte(mainActivity,false,"Merci de vérifier votre login et mot de passe");
						} else
							Alerte.getAlerte(mainActivity,false,getAuthenificationMessage(error.networkResponse.statusCode));
						return true;
					} else {
						Alerte.getAlerte(mainActivity,false,"Veuillez vérifier votre connexion !");
						return true;
					}
				} else if (error instanceof ParseError) {
					Alerte.getAlerte(mainActivity,false,"Veuillez réessayer !!");
					return true;
				}
				else if (error instanceof NoConnectionError) {

					Alerte.getAlerte(mainActivity,false,"Veuillez vérifier votre connexion !");
					return true;

				} else if (error instanceof TimeoutError) {
					try {
						Alerte.getAlerte(mainActivity,false,"Délai de connection dépassé! Vérifiez votre connexion Internet.");
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	  public static String getResponseBodyFromVolleyError(VolleyError error) {
		Gson gson = new Gson();

		try {
			NetworkResponse networkResponse = error.networkResponse;
			if (networkResponse != null && networkResponse.data != null) {
				// {"message":"dossier introuvable","description":"x"} becomes "Dossier introuvable
				// \n x", and a missing description prints as "null". Malformed JSON throws a Gson
				// exception that is not caught here. With no body the result is "Erreur !".
				String jsonError = new String(networkResponse.data, "UTF-8");


		 		ResponseBody response =  gson.fromJson(jsonError,ResponseBody.class);
				String message= response.getMessage()+" \n "+response.getDescription();
				return StringUtils.capitalize(message);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "Erreur !";
	}


	public static String getAuthenificationMessage(int statusCode) {
		try {
			switch (statusCode) {
				case 401:
					return "Authentification échouée ! Veuillez vérifier votre login et mot de passe !";
				case 403:
					return "Vous n'avez pas l'autorisation !";
				default:
					return "Erreur !";
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return "Erreur !";
	}
}

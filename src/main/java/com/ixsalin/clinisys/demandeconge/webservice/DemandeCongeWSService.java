/*
 * Wraps one clinic's leave servlet behind static methods. Connection stores the base address in
 * the static url field that every later call reads, so it must run first. Until it does, each
 * address starts with "/DemandeConge-web", new URL throws, and the call yields its empty value.
 * Each public method passes its function name and name/value pairs to request, which returns a
 * trimmed string. Methods with a typed result then hand that string to decode, which parses it
 * with one shared Gson.
 */
package com.ixsalin.clinisys.demandeconge.webservice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.model.AjoutDemandeCon;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;
import com.ixsalin.clinisys.demandeconge.model.Employer;
import com.ixsalin.clinisys.demandeconge.model.MotifRefus;
import com.ixsalin.clinisys.demandeconge.model.ParamSoc;
import com.ixsalin.clinisys.demandeconge.model.Service;
import com.ixsalin.clinisys.demandeconge.model.TypeConge;
import com.ixsalin.clinisys.demandeconge.model.TypeResponsable;
import com.ixsalin.clinisys.demandeconge.model.User;
import com.ixsalin.clinisys.demandeconge.model.ValidationDemande;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Synchronous client of the clinic's leave-request servlet. Every call sends one request to
 * {url}/DemandeConge-web/ServletDemandeConge?type=consult&function=NAME with its arguments as named
 * parameters, and returns the empty value of its type ("", 0, empty list, new model) when the
 * server cannot be reached or answers something that cannot be read.
 */
public class DemandeCongeWSService {

    /**
     * Both timeouts are in milliseconds. Reaching either one throws inside request and turns the
     * call into its empty value.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 15000;
    /**
     * Gson instances are thread-safe, so one static instance serves every decode and the JSON
     * encoding in addDemandeValider.
     */
    private static final Gson gson = new Gson();
    /**
     * Shared by every call on every thread; replacing it through Connection redirects all later
     * requests.
     */
    private static String url = "";

    public static void Connection(String url) {
        DemandeCongeWSService.url = url;
    }

    public static User login(String userName, String passWord) {
        // Never returns null: a failed or unreadable answer yields a new User().
        return decode(request(false, "login", "userName", userName, "passWord", passWord), User.class, new User());
    }

    public static String addDemandeConge(String matricule, String du, String au, String nbrjour, String typeConge, String motif, String interime, String cordonnee, int etat, String num, String observResp, String observationSup, Boolean parHeure, String heureDebut, String heureFin, String extraInfo, String userCreate, String motifInterim, String matrespconnect, String userTrait) {
        // int and Boolean arguments go out through String.valueOf: etat 3 is sent as "etat=3" and
        // parHeure true as "parHeure=true". A null parHeure is sent as "parHeure=". The raw reply
        // comes back, or "" on failure.
        return request(false, "addDemandeConge", "matricule", matricule, "du", du, "au", au, "nbrjour", nbrjour,
                "typeConge", typeConge, "motif", motif, "interime", interime, "cordonnee", cordonnee, "etat", etat,
                "num", num, "observResp", observResp, "observationSup", observationSup, "parHeure", parHeure,
                "heureDebut", heureDebut, "heureFin", heureFin, "extraInfo", extraInfo, "userCreate", userCreate,
                "motifInterim", motifInterim, "matrespconnect", matrespconnect, "userTrait", userTrait);
    }

    public static String addDemandeValider(AjoutDemandeCon demande) {
        // Sends the whole AjoutDemandeCon as JSON in a single form field named demande, in the
        // POST body rather than the URL.
        return request(true, "addDemandeValider", "demande", gson.toJson(demande));
    }

    public static ArrayList<DemandeConge> findByDateDuandAuforInterimByService(String matricule, String matser, String du, String au) {
        return decode(request(false, "findByDateDuandAuforInterimByService", "matricule", matricule, "matser", matser, "du", du, "au", au),
                new TypeToken<ArrayList<DemandeConge>>() {
                }.getType(), new ArrayList<DemandeConge>());
    }

    public static int findJouFeriesByDate(String du, String au) {
        // A failed call returns 0, which cannot be told apart from a genuine server answer of 0.
        return decode(request(false, "findJouFeriesByDate", "du", du, "au", au), int.class, 0);
    }

    public static TypeResponsable findTypeResponsable(String matricule, String matser) {
        return decode(request(false, "findTypeResponsable", "matricule", matricule, "matser", matser), TypeResponsable.class, new TypeResponsable());
    }

    public static String functionSendMail(String typeConge, String du, String au, String nomEmployer, String matser, String typeMail, String matricule, String observation, String nomResponsable) {
        return request(false, "functionSendMail", "typeConge", typeConge, "du", du, "au", au, "nomEmployer", nomEmployer,
                "matser", matser, "typeMail", typeMail, "matricule", matricule, "observation", observation, "nomResponsable", nomResponsable);
    }

    public static Employer getEmployerByMatriculeMaster(String matricule) {
        return decode(request(false, "getEmployerByMatriculeMaster", "matricule", matricule), Employer.class, new Employer());
    }

    public static ArrayList<String> getListValidationAncienDemandeConge() {
        return decode(request(false, "getListValidationAncienDemandeConge"),
                new TypeToken<ArrayList<String>>() {
                }.getType(), new ArrayList<String>());
    }

    public static ArrayList<MotifRefus> getMotifRefus() {
        return decode(request(false, "getMotifRefus"),
                new TypeToken<ArrayList<MotifRefus>>() {
                }.getType(), new ArrayList<MotifRefus>());
    }

    public static int getNbrJourDemanderForEmployerJourSurDeux(String matricule, String du, String au) {
        // Falls back to 0 on failure as well, just like findJouFeriesByDate.
        return decode(request(false, "getNbrJourDemanderForEmployerJourSurDeux", "matricule", matricule, "du", du, "au", au), int.class, 0);
    }

    public static String getNbrcongeRH(String matricule, String au, String jourSurDeux) {
        return request(false, "getNbrcongeRH", "matricule", matricule, "au", au, "jourSurDeux", jourSurDeux);
    }

    /** getNbrcongeRH as a number of days; an empty reply counts none. */
    public static int getNbrJoursRH(String matricule, String au, String jourSurDeux) {
        String nbrjrs = getNbrcongeRH(matricule, au, jourSurDeux);
        // A failed or empty reply gives 0. Any other reply goes straight to Integer.parseInt,
        // which nothing here catches: a reply such as "3.5" throws NumberFormatException to the
        // caller.
        return nbrjrs.equalsIgnoreCase("") ? 0 : Integer.parseInt(nbrjrs);
    }

    public static ParamSoc getParamSocByCod(String code) {
        return decode(request(false, "getParamSocByCod", "code", code), ParamSoc.class, new ParamSoc());
    }

    public static String getSignatureEmployerParMatricul(String matricule) {
        return request(false, "getSignatureEmployerParMatricul", "matricule", matricule);
    }

    public static String getSoldConge(String matricule) {
        // Balances come back as unparsed text; "" means the call failed or the server sent
        // nothing.
        return request(false, "getSoldConge", "matricule", matricule);
    }

    public static String getSoldCongeRecuperation(String matricule) {
        return request(false, "getSoldCongeRecuperation", "matricule", matricule);
    }

    public static ArrayList<ValidationDemande> getValidationDemandeCongeByNum(String num) {
        return decode(request(false, "getValidationDemandeCongeByNum", "num", num),
                new TypeToken<ArrayList<ValidationDemande>>() {
                }.getType(), new ArrayList<ValidationDemande>());
    }

    public static ArrayList<Service> getallServices() {
        return decode(request(false, "getallServices"),
                new TypeToken<ArrayList<Service>>() {
                }.getType(), new ArrayList<Service>());
    }

    public static ArrayList<TypeConge> getallTypeConge() {
        return decode(request(false, "getallTypeConge"),
                new TypeToken<ArrayList<TypeConge>>() {
                }.getType(), new ArrayList<TypeConge>());
    }

    public static ArrayList<DemandeConge> getlistDemandeCongeByMatriculeAndAccord(String matricule, String resp, String accord, String sg, String du, String au, boolean mesDemandes, String matser, String etat) {
        // mesDemandes is sent as "true" or "false". Any null String among the other arguments is
        // sent empty: a null etat gives "&etat=".
        return decode(request(false, "getlistDemandeCongeByMatriculeAndAccord", "matricule", matricule, "resp", resp,
                        "accord", accord, "sg", sg, "du", du, "au", au, "mesDemandes", mesDemandes, "matser", matser, "etat", etat),
                new TypeToken<ArrayList<DemandeConge>>() {
                }.getType(), new ArrayList<DemandeConge>());
    }

    public static ArrayList<Employer> getlistEmployerByMatriculeMaster(String matricule, String matser) {
        return decode(request(false, "getlistEmployerByMatriculeMaster", "matricule", matricule, "matser", matser),
                new TypeToken<ArrayList<Employer>>() {
                }.getType(), new ArrayList<Employer>());
    }

    public static String getsoldeDemande(String matricule, String typeConge) {
        return request(false, "getsoldeDemande", "matricule", matricule, "typeConge", typeConge);
    }

    public static String updateDemande(String num, String etat, String observResp, String codeMotif, String matriculeInterim, String matrespconnect, String userName) {
        // "" is returned when the request failed, so an empty string cannot be read as success.
        return request(false, "updateDemande", "num", num, "etat", etat, "observResp", observResp, "codeMotif", codeMotif,
                "matriculeInterim", matriculeInterim, "matrespconnect", matrespconnect, "userName", userName);
    }

    public static String verifEmploitForCongeRH(String matricule, String au, String jourSurDeux) {
        return request(false, "verifEmploitForCongeRH", "matricule", matricule, "au", au, "jourSurDeux", jourSurDeux);
    }

    public static String verifEmployerRecuperationDimanche(String matricule) {
        return request(false, "verifEmployerRecuperationDimanche", "matricule", matricule);
    }

    public static String verifPaie(String matricule) {
        return request(false, "verifPaie", "matricule", matricule);
    }

    /**
     * Sends function and the name/value pairs of params (a null value goes out as ""), as GET
     * query parameters or, when post is true, as a POST form body. Returns the trimmed answer, or
     * "" when the request fails or the status is not 200.
     */
    private static String request(boolean post, String function, Object... params) {
        // Declared outside the try so that finally can disconnect it whichever path the method
        // takes.
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            // Walks params two at a time, name then value; with an odd count the last name is
            // dropped. For example, ("matricule", "12", "matser", null) gives
            // "&matricule=12&matser=". Values are URL-encoded as UTF-8, so a space becomes "+" and
            // "é" becomes "%C3%A9". Names are appended unencoded.
            for (int i = 0; i + 1 < params.length; i += 2) {
                query.append('&').append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : String.valueOf(params[i + 1]), "UTF-8"));
            }
            // function is appended unencoded. For GET, the parameters follow it directly, each
            // already starting with '&'.
            String address = url + "/DemandeConge-web/ServletDemandeConge?type=consult&function=" + function;
            if (!post) {
                address += query;
            }
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (post) {
                // Drops the leading '&' to build the form body: "&demande=x" becomes "demande=x".
                // Math.min keeps the substring start at 0 when query is empty.
                byte[] body = query.substring(Math.min(1, query.length())).getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body must be written before getResponseCode: reading the response sends the
                // request, and after that the output stream can no longer be opened.
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // Any status other than 200, including other 2xx codes, becomes an IOException, so the
            // shared catch logs it and returns "".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(function + ": HTTP " + connection.getResponseCode());
            }
            StringBuilder answer = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            char[] buffer = new char[4096];
            int count;
            // Reads in chunks until end of stream and decodes as UTF-8, whatever charset the
            // server declares.
            while ((count = reader.read(buffer)) != -1) {
                answer.append(buffer, 0, count);
            }
            reader.close();
            // Trimming strips surrounding spaces and line breaks, so a reply of "  12\n" becomes
            // "12". getNbrJoursRH's parse depends on that.
            return answer.toString().trim();
        } catch (Exception e) {
            // The stack trace of a fresh Exception points at this method, and it goes to
            // MessageLog.CatchMessage with the caught exception. A call made on Android's main
            // thread, where network access throws NetworkOnMainThreadException by default, also
            // lands here and yields "".
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            return "";
        } finally {
            // connection is null only when the failure happened before openConnection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the JSON answer as type, or returns empty when the answer is missing, null or not
     * readable as that type.
     */
    private static <T> T decode(String answer, Type type, T empty) {
        // An empty answer, which is also request's failure value, skips parsing and yields empty.
        if (answer.length() == 0) {
            return empty;
        }
        try {
            T result = gson.fromJson(answer, type);
            // Gson returns null for a JSON null literal, and that also maps to empty, so the typed
            // service methods never return null.
            return result != null ? result : empty;
        } catch (Exception e) {
            // Malformed JSON, or a shape that does not fit type (such as an object where a list is
            // expected), is logged and gives empty.
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            return empty;
        }
    }
}

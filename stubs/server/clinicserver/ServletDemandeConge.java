// Stand-in for the clinic's servers: the leave-request servlet /DemandeConge-web/ServletDemandeConge?function=NAME.
package clinicserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Answers each function from the data of ClinicServer: JSON for objects and lists, plain text for
 * strings and numbers, 404 for an unknown function. Dates arrive as dd/MM/yyyy and are stored and
 * answered as yyyy-MM-ddT00:00:00.
 */
public class ServletDemandeConge implements HttpHandler {

    private static final DateTimeFormatter FRENCH = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final String[] EMPLOYER = {"matemp", "nomemp", "prenemp", "sexemp", "matser", "jourSurDeux", "coefconge", "signature"};
    private static final String[] DEMANDE = {"num", "du", "au", "nbrjour", "nbrjouraccorder", "typeConge", "libRepos", "motif", "cordonnee",
            "etat", "heureDeb", "heureFin", "motifInterim", "observationresp", "motifRefus", "valDemiJour"};

    private final JsonObject data;

    public ServletDemandeConge(ClinicServer server) {
        this.data = server.data();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = ClinicServer.params(exchange);
        String answer;
        try {
            synchronized (data) {
                answer = answer(p.getOrDefault("function", ""), p);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ClinicServer.send(exchange, 500, String.valueOf(e));
            return;
        }
        if (answer == null) {
            ClinicServer.send(exchange, 404, "fonction inconnue");
        } else {
            ClinicServer.send(exchange, 200, answer);
        }
    }

    private String answer(String function, Map<String, String> p) {
        String matricule = p.getOrDefault("matricule", "");
        switch (function) {
            case "login":
                return login(p.getOrDefault("userName", ""), p.getOrDefault("passWord", ""));
            case "getEmployerByMatriculeMaster":
                return employe(matricule) == null ? "{}" : employer(matricule).toString();
            case "getSoldConge":
                return String.valueOf(number(employe(matricule), "solde"));
            case "getSoldCongeRecuperation":
                return String.valueOf(number(employe(matricule), "soldeRecuperation"));
            case "getsoldeDemande":
                return soldeDemande(matricule, p.getOrDefault("typeConge", ""));
            case "getListValidationAncienDemandeConge":
                return array("validateursRH").toString();
            case "getallTypeConge":
                return array("typeConges").toString();
            case "getallServices":
                return array("services").toString();
            case "getMotifRefus":
                return array("motifsRefus").toString();
            case "getParamSocByCod": {
                JsonObject param = find("paramSocs", "codParam", p.getOrDefault("code", ""));
                return param == null ? "{}" : param.toString();
            }
            case "getlistEmployerByMatriculeMaster":
                return interims(matricule, p.getOrDefault("matser", "")).toString();
            case "getSignatureEmployerParMatricul":
                return text(employe(matricule), "signature");
            case "getNbrcongeRH":
                return nbrCongeRH(matricule, p.getOrDefault("au", ""), p.getOrDefault("jourSurDeux", ""));
            case "getNbrJourDemanderForEmployerJourSurDeux":
                return String.valueOf(joursTravailles(matricule, date(p.get("du")), date(p.get("au"))));
            case "findJouFeriesByDate":
                return String.valueOf(joursFeries(date(p.get("du")), date(p.get("au"))));
            case "verifEmployerRecuperationDimanche": {
                JsonObject employe = employe(matricule);
                return String.valueOf(employe != null && employe.get("recuperationDimanche").getAsBoolean());
            }
            case "getlistDemandeCongeByMatriculeAndAccord":
                return listDemandes(matricule, p.getOrDefault("sg", ""), date(p.get("du")), date(p.get("au")),
                        "true".equals(p.get("mesDemandes")), p.getOrDefault("matser", ""), p.getOrDefault("etat", "")).toString();
            case "addDemandeValider":
                return addDemandeValider(JsonParser.parseString(p.getOrDefault("demande", "{}")).getAsJsonObject());
            case "getValidationDemandeCongeByNum":
                return validations(p.getOrDefault("num", "")).toString();
            case "findByDateDuandAuforInterimByService":
                return demandesDuService(matricule, p.getOrDefault("matser", ""), date(p.get("du")), date(p.get("au"))).toString();
            case "findTypeResponsable": {
                JsonObject circuit = circuit(matricule, p.getOrDefault("matser", ""));
                return circuit == null ? "{}" : circuit.toString();
            }
            case "updateDemande":
                return updateDemande(p);
            case "addDemandeConge":
                return addDemandeConge(p);
            case "verifEmploitForCongeRH":
                return verifPlanning(matricule, date(p.get("au")), p.getOrDefault("jourSurDeux", ""));
            case "verifPaie":
                return data.get("paieCloturee").getAsBoolean() ? "false" : "true";
            case "functionSendMail":
                return sendMail(p);
            default:
                return null;
        }
    }

    /** The user with this login and password, {} when refused or inactive. */
    private String login(String userName, String passWord) {
        JsonObject user = find("users", "userName", userName);
        if (user == null || !text(user, "passWord").equals(passWord) || !user.get("actif").getAsBoolean()) {
            return "{}";
        }
        return user.toString();
    }

    /** Days (hours for RC when H_RC is "true") of the employee's requests of that type still in state 0 or 1. */
    private String soldeDemande(String matricule, String typeConge) {
        boolean heures = typeConge.equals("RC") && "true".equals(paramSoc("H_RC"));
        double total = 0;
        for (JsonObject demande : objects("demandes")) {
            if (matemp(demande, "employer").equals(matricule) && text(demande, "typeConge").equals(typeConge)
                    && Arrays.asList("0", "1").contains(text(demande, "etat"))) {
                total += heures ? number(demande, "heureRecuperaton") : Double.parseDouble(text(demande, "nbrjour"));
            }
        }
        return String.valueOf(total);
    }

    /** Active colleagues of the requester's service (or of matser when given), the requester excluded. */
    private JsonArray interims(String matricule, String matser) {
        JsonObject demandeur = employe(matricule);
        String service = !matser.isEmpty() ? matser : demandeur == null ? "" : text(demandeur, "matser");
        JsonArray answer = new JsonArray();
        for (JsonObject employe : objects("employes")) {
            if (text(employe, "matser").equals(service) && !text(employe, "matemp").equals(matricule) && employe.get("actif").getAsBoolean()) {
                answer.add(employer(text(employe, "matemp")));
            }
        }
        return answer;
    }

    /** Consecutive RH rest days of the employee right after au; 0 for a one-day-in-two employee. */
    private String nbrCongeRH(String matricule, String au, String jourSurDeux) {
        LocalDate jour = date(au);
        if ("true".equalsIgnoreCase(jourSurDeux) || jour == null) {
            return "0";
        }
        int nombre = 0;
        while (reposRH(matricule, jour = jour.plusDays(1))) {
            nombre++;
        }
        return String.valueOf(nombre);
    }

    private boolean reposRH(String matricule, LocalDate jour) {
        for (JsonObject repos : objects("reposRH")) {
            if (text(repos, "matemp").equals(matricule) && jour.equals(date(text(repos, "jour")))) {
                return true;
            }
        }
        return false;
    }

    /** Working days in du..au of an employee who works one day in two, counted from his dateRefJourSurDeux. */
    private int joursTravailles(String matricule, LocalDate du, LocalDate au) {
        JsonObject employe = employe(matricule);
        if (employe == null || du == null || au == null) {
            return 0;
        }
        LocalDate reference = employe.has("dateRefJourSurDeux") ? date(text(employe, "dateRefJourSurDeux")) : null;
        int nombre = 0;
        for (LocalDate jour = du; !jour.isAfter(au); jour = jour.plusDays(1)) {
            if (reference == null || Math.floorMod(jour.toEpochDay() - reference.toEpochDay(), 2) == 0) {
                nombre++;
            }
        }
        return nombre;
    }

    private int joursFeries(LocalDate du, LocalDate au) {
        int nombre = 0;
        for (JsonObject ferie : objects("joursFeries")) {
            LocalDate jour = date(text(ferie, "jour"));
            if (du != null && au != null && !jour.isBefore(du) && !jour.isAfter(au)) {
                nombre++;
            }
        }
        return nombre;
    }

    /**
     * mesDemandes: the user's own requests. Otherwise the other employees' requests in whose
     * validation chain the user stands (any request when sg is "SG" and the user is an HR
     * validator), of service matser unless it is empty. Both filtered by the states listed in
     * etat (all when empty) and by overlap with du..au.
     */
    private JsonArray listDemandes(String matricule, String sg, LocalDate du, LocalDate au, boolean mesDemandes, String matser, String etat) {
        List<String> etats = Arrays.asList(etat.replace(" ", "").split(","));
        boolean toutService = "SG".equalsIgnoreCase(sg) && array("validateursRH").contains(new JsonPrimitive(matricule));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject demande : objects("demandes")) {
            String demandeur = matemp(demande, "employer");
            if ((!etat.isEmpty() && !etats.contains(text(demande, "etat"))) || !overlaps(demande, du, au)) {
                continue;
            }
            if (mesDemandes ? demandeur.equals(matricule)
                    : !demandeur.equals(matricule) && (toutService || etape(text(demande, "num"), matricule) != null)
                    && (matser.isEmpty() || matser.equals(text(employe(demandeur), "matser")))) {
                found.add(demande);
            }
        }
        found.sort((a, b) -> Integer.compare(Integer.parseInt(text(b, "num")), Integer.parseInt(text(a, "num"))));
        JsonArray answer = new JsonArray();
        for (JsonObject demande : found) {
            answer.add(demande(demande));
        }
        return answer;
    }

    /**
     * Stores the request with the state sent and one pending step per validator of the employee's
     * service chain (himself excluded), after the checks the app answers to.
     */
    private String addDemandeValider(JsonObject ajout) {
        String matricule = text(ajout, "matricule");
        String interime = text(ajout, "interime");
        JsonObject employe = employe(matricule);
        LocalDate du = date(text(ajout, "du"));
        LocalDate au = date(text(ajout, "au"));
        if (employe == null || du == null || au == null || au.isBefore(du)) {
            return "false";
        }
        if (!employe.get("actif").getAsBoolean()) {
            return "employeInactive";
        }
        if (enConge(matricule, du, au)) {
            return "existe";
        }
        if (interime.isEmpty() && "true".equals(paramSoc("InterimObligatoire"))) {
            return "interim exigent";
        }
        if (!interime.isEmpty() && enConge(interime, du, au)) {
            return "changerInterim";
        }
        String num = String.valueOf(nextNum());
        String typeConge = text(ajout, "typeConge");
        JsonObject type = find("typeConges", "codeRepos", typeConge);
        JsonObject demande = new JsonObject();
        demande.addProperty("num", num);
        demande.add("employer", ref(matricule));
        demande.add("interime", ref(interime));
        demande.addProperty("du", stored(du));
        demande.addProperty("au", stored(au));
        demande.addProperty("nbrjour", String.valueOf(number(ajout, "nbrjour")));
        demande.addProperty("nbrjouraccorder", "");
        demande.addProperty("typeConge", typeConge);
        demande.addProperty("libRepos", type == null ? "" : text(type, "libRepos"));
        demande.addProperty("motif", text(ajout, "motif"));
        demande.addProperty("cordonnee", text(ajout, "cordonnee"));
        demande.addProperty("etat", String.valueOf((int) number(ajout, "etat")));
        demande.addProperty("heureDeb", text(ajout, "heureDebut"));
        demande.addProperty("heureFin", text(ajout, "heureFin"));
        demande.addProperty("motifInterim", text(ajout, "motifInterim"));
        demande.addProperty("observationresp", "");
        demande.addProperty("motifRefus", "");
        demande.addProperty("valDemiJour", text(ajout, "valDemiJour"));
        demande.addProperty("heureRecuperaton", number(ajout, "heureRecuperaton"));
        demande.addProperty("userCreate", text(ajout, "userCreate"));
        array("demandes").add(demande);
        List<JsonObject> circuit = new ArrayList<>();
        for (JsonObject etape : objects("circuits")) {
            if (text(etape, "matser").equals(text(employe, "matser")) && !text(etape, "matemp").equals(matricule)) {
                circuit.add(etape);
            }
        }
        circuit.sort((a, b) -> Integer.compare(Integer.parseInt(text(a, "rang")), Integer.parseInt(text(b, "rang"))));
        for (JsonObject etape : circuit) {
            JsonObject validation = new JsonObject();
            validation.addProperty("num", num);
            validation.add("employer", ref(text(etape, "matemp")));
            validation.addProperty("etat", "0");
            validation.addProperty("type", text(etape, "type"));
            validation.addProperty("rang", text(etape, "rang"));
            array("validations").add(validation);
        }
        return "true";
    }

    /** True when the employee has a request, neither refused nor cancelled, overlapping du..au. */
    private boolean enConge(String matricule, LocalDate du, LocalDate au) {
        for (JsonObject demande : objects("demandes")) {
            if (matemp(demande, "employer").equals(matricule) && !Arrays.asList("3", "4").contains(text(demande, "etat"))
                    && overlaps(demande, du, au)) {
                return true;
            }
        }
        return false;
    }

    private int nextNum() {
        int max = 0;
        for (JsonObject demande : objects("demandes")) {
            max = Math.max(max, Integer.parseInt(text(demande, "num")));
        }
        return max + 1;
    }

    /** The validation chain of request num, in rank order. */
    private JsonArray validations(String num) {
        JsonArray answer = new JsonArray();
        for (JsonObject etape : etapes(num)) {
            JsonObject validation = new JsonObject();
            validation.add("employer", employer(matemp(etape, "employer")));
            validation.addProperty("etat", text(etape, "etat"));
            validation.addProperty("type", text(etape, "type"));
            answer.add(validation);
        }
        return answer;
    }

    /** Requests of service matser overlapping du..au, of other employees, neither refused nor cancelled. */
    private JsonArray demandesDuService(String matricule, String matser, LocalDate du, LocalDate au) {
        JsonArray answer = new JsonArray();
        for (JsonObject demande : objects("demandes")) {
            String demandeur = matemp(demande, "employer");
            if (!demandeur.equals(matricule) && matser.equals(text(employe(demandeur), "matser"))
                    && !Arrays.asList("3", "4").contains(text(demande, "etat")) && overlaps(demande, du, au)) {
                answer.add(demande(demande));
            }
        }
        return answer;
    }

    /**
     * etat "4": cancels a request still in state 0 or 1. etat "1" / "3": records the acting
     * validator's step (accepted / refused with its motif), once every earlier step is accepted.
     */
    private String updateDemande(Map<String, String> p) {
        JsonObject demande = find("demandes", "num", p.getOrDefault("num", ""));
        String etat = p.getOrDefault("etat", "");
        if (demande == null) {
            return "false";
        }
        if (etat.equals("4")) {
            if (!Arrays.asList("0", "1").contains(text(demande, "etat"))) {
                return "false";
            }
            demande.addProperty("etat", "4");
            return "true";
        }
        if (!etat.equals("1") && !etat.equals("3")) {
            return "false";
        }
        String refus = valider(demande, p.getOrDefault("matrespconnect", ""), etat);
        if (refus != null) {
            return refus;
        }
        demande.addProperty("etat", etat);
        demande.addProperty("observationresp", p.getOrDefault("observResp", ""));
        if (etat.equals("3")) {
            demande.addProperty("motifRefus", p.getOrDefault("codeMotif", ""));
        }
        if (!p.getOrDefault("matriculeInterim", "").isEmpty()) {
            demande.add("interime", ref(p.get("matriculeInterim")));
        }
        return "true";
    }

    /**
     * Final grant: records the validator's step, sets the state sent (2), the dates and days
     * granted, and takes the days (RC: the hours when given) off the employee's balance.
     */
    private String addDemandeConge(Map<String, String> p) {
        JsonObject demande = find("demandes", "num", p.getOrDefault("num", ""));
        if (demande == null || !Arrays.asList("0", "1").contains(text(demande, "etat"))) {
            return "false";
        }
        String refus = valider(demande, p.getOrDefault("matrespconnect", ""), "1");
        if (refus != null) {
            return refus;
        }
        LocalDate du = date(p.get("du"));
        LocalDate au = date(p.get("au"));
        if (du != null && au != null) {
            demande.addProperty("du", stored(du));
            demande.addProperty("au", stored(au));
        }
        double jours = Double.parseDouble(p.getOrDefault("nbrjour", "").isEmpty() ? text(demande, "nbrjour") : p.get("nbrjour"));
        demande.addProperty("etat", p.getOrDefault("etat", "2"));
        demande.addProperty("nbrjouraccorder", String.valueOf(jours));
        demande.addProperty("observationresp", p.getOrDefault("observResp", ""));
        if (!p.getOrDefault("interime", "").isEmpty()) {
            demande.add("interime", ref(p.get("interime")));
        }
        JsonObject employe = employe(matemp(demande, "employer"));
        if (text(demande, "typeConge").equals("CA")) {
            employe.addProperty("solde", number(employe, "solde") - jours);
        } else if (text(demande, "typeConge").equals("RC")) {
            double heures = number(demande, "heureRecuperaton");
            employe.addProperty("soldeRecuperation", number(employe, "soldeRecuperation") - (heures > 0 ? heures : jours));
        }
        return "update";
    }

    /** Sets the validator's pending step of the request to etat; null when done, else the refusal answer. */
    private String valider(JsonObject demande, String validateur, String etat) {
        JsonObject etape = etape(text(demande, "num"), validateur);
        if (etape == null || !text(etape, "etat").equals("0")) {
            return "false";
        }
        for (JsonObject autre : etapes(text(demande, "num"))) {
            if (Integer.parseInt(text(autre, "rang")) < Integer.parseInt(text(etape, "rang")) && !text(autre, "etat").equals("1")) {
                return "en_attente_validation";
            }
        }
        etape.addProperty("etat", etat);
        return null;
    }

    /** "jourSurDeux" for such an employee, "true" when a planning of his service covers au, "false" when none, "error" when unknown. */
    private String verifPlanning(String matricule, LocalDate au, String jourSurDeux) {
        if ("true".equalsIgnoreCase(jourSurDeux)) {
            return "jourSurDeux";
        }
        JsonObject employe = employe(matricule);
        if (employe == null || au == null) {
            return "error";
        }
        for (JsonObject planning : objects("plannings")) {
            if (text(planning, "matser").equals(text(employe, "matser")) && overlaps(planning, au, au)) {
                return "true";
            }
        }
        return "false";
    }

    private String sendMail(Map<String, String> p) {
        JsonObject mail = new JsonObject();
        for (String key : new String[]{"typeConge", "du", "au", "nomEmployer", "matser", "typeMail", "matricule", "observation", "nomResponsable"}) {
            mail.addProperty(key, p.getOrDefault(key, ""));
        }
        array("mails").add(mail);
        return "true";
    }

    // ----- data helpers

    private JsonArray array(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array(key)) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonObject object : objects(key)) {
            if (text(object, field).equals(value)) {
                return object;
            }
        }
        return null;
    }

    private JsonObject employe(String matemp) {
        return find("employes", "matemp", matemp);
    }

    private String paramSoc(String code) {
        JsonObject param = find("paramSocs", "codParam", code);
        return param == null ? "" : text(param, "valeur");
    }

    /** The circuit entry of validator matemp for service matser (a TypeResponsable). */
    private JsonObject circuit(String matemp, String matser) {
        for (JsonObject etape : objects("circuits")) {
            if (text(etape, "matemp").equals(matemp) && text(etape, "matser").equals(matser)) {
                return etape;
            }
        }
        return null;
    }

    private List<JsonObject> etapes(String num) {
        List<JsonObject> etapes = new ArrayList<>();
        for (JsonObject etape : objects("validations")) {
            if (text(etape, "num").equals(num)) {
                etapes.add(etape);
            }
        }
        etapes.sort((a, b) -> Integer.compare(Integer.parseInt(text(a, "rang")), Integer.parseInt(text(b, "rang"))));
        return etapes;
    }

    private JsonObject etape(String num, String matemp) {
        for (JsonObject etape : etapes(num)) {
            if (matemp(etape, "employer").equals(matemp)) {
                return etape;
            }
        }
        return null;
    }

    /** The Employer of that matricule (all fields "" when unknown). */
    private JsonObject employer(String matemp) {
        JsonObject employe = employe(matemp);
        JsonObject employer = new JsonObject();
        for (String key : EMPLOYER) {
            employer.addProperty(key, employe == null ? "" : text(employe, key));
        }
        return employer;
    }

    /** A stored request as the app's DemandeConge, employer and interim filled in. */
    private JsonObject demande(JsonObject stored) {
        JsonObject demande = new JsonObject();
        for (String key : DEMANDE) {
            demande.addProperty(key, text(stored, key));
        }
        demande.add("employer", employer(matemp(stored, "employer")));
        demande.add("interime", employer(matemp(stored, "interime")));
        return demande;
    }

    private static JsonObject ref(String matemp) {
        JsonObject ref = new JsonObject();
        ref.addProperty("matemp", matemp);
        return ref;
    }

    private static String matemp(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonObject() ? text(object.getAsJsonObject(key), "matemp") : "";
    }

    private static String text(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
    }

    private static double number(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? 0 : object.get(key).getAsDouble();
    }

    /** True when the object's du..au meets du..au (an empty bound is open). */
    private static boolean overlaps(JsonObject object, LocalDate du, LocalDate au) {
        return (du == null || !date(text(object, "au")).isBefore(du)) && (au == null || !date(text(object, "du")).isAfter(au));
    }

    /** dd/MM/yyyy or yyyy-MM-dd[T...], null when empty or unreadable. */
    private static LocalDate date(String text) {
        try {
            if (text == null || text.trim().isEmpty()) {
                return null;
            }
            return text.contains("/") ? LocalDate.parse(text.trim(), FRENCH) : LocalDate.parse(text.trim().substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String stored(LocalDate date) {
        return date + "T00:00:00";
    }
}

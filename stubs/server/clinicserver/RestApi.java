// Stand-in for the clinic's staff REST API (/mobilePatient-core/api/...): news, payslip headers, satisfaction survey, messages.
package clinicserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Answers the paths of REST.java that the app calls, from the data of ClinicServer (keys actualites,
 * sessionsPaie, bulletins, dossiersPaie, enquetes, themes, typeSatisfactions, satisfactions, messages),
 * changing it in memory for the two POSTs. Unknown path: 404; bad parameter or body: 400.
 */
public class RestApi implements HttpHandler {

    private static final String API = "/mobilePatient-core/api/";

    private final ClinicServer server;

    public RestApi(ClinicServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(API)) {
            ClinicServer.send(exchange, 404, "");
            return;
        }
        String route = exchange.getRequestMethod() + " " + path.substring(API.length());
        JsonElement answer;
        try {
            Map<String, String> params = ClinicServer.params(exchange);
            String body = exchange.getRequestMethod().equals("POST") ? ClinicServer.body(exchange) : "";
            synchronized (server.data()) {
                answer = answer(route, params, body);
            }
        } catch (RuntimeException e) {
            ClinicServer.send(exchange, 400, "");
            return;
        }
        if (answer == null)
            ClinicServer.send(exchange, 404, "");
        else
            ClinicServer.send(exchange, 200, answer.toString());
    }

    private JsonElement answer(String route, Map<String, String> params, String body) {
        switch (route) {
            case "GET actualitesMedPers/getPaginatedActualites":
                return actualites(params.get("pageNo"), params.get("pageSize"), param(params, "type"));
            case "GET vEnteteBulletins/findByDateAndMatEmp":
            case "GET vEnteteBulletins/findByDateAndMatEmpTHG":
                return bulletins(param(params, "date"), param(params, "matEmp"));
            case "GET enquetes/LastByEtatAndType":
                JsonObject enquete = lastEnquete(param(params, "etat"), param(params, "type"));
                return enquete == null ? new JsonObject() : enquete.deepCopy();
            case "GET themesMedPers/findByTypeAndIdEnquete":
                return themes(param(params, "type"), param(params, "idEnquete"));
            case "GET typesatisfactions":
                return array("typeSatisfactions").deepCopy();
            case "GET satisfactionsMedPers/findByUserNameAndIdEnquete":
                return satisfactions(param(params, "userName"), param(params, "idEnquete"));
            case "POST satisfactionsMedPers/saveListSatisfactionsMedPers":
                return saveSatisfactions(body);
            case "GET satisfactionsMedPers/username":
                return new JsonPrimitive(hasAnswered(param(params, "username"), param(params, "type")));
            case "GET messagemedperss/findByUserName":
                return messages(param(params, "userName"));
            case "POST messagemedperss/saveMsgAdmin":
                return saveMessage(body);
            default:
                return null;
        }
    }

    /** Page pageNo (from 0) of pageSize news of the type, newest first; [] past the end. */
    private JsonArray actualites(String pageNo, String pageSize, String type) {
        int page = Integer.parseInt(pageNo);
        int size = Integer.parseInt(pageSize);
        if (page < 0 || size <= 0)
            throw new IllegalArgumentException("pageNo/pageSize");
        List<JsonObject> news = new ArrayList<>();
        for (JsonObject actualite : objects("actualites")) {
            if (str(actualite, "type").equalsIgnoreCase(type))
                news.add(actualite);
        }
        news.sort(Comparator.comparing((JsonObject o) -> str(o, "dateAjout")).reversed());
        JsonArray answer = new JsonArray();
        for (long i = (long) page * size; i < Math.min(news.size(), (long) (page + 1) * size); i++) {
            JsonObject actualite = news.get((int) i);
            answer.add(pick(actualite, "id", "titre", "description", "dateAjout"));
        }
        return answer;
    }

    /**
     * The payslip headers of employee matEmp whose session falls in the month of date (yyyy-MM-dd):
     * session (numSession, libSession, date) + the slip's figures + the employee's pay file
     * (dossiersPaie) + name, service and leave balance from employes/services.
     */
    private JsonArray bulletins(String date, String matEmp) {
        if (!date.matches("\\d{4}-\\d{2}(-\\d{2}.*)?"))
            throw new IllegalArgumentException("date");
        String month = date.substring(0, 7);
        List<JsonObject> headers = new ArrayList<>();
        for (JsonObject bulletin : objects("bulletins")) {
            JsonObject session = find("sessionsPaie", "numSession", str(bulletin, "numSession"));
            if (!str(bulletin, "matEmp").equalsIgnoreCase(matEmp) || session == null || !str(session, "date").startsWith(month))
                continue;
            JsonObject header = new JsonObject();
            copyInto(session, header);
            JsonObject dossier = find("dossiersPaie", "matEmp", str(bulletin, "matEmp"));
            if (dossier != null)
                copyInto(dossier, header);
            copyInto(bulletin, header);
            JsonObject employe = find("employes", "matemp", str(bulletin, "matEmp"));
            if (employe != null) {
                header.addProperty("nom", (str(employe, "nomemp") + " " + str(employe, "prenemp")).trim());
                header.addProperty("matSer", str(employe, "matser"));
                JsonObject service = find("services", "matser", str(employe, "matser"));
                header.addProperty("libser", service == null ? "" : str(service, "libser"));
                if (employe.has("solde"))
                    header.add("soldeConge", employe.get("solde"));
            }
            headers.add(header);
        }
        headers.sort(Comparator.comparing((JsonObject o) -> str(o, "numSession")));
        JsonArray answer = new JsonArray();
        for (JsonObject header : headers)
            answer.add(header);
        return answer;
    }

    /** Of the surveys with this state and type, the one that started last (the later one on a tie). */
    private JsonObject lastEnquete(String etat, String type) {
        JsonObject last = null;
        for (JsonObject enquete : objects("enquetes")) {
            if (str(enquete, "etat").equalsIgnoreCase(etat) && str(enquete, "type").equalsIgnoreCase(type)
                    && (last == null || str(enquete, "dateDebut").compareTo(str(last, "dateDebut")) >= 0))
                last = enquete;
        }
        return last;
    }

    /**
     * The themes of the survey for this type, each question completed as the app reads it: lists
     * questionCollection / reponseCollection always present, a sub-question has its parent's
     * typeReponse, an answer starts unchecked.
     */
    private JsonArray themes(String type, String idEnquete) {
        JsonArray answer = new JsonArray();
        for (JsonObject theme : objects("themes")) {
            if (!str(theme, "type").equalsIgnoreCase(type) || !str(theme, "idEnquete").equals(idEnquete))
                continue;
            JsonObject copy = theme.deepCopy();
            complete(arrayOf(copy, "questionCollection"), null);
            answer.add(copy);
        }
        return answer;
    }

    private void complete(JsonArray questions, JsonElement typeReponse) {
        for (JsonElement element : questions) {
            JsonObject question = element.getAsJsonObject();
            if (!question.has("typeReponse") && typeReponse != null)
                question.add("typeReponse", typeReponse.deepCopy());
            for (JsonElement reponse : arrayOf(question, "reponseCollection")) {
                if (!reponse.getAsJsonObject().has("checked"))
                    reponse.getAsJsonObject().addProperty("checked", false);
            }
            complete(arrayOf(question, "questionCollection"), question.get("typeReponse"));
        }
    }

    /** The answers of user userName (case ignored) to survey idEnquete. */
    private JsonArray satisfactions(String userName, String idEnquete) {
        JsonArray answer = new JsonArray();
        for (JsonObject satisfaction : objects("satisfactions")) {
            if (str(satisfaction, "idEnquete").equals(idEnquete) && str(satisfaction, "idUser").equalsIgnoreCase(userName))
                answer.add(satisfaction.deepCopy());
        }
        return answer;
    }

    /**
     * Keeps a JSON array of Satisfaction; an answer replaces the user's earlier answer to the same
     * question of the same survey. Answers the list kept.
     */
    private JsonArray saveSatisfactions(String body) {
        JsonArray list = JsonParser.parseString(body).getAsJsonArray();
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement element : list)
            news.add(element.getAsJsonObject());
        JsonArray stored = array("satisfactions");
        for (JsonObject satisfaction : news) {
            Iterator<JsonElement> iterator = stored.iterator();
            while (iterator.hasNext()) {
                JsonObject old = iterator.next().getAsJsonObject();
                if (sameValues(old, satisfaction, "idUser", "idEnquete", "idQuestionGlobal", "idQuestion"))
                    iterator.remove();
            }
            stored.add(satisfaction.deepCopy());
        }
        return list;
    }

    /** Whether the user (case ignored) has an answer kept for the last deployed survey of the type. */
    private boolean hasAnswered(String userName, String type) {
        JsonObject enquete = lastEnquete("deploye", type);
        if (enquete == null)
            return false;
        return satisfactions(userName, str(enquete, "idEnquete")).size() > 0;
    }

    /** The thread of user userName (case ignored): what he sent and the replies to him, oldest first. */
    private JsonArray messages(String userName) {
        List<JsonObject> thread = new ArrayList<>();
        for (JsonObject message : objects("messages")) {
            if (str(message, "userName").equalsIgnoreCase(userName))
                thread.add(message);
        }
        thread.sort(Comparator.comparing((JsonObject o) -> str(o, "dateAjout")));
        JsonArray answer = new JsonArray();
        for (JsonObject message : thread)
            answer.add(pick(message, "sender", "message", "dateAjout"));
        return answer;
    }

    /** Keeps a Message sent by a user in his thread; answers it. */
    private JsonObject saveMessage(String body) {
        JsonObject message = JsonParser.parseString(body).getAsJsonObject();
        String sender = str(message, "sender");
        String text = str(message, "message");
        if (sender.trim().isEmpty() || text.trim().isEmpty())
            throw new IllegalArgumentException("sender/message");
        String dateAjout = str(message, "dateAjout");
        if (dateAjout.isEmpty())
            dateAjout = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
        JsonObject stored = new JsonObject();
        stored.addProperty("userName", sender);
        stored.addProperty("sender", sender);
        stored.addProperty("message", text);
        stored.addProperty("dateAjout", dateAjout);
        array("messages").add(stored);
        return pick(stored, "sender", "message", "dateAjout");
    }

    private static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The top-level array key of the data (created empty when absent). */
    private JsonArray array(String key) {
        JsonObject data = server.data();
        if (!data.has(key) || !data.get(key).isJsonArray())
            data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array(key))
            list.add(element.getAsJsonObject());
        return list;
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonObject object : objects(key)) {
            if (str(object, field).equalsIgnoreCase(value))
                return object;
        }
        return null;
    }

    /** The array member of object (created empty when absent). */
    private static JsonArray arrayOf(JsonObject object, String key) {
        if (!object.has(key) || !object.get(key).isJsonArray())
            object.add(key, new JsonArray());
        return object.getAsJsonArray(key);
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean sameValues(JsonObject a, JsonObject b, String... keys) {
        for (String key : keys) {
            if (!str(a, key).equalsIgnoreCase(str(b, key)))
                return false;
        }
        return true;
    }

    private static JsonObject pick(JsonObject object, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            if (object.has(key))
                copy.add(key, object.get(key).deepCopy());
        }
        return copy;
    }

    private static void copyInto(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> entry : from.entrySet())
            to.add(entry.getKey(), entry.getValue().deepCopy());
    }
}

// Stand-in for the clinic's servers: central clinic list, leave-request servlet and staff REST API on one port.
package clinicserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the data file once and answers from it, changing it in memory. Handlers that read or
 * change the data synchronize on data().
 */
public class ClinicServer {

    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private final int port;
    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;

    private ClinicServer(int port, String dataPath) throws IOException {
        this.port = port;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "clinicserver");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/csys-core/", this::cliniques);
        server.createContext("/DemandeConge-web/ServletDemandeConge", new ServletDemandeConge(this));
        server.createContext("/mobilePatient-core/", new RestApi(this));
        server.start();
    }

    public static ClinicServer start(int port) throws IOException {
        return new ClinicServer(port, DEFAULT_DATA);
    }

    public static ClinicServer start(int port, String dataPath) throws IOException {
        return new ClinicServer(port, dataPath);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public JsonObject data() {
        return data;
    }

    public int port() {
        return port;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** args: [data file]. Serves on 7010 until the process is stopped. */
    public static void main(String[] args) throws Exception {
        ClinicServer clinicServer = start(7010, args.length > 0 ? args[0] : DEFAULT_DATA);
        System.out.println("clinic server stand-in on " + clinicServer.url());
        Thread.currentThread().join();
    }

    /** GET /csys-core/api/cliniques?module=M: the clinics offering module M, pointing back here. */
    private void cliniques(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/csys-core/api/cliniques")) {
            send(exchange, 404, "");
            return;
        }
        String module = params(exchange).getOrDefault("module", "");
        JsonArray answer = new JsonArray();
        synchronized (data) {
            for (JsonElement element : data.getAsJsonArray("cliniques")) {
                JsonObject clinique = element.getAsJsonObject();
                boolean offers = false;
                for (JsonElement m : clinique.getAsJsonArray("modules")) {
                    offers |= m.getAsString().equals(module);
                }
                if (!offers) {
                    continue;
                }
                JsonObject c = new JsonObject();
                for (String key : new String[]{"idCli", "nomCli", "codCli", "active"}) {
                    c.add(key, clinique.get(key));
                }
                c.addProperty("urlCli", url());
                c.addProperty("urlLocalCli", url());
                answer.add(c);
            }
        }
        send(exchange, 200, answer.toString());
    }

    /** Answers body as UTF-8: JSON content type when it starts with { or [, plain text otherwise. */
    public static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        boolean json = body.startsWith("{") || body.startsWith("[");
        exchange.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
        exchange.close();
    }

    /** The query parameters, plus the form body of a POST sent as application/x-www-form-urlencoded. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(body(exchange), params);
        }
        return params;
    }

    /** The request body as UTF-8 text. */
    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void decodeForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equal = pair.indexOf('=');
            String name = equal < 0 ? pair : pair.substring(0, equal);
            String value = equal < 0 ? "" : pair.substring(equal + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}

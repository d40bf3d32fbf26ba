/*
 * Stand-in backend (not the real Bravovo server). The real backend cannot be had;
 * this small server answers the paths the app calls, from in-memory state seeded
 * from stubs/server/data.json, doing the work each request asks for.
 *
 * Run alone:  javac -d target/standin $(find stubs/server/src -name '*.java')
 *             java -cp target/standin standin.StandInServer [port] [data file]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    public static final String API = "/ws/mobile/v5/";

    /** One path of the API: reads the form, changes the state, returns the answer (a String, Map or List). */
    public interface Handler {
        Object handle(Map<String, String> form) throws Exception;
    }

    /** A request the backend refuses in its own envelope ({statuscode: FAILED, status: message}). */
    public static class Failed extends RuntimeException {
        public Failed(String message) {
            super(message);
        }
    }

    public final Map<String, Object> data;
    /** While set, every path answers HTTP 503, as the backend does under maintenance. */
    public volatile boolean maintenance;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Integer> sequences = new HashMap<>();
    private final HttpServer http;
    /** The same paths over TLS on the port AppConstants.aepsPinHost names, with the key in standin.p12 (the AEPS SDK's pinning check reaches it). */
    private final HttpsServer https;

    @SuppressWarnings("unchecked")
    private StandInServer(int port, Path dataFile) throws IOException {
        data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        seedIds(data, "");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(dataFile.resolveSibling("standin.p12"))));
        https.createContext("/", this::serve);
        AccountApi.register(this);
        RechargeApi.register(this);
        ReportApi.register(this);
        OutstandingApi.register(this);
        DownlineApi.register(this);
        ClareApi.register(this);
        SettlementApi.register(this);
        UpiApi.register(this);
        EkoApi.register(this);
        IpayApi.register(this);
        RblApi.register(this);
        SpaApi.register(this);
        AepsApi.register(this);
        HomeApi.register(this);
        on("", form -> status("TXN", "Bravovo API"));
        // the plain pages the app opens on the backend (policies, terms)
        for (Map.Entry<String, Object> page : ((Map<String, Object>) data.get("pages")).entrySet()) {
            onPath("/" + page.getKey(), form -> page.getValue());
        }
    }

    private static SSLContext tls(Path keyFile) throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(Files.newInputStream(keyFile), "standin".toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "standin".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static StandInServer start(int port, Path dataFile) throws IOException {
        StandInServer server = new StandInServer(port, dataFile);
        server.http.start();
        server.https.start();
        return server;
    }

    /** The address of a path of this server, as the app reaches it. */
    public String url(String path) {
        return "http://localhost:" + http.getAddress().getPort() + path;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** A path of the app's API, under /ws/mobile/v5/. */
    public void on(String name, Handler handler) {
        handlers.put(API + name, handler);
    }

    /** A path outside the API (the mPlan service). */
    public void onPath(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Handler handler = handlers.get(path);
        int code = 200;
        String body;
        byte[] image = null;
        if (maintenance) {
            code = 503;
            body = "Service under maintenance";
        } else if (handler == null) {
            code = 404;
            body = "Not found: " + path;
        } else {
            Map<String, String> form = form(exchange);
            try {
                Object answer = handler.handle(form);
                if (answer instanceof byte[]) image = (byte[]) answer;
                body = answer instanceof String ? (String) answer : Json.write(answer);
            } catch (Failed f) {
                body = Json.write(status("FAILED", f.getMessage()));
            } catch (Exception e) {
                code = 500;
                body = "Internal error: " + e;
            }
        }
        byte[] bytes = image != null ? image : body.getBytes(StandardCharsets.UTF_8);
        String type = image != null ? java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(image))
                : code != 200 ? "text/plain; charset=utf-8" : body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String hash = exchange.getRequestHeaders().getFirst("response-hash");
        if (hash != null) form.put("response-hash", hash);
        if (body.startsWith("{")) {
            // a JSON body (the payment callbacks, the AEPS process call): its top-level values, objects as JSON
            for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(body)).entrySet()) {
                Object value = e.getValue();
                form.put(e.getKey(), value instanceof Map || value instanceof List ? Json.write(value) : String.valueOf(value));
            }
            body = "";
        }
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    // helpers the handlers share

    public static Map<String, Object> status(String statuscode, String status) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("statuscode", statuscode);
        answer.put("status", status);
        return answer;
    }

    public static String require(Map<String, String> form, String key) {
        String value = form.get(key);
        if (value == null) throw new IllegalArgumentException("missing parameter " + key);
        return value;
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) data.get(name);
    }

    public Map<String, Object> user(String username) {
        for (Map<String, Object> user : list("users")) {
            if (username.equals(user.get("username"))) return user;
        }
        return null;
    }

    /**
     * The next number of the ids under key that start with prefix: above start, above every such id of the data
     * file and above the last one handed out, so that an id in use never comes back, also after a delete.
     */
    public int next(String prefix, int start, String key) {
        return sequences.merge(key + "|" + prefix, start + 1, (last, first) -> Math.max(last, start) + 1);
    }

    private static final java.util.regex.Pattern ID = java.util.regex.Pattern.compile("([A-Za-z]*)(\\d{1,9})");

    /** Notes the highest number of each kind of id in the data (key and letters before the digits), for next. */
    @SuppressWarnings("unchecked")
    private void seedIds(Object node, String key) {
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) seedIds(e.getValue(), e.getKey());
        } else if (node instanceof List) {
            for (Object item : (List<Object>) node) seedIds(item, key);
        } else if (node instanceof String) {
            java.util.regex.Matcher id = ID.matcher((String) node);
            if (id.lookingAt()) sequences.merge(key + "|" + id.group(1), Integer.parseInt(id.group(2)), Math::max);
        }
    }

    public String issueToken(Map<String, Object> user) {
        String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
        tokens.put(token, (String) user.get("username"));
        return token;
    }

    /** Ends the session of the API token the request carries: the token is refused from then on. */
    public void revokeToken(Map<String, String> form) {
        userByToken(form);
        tokens.remove(form.get("apiToken"));
    }

    /** The user whose API token the request carries; refuses the request otherwise. */
    public Map<String, Object> userByToken(Map<String, String> form) {
        String username = tokens.get(form.get("apiToken"));
        if (username == null) throw new Failed("Invalid API token, please login again");
        return user(username);
    }

    /** The user's main balance after adding delta (negative to debit), as the app shows it. */
    public static String addBalance(Map<String, Object> user, String key, double delta) {
        double balance = Double.parseDouble(String.valueOf(user.get(key))) + delta;
        String value = String.format(java.util.Locale.ROOT, "%.2f", balance);
        user.put(key, value);
        return value;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        start(port, file);
        System.out.println("stand-in backend on http://localhost:" + port + API + " and https://localhost:8443" + API);
    }
}

// Stand-in for the app's backend server, which can't be had here; answers the URLs the app's
// screens name (with their https://X.example host rewritten to this server) from a data file,
// stubs/backend.json. Runs inside Robolectric tests and from its own main.
package stubs.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The data file maps each answer's name to its body: for /api?act=X the name is X, for any other
 * path it is the path without its leading slash (for example "privacy.html"). A JSON object is
 * sent as JSON, a string as HTML. Two answers are worked out instead of stored: act=connect&id=N
 * gives the account with id N from the "get" answer's groups, or {"code":1}; act=check&ip=X gives
 * "success" when X is the client_ip of the "init" answer, else "fail". A name with no entry (or,
 * for connect and check, no "get" or "init" entry) gives 404, and so does a name starting with
 * "_", which the data file uses for notes.
 */
public final class BackendServer {
    /** The parsed data file. A test may change it; requests are answered while holding its lock. */
    public final JSONObject data;
    /** The port the server listens on, the one picked by the system when 0 was asked for. */
    public final int port;

    private final HttpServer server;

    private BackendServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
        this.port = server.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1:port (0 for any free port) answering from dataFile. */
    public static BackendServer start(int port, File dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer backend = new BackendServer(http, data);
        http.createContext("/", backend::handle);
        http.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // The form body repeats the params; the query is enough, but the body is read so the
            // connection can be reused.
            exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Object answer;
            synchronized (data) {
                answer = answer(path, query);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found");
            } else if (answer instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", (String) answer);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The body to send: a JSONObject, a String, or null for 404. */
    private Object answer(String path, Map<String, String> query) throws JSONException {
        String name;
        if (path.equals("/api")) {
            name = query.get("act");
            if (name == null) {
                return null;
            }
        } else {
            name = path.substring(1);
        }
        if (name.startsWith("_")) {
            return null;
        }
        if (name.equals("connect")) {
            JSONObject get = data.optJSONObject("get");
            return get == null ? null : connect(get, query.get("id"));
        }
        if (name.equals("check")) {
            JSONObject init = data.optJSONObject("init");
            return init == null ? null : check(init, query.get("ip"));
        }
        Object stored = data.opt(name);
        return stored instanceof JSONObject || stored instanceof String ? stored : null;
    }

    private static JSONObject connect(JSONObject get, String id) throws JSONException {
        JSONObject groups = get.optJSONObject("result");
        if (groups != null && id != null) {
            for (java.util.Iterator<String> keys = groups.keys(); keys.hasNext(); ) {
                JSONArray accounts = groups.optJSONArray(keys.next());
                for (int i = 0; accounts != null && i < accounts.length(); i++) {
                    JSONObject account = accounts.optJSONObject(i);
                    if (account != null && id.equals(account.optString("id"))) {
                        return new JSONObject().put("code", 0).put("result", account);
                    }
                }
            }
        }
        return new JSONObject().put("code", 1);
    }

    private static JSONObject check(JSONObject init, String ip) throws JSONException {
        JSONObject result = init.optJSONObject("result");
        String clientIp = result == null ? null : result.optString("client_ip", null);
        boolean ok = clientIp != null && clientIp.equals(ip);
        return new JSONObject().put("status", 200).put("result", ok ? "success" : "fail");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server outside tests: port args[0] (default 8089), data file args[1] (default stubs/backend.json). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/backend.json");
        BackendServer backend = start(port, dataFile);
        System.out.println("backend on http://127.0.0.1:" + backend.port + " from " + dataFile);
    }
}

// Stand-in for the survey app's HTTP API (the real server can't be had), for local runs and tests.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's API on the JDK's HTTP server, bound to 127.0.0.1 under /surveynew/apinew/. Every
 * request's parameters are the query string merged with a form-encoded body (the body wins on a
 * clash); {@link Endpoints} computes the answer from the store. The store starts as the seed file
 * (system property {@code api.seed}, default {@code stubs/server/seed.json} relative to the
 * working directory) and lives in memory only.
 */
public class ApiServer {
    public static final String PREFIX = "/surveynew/apinew/";

    private final HttpServer http;
    private Endpoints api;
    private volatile boolean verbose;

    private ApiServer(HttpServer http) {
        this.http = http;
        reset();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) {
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ApiServer server = new ApiServer(http);
            http.createContext(PREFIX, server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/surveynew/apinew/", the value for the app's ApiUrls.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the seed file, dropping everything stored since. */
    public synchronized void reset() {
        api = new Endpoints(loadSeed());
    }

    /**
     * A copy of one list of the store: staff, companies, forms, groups, competitors,
     * outlet_categories, mobile_rules, markets, outlets, regions, zones, districts, upazilas,
     * questions, shop_surveys, shop_survey_items, answers, tracking, market_dev.
     */
    public synchronized JSONArray list(String name) {
        JSONArray stored = api.db.optJSONArray(name);
        if (stored == null) {
            throw new IllegalArgumentException("The store has no list named " + name);
        }
        try {
            return new JSONArray(stored.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject loadSeed() {
        Path path = Paths.get(System.getProperty("api.seed", "stubs/server/seed.json"));
        try {
            return new JSONObject(Files.readString(path, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot load the seed " + path.toAbsolutePath() + ": " + e, e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        String file = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> params = new LinkedHashMap<>();
        try {
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            JSONObject answer;
            synchronized (this) {
                answer = api.call(file, params);
            }
            if (answer == null) {
                status = 404;
                answer = Endpoints.fail("Unknown API " + file);
            }
            body = answer.toString();
        } catch (Exception e) {
            status = 500;
            body = "{\"success\":\"0\",\"message\":" + JSONObject.quote("Server error: " + e) + "}";
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + file + " " + shorten(params) + " -> " + status + " " + shorten(body));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Adds the pairs of a form-encoded text; a value that does not decode is kept raw. */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String shorten(Object o) {
        String s = String.valueOf(o);
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    /** args[0]: the port (default 8080). Prints the base URL and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = start(port);
        server.verbose = true;
        System.out.println("API stand-in at " + server.baseUrl());
        Thread.currentThread().join();
    }
}

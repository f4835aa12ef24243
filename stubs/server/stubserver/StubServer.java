package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the tracking company's server, which cannot be had: a small working server on
 * 127.0.0.1 that serves the paths the app's Retrofit interfaces declare
 * ({@code vts/mobileservice?method=...}), with its data in memory, seeded from data.json and the
 * other data files beside this class. Every answer is computed from that data and the request: credentials are checked,
 * ids filtered, and writes kept for later calls.
 */
public final class StubServer {
    /** One request: its query and form or multipart fields, text and files. */
    public static final class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public String host;
        /** The project the app calls for (its project_id header). */
        public String project = "";
        /** The token of the user's session (its token header). */
        public String token = "";

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public long getLong(String name) {
            try {
                return Long.parseLong(get(name).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    public final JsonObject data;
    /** Stored uploads, served back at vts/files/NAME. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Function<Request, Object>> methods = new HashMap<>();
    private final HttpServer http;
    private final Gson gson = new Gson();

    private StubServer() throws IOException {
        data = new JsonObject();
        for (String file : DATA_FILES) {
            try (InputStream in = StubServer.class.getResourceAsStream(file)) {
                if (in != null) {
                    merge(data, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
        }
        new AccountApi(this).register(methods);
        new ReportApi(this).register(methods);
        new TrackingApi(this).register(methods);
        new MainApi(this).register(methods);
        new CommandApi(this).register(methods);
        new PlacesApi(this).register(methods);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/vts/mobileservice", this::serve);
        http.createContext("/vts/files/", this::serveFile);
        http.start();
    }

    /** The seed files, one a part of the app; a table that several name holds the rows of each. */
    private static final String[] DATA_FILES = {
        "data.json", "data_rag.json", "data_travel.json", "data_fuel.json", "data_fuelstatus.json",
        "data_temperature.json", "data_rent.json", "data_expense.json", "data_trip.json", "data_adas.json",
        "data_schedule.json",
        "data_tracking.json",
        "data_details2.json",
        "data_details1.json",
        "data_details3.json",
        "data_tracking2.json",
        "data_playback.json",
        "data_mqtt.json",
        "data_w11.json",
        "data_manage.json",
        "data_tooltip.json",
        "data_reminder.json",
        "data_camera.json",
        "data_alert.json",
        "data_tableform.json",
        "data_sensor.json",
        "data_announce.json",
        "data_document.json",
        "data_dashcam.json",
        "data_commands.json",
        "data_places.json",
    };

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement have = into.get(e.getKey());
            if (have instanceof JsonArray && e.getValue().isJsonArray()) {
                ((JsonArray) have).addAll(e.getValue().getAsJsonArray());
            } else if (have instanceof JsonObject && e.getValue().isJsonObject()) {
                merge((JsonObject) have, e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    /** Starts a server with fresh data on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        return new StubServer();
    }

    /** The base URL the app is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A successful answer carrying data. */
    static JsonObject success(String message, JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "SUCCESS");
        answer.addProperty("message", message);
        if (payload != null) {
            answer.add("data", payload);
        }
        return answer;
    }

    /** A refused call with the server's message. */
    static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "FAIL");
        answer.addProperty("message", message);
        return answer;
    }

    JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals the value (as text), or null. */
    JsonObject find(String table, String field, String value) {
        for (JsonElement row : table(table)) {
            JsonObject o = row.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    /** The user's vehicle of the request (tracking_vehicles), or null. */
    JsonObject userVehicle(Request r) {
        for (JsonElement e : table("tracking_vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("user_id").getAsString().equals(r.get("user_id"))
                && v.get("vehicle_id").getAsString().equals(r.get("vehicle_id"))) {
                return v;
            }
        }
        return null;
    }

    int nextId(String table, String field, int first) {
        int max = first - 1;
        for (JsonElement row : table(table)) {
            max = Math.max(max, row.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.host = exchange.getRequestHeaders().getFirst("Host");
        String project = exchange.getRequestHeaders().getFirst("project_id");
        request.project = project == null ? "" : project;
        String token = exchange.getRequestHeaders().getFirst("token");
        request.token = token == null ? "" : token;
        parseForm(exchange.getRequestURI().getRawQuery(), request);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (type != null && type.startsWith("application/json")) {
            request.files.put("json", body);
        }
        Function<Request, Object> method = methods.get(request.get("method"));
        if (method == null) {
            send(exchange, 404, "{\"status\":\"FAIL\",\"message\":\"unknown method\"}");
            return;
        }
        Object answer;
        synchronized (this) {
            answer = method.apply(request);
        }
        send(exchange, 200, gson.toJson(answer));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/vts/files/".length());
        byte[] file;
        synchronized (this) {
            file = uploads.get(name);
        }
        if (file == null) {
            send(exchange, 404, "");
            return;
        }
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Request request) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            request.params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body into its named text fields and files. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            if (attribute(headers, "filename") != null) {
                request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}

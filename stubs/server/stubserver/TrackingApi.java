package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Live tracking: the object status (the user's vehicles by status, among the chosen ids) from the
 * seeded table tracking_vehicles.
 */
final class TrackingApi {
    private final StubServer server;

    TrackingApi(StubServer server) {
        this.server = server;
    }

    void register(Map<String, Function<StubServer.Request, Object>> methods) {
        methods.put("getDashboardData", this::dashboardData);
        methods.put("getReplay", this::replay);
    }

    /** The user's vehicles in the status ("TOTAL": all) among the ids ("" or "0": all). */
    private Object dashboardData(StubServer.Request r) {
        if (server.find("users", "user_id", r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        String ids = r.get("vehicle_ids");
        List<String> chosen = ids.isEmpty() || ids.equals("0") ? null : Arrays.asList(ids.split(","));
        String status = r.get("status");
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.table("tracking_vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("user_id").getAsString().equals(r.get("user_id"))
                && (chosen == null || chosen.contains(v.get("vehicle_id").getAsString()))
                && (status.equals("TOTAL") || v.get("status").getAsString().equals(status))) {
                rows.add(v);
            }
        }
        return StubServer.success("", rows);
    }

    /**
     * The vehicle's route in the period (from_millis..to_millis), trip by trip from the seeded
     * points (pb_points), with the alerts (pb_alerts) and video segments (pb_videos) in each trip.
     */
    private Object replay(StubServer.Request r) {
        if (server.find("users", "user_id", r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        long from = r.getLong("from_millis");
        long to = r.getLong("to_millis");
        java.util.TreeMap<Integer, JsonObject> trips = new java.util.TreeMap<>();
        for (JsonObject p : rowsOf("pb_points", r.get("vehicle_id"), from, to, "time")) {
            JsonObject trip = trips.computeIfAbsent(p.get("trip").getAsInt(), k -> {
                JsonObject t = new JsonObject();
                t.addProperty("start_millis", at(p, "time"));
                t.add("path", new JsonArray());
                t.add("alerts", new JsonArray());
                t.add("videos", new JsonArray());
                return t;
            });
            JsonObject point = new JsonObject();
            point.add("lat", p.get("lat"));
            point.add("lon", p.get("lon"));
            point.addProperty("speed", p.get("speed").getAsString());
            point.addProperty("millis", at(p, "time"));
            point.addProperty("is_private_mode", p.has("private") && p.get("private").getAsBoolean());
            trip.getAsJsonArray("path").add(point);
        }
        for (JsonObject trip : trips.values()) {
            JsonArray path = trip.getAsJsonArray("path");
            long end = path.get(path.size() - 1).getAsJsonObject().get("millis").getAsLong();
            long start = trip.get("start_millis").getAsLong();
            for (JsonObject a : rowsOf("pb_alerts", r.get("vehicle_id"), start, end, "time")) {
                JsonObject alert = new JsonObject();
                alert.add("type", a.get("type"));
                alert.addProperty("millis", at(a, "time"));
                trip.getAsJsonArray("alerts").add(alert);
            }
            for (JsonObject v : rowsOf("pb_videos", r.get("vehicle_id"), start, end, "from")) {
                long vFrom = at(v, "from");
                long vTo = at(v, "to");
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm", java.util.Locale.ENGLISH);
                JsonObject video = new JsonObject();
                video.addProperty("duration", String.format(java.util.Locale.ENGLISH, "%02d:%02d", (vTo - vFrom) / 3_600_000, (vTo - vFrom) / 60_000 % 60));
                video.addProperty("from_date_time", f.format(vFrom));
                video.addProperty("to_date_time", f.format(vTo));
                video.addProperty("from_millis", vFrom);
                trip.getAsJsonArray("videos").add(video);
            }
        }
        JsonObject item = new JsonObject();
        JsonArray list = new JsonArray();
        trips.values().forEach(list::add);
        item.add("trips", list);
        return StubServer.success("", item);
    }

    /** The seeded rows of the vehicle whose time (the field) is in from..to. */
    private List<JsonObject> rowsOf(String table, String vehicleId, long from, long to, String field) {
        List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : server.table(table)) {
            JsonObject o = e.getAsJsonObject();
            long time = at(o, field);
            if (o.get("vehicle_id").getAsString().equals(vehicleId) && time >= from && time <= to) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** The time a seeded row names: its day from today and its time of day (HH:mm). */
    private static long at(JsonObject row, String field) {
        String[] hm = row.get(field).getAsString().split(":");
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, row.get("day").getAsInt());
        c.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(java.util.Calendar.MINUTE, Integer.parseInt(hm[1]));
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * The reports: their columns by report id, the filter's vehicles of a user, and the geofence
 * history, toll distance, speed vs distance and system log computed from the seeded trips, visits
 * and logs of the chosen vehicles in the chosen period. Seeded times are a day (0 today, -1
 * yesterday) and a time of day. Each report request's action ("Open", "Filter") is logged in the
 * table report_requests.
 */
final class ReportApi {
    private static final String DATE = "dd-MM-yyyy HH:mm:ss";
    private final StubServer server;

    ReportApi(StubServer server) {
        this.server = server;
    }

    void register(Map<String, Function<StubServer.Request, Object>> methods) {
        methods.put("getCustomizedReportHeaders", this::headers);
        methods.put("getFilterVehicle", r -> report(r, vehicles(r, "")));
        methods.put("getGeofenceHistorySummary", this::geofenceSummary);
        methods.put("getGeofenceHistoryDetail", this::geofenceDetail);
        methods.put("getGeofenceMapDetail", this::geofenceMap);
        methods.put("getTollDistanceSummary", this::tollSummary);
        methods.put("getTollDistanceDetail", this::tollDetail);
        methods.put("getSpeedVsDistance", this::speedVsDistance);
        methods.put("getSystemLog", this::systemLog);
        methods.put("getRagScoreSummary", this::ragScore);
        methods.put("getDriverAlertSummary", this::driverAlerts);
    }

    private Object headers(StubServer.Request r) {
        JsonArray indexes = server.data.getAsJsonObject("report_headers").getAsJsonArray(r.get("report_id"));
        if (server.find("users", "user_id", r.get("user_id")) == null || indexes == null) {
            return StubServer.failure("No such report");
        }
        JsonArray headers = new JsonArray();
        for (JsonElement index : indexes) {
            JsonObject header = new JsonObject();
            header.add("index", index);
            header.addProperty("showable", true);
            header.addProperty("printable", true);
            headers.add(header);
        }
        return StubServer.success("", headers);
    }

    /** The user's vehicles among the ids (all of them for none), as the filter lists them. */
    private JsonArray vehicles(StubServer.Request r, String ids) {
        List<String> chosen = ids.isEmpty() ? null : Arrays.asList(ids.split(","));
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("report_vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("user_id").getAsString().equals(r.get("user_id"))
                && (chosen == null || chosen.contains(v.get("vehicle_id").getAsString()))) {
                list.add(v);
            }
        }
        return list;
    }

    private Object report(StubServer.Request r, JsonArray rows) {
        if (server.find("users", "user_id", r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        if (r.params.containsKey("action")) {
            JsonObject logged = new JsonObject();
            logged.addProperty("method", r.get("method"));
            logged.addProperty("action", r.get("action"));
            server.table("report_requests").add(logged);
        }
        return StubServer.success("", rows);
    }

    /** The time a seeded row names: its day from today and its time of day (HH:mm). */
    private static long at(JsonObject row, String time) {
        String[] hm = row.get(time).getAsString().split(":");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, row.get("day").getAsInt());
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long parse(String date) {
        try {
            return new SimpleDateFormat(DATE, Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static String format(long millis) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH).format(millis);
    }

    private static String hours(long millis) {
        return String.format(Locale.ENGLISH, "%02d:%02d", millis / 3_600_000, millis / 60_000 % 60);
    }

    private static String km(double km) {
        return String.format(Locale.ENGLISH, "%.1f", km);
    }

    /** The rows of a seeded table of the given vehicles that start (time field) in the request's period. */
    private List<JsonObject> inPeriod(String table, String time, JsonArray vehicles, StubServer.Request r) {
        long from = parse(r.get("from_date"));
        long to = parse(r.get("to_date"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table(table)) {
            JsonObject row = e.getAsJsonObject();
            long start = at(row, time);
            if (vehicle(vehicles, row.get("vehicle_id").getAsInt()) != null && start >= from && start <= to) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject vehicle(JsonArray vehicles, int id) {
        for (JsonElement v : vehicles) {
            if (v.getAsJsonObject().get("vehicle_id").getAsInt() == id) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    private Object geofenceSummary(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        Map<String, Long> durations = new LinkedHashMap<>();
        for (JsonObject visit : inPeriod("geofence_visits", "arrival", vehicles, r)) {
            JsonObject vehicle = vehicle(vehicles, visit.get("vehicle_id").getAsInt());
            JsonObject fence = server.find("geofences", "geofence_id", visit.get("geofence_id").getAsString());
            String key = vehicle.get("vehicle_id") + "/" + fence.get("geofence_id");
            JsonObject row = rows.computeIfAbsent(key, k -> {
                JsonObject o = new JsonObject();
                o.add("vehicle_no", vehicle.get("vehicle_no"));
                o.add("vehicle_id", vehicle.get("vehicle_id"));
                o.add("geofence_id", fence.get("geofence_id"));
                o.add("geofence_name", fence.get("name"));
                o.add("geofence_type", fence.get("type"));
                o.addProperty("total_visit", "0");
                return o;
            });
            row.addProperty("total_visit", String.valueOf(row.get("total_visit").getAsInt() + 1));
            durations.merge(key, at(visit, "departure") - at(visit, "arrival"), Long::sum);
            row.addProperty("total_duration", hours(durations.get(key)));
        }
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        return report(r, list);
    }

    private Object geofenceDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject visit : inPeriod("geofence_visits", "arrival", vehicles(r, r.get("vehicle_id")), r)) {
            if (!visit.get("geofence_id").getAsString().equals(r.get("geofence_id"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("driver_name", visit.get("driver"));
            row.addProperty("arrival_time_millis", at(visit, "arrival"));
            row.addProperty("departure_time_millis", at(visit, "departure"));
            row.addProperty("arrival_time", format(at(visit, "arrival")));
            row.addProperty("departure_time", format(at(visit, "departure")));
            row.add("arrival_location", visit.get("arrival_location"));
            row.add("depart_location", visit.get("depart_location"));
            row.addProperty("duration", hours(at(visit, "departure") - at(visit, "arrival")));
            row.addProperty("travel_distance", km(visit.get("distance").getAsDouble()));
            row.addProperty("distance_unit", "km");
            list.add(row);
        }
        return report(r, list);
    }

    /** The geofence's shape, and the path of the vehicle's visit that arrived at the given time. */
    private Object geofenceMap(StubServer.Request r) {
        JsonObject fence = server.find("geofences", "geofence_id", r.get("geofence_id"));
        if (fence == null || vehicles(r, r.get("vehicle_id")).size() == 0) {
            return StubServer.failure("No such geofence");
        }
        JsonObject data = new JsonObject();
        data.add("geofence_type_id", fence.get("type_id"));
        data.add("region", fence.get("radius"));
        data.add("fill_color", fence.get("fill_color"));
        data.add("stroke_color", fence.get("stroke_color"));
        data.add("geofence_point", points(fence.getAsJsonArray("points"), false));
        data.add("path", new JsonArray());
        for (JsonElement e : server.table("geofence_visits")) {
            JsonObject visit = e.getAsJsonObject();
            if (visit.get("vehicle_id").getAsString().equals(r.get("vehicle_id"))
                && visit.get("geofence_id").getAsString().equals(r.get("geofence_id"))
                && at(visit, "arrival") == r.getLong("arrival_time")) {
                data.add("path", points(visit.getAsJsonArray("path"), true));
            }
        }
        JsonObject detail = new JsonObject();
        detail.add("geofence_data", data);
        return StubServer.success("", detail);
    }

    private static JsonArray points(JsonArray pairs, boolean asPositions) {
        JsonArray list = new JsonArray();
        for (JsonElement e : pairs) {
            JsonObject point = new JsonObject();
            point.add("latitude", e.getAsJsonArray().get(0));
            point.add("longitude", e.getAsJsonArray().get(1));
            if (asPositions) {
                JsonObject position = new JsonObject();
                position.add("position", point);
                point = position;
            }
            list.add(point);
        }
        return list;
    }

    private Object tollSummary(StubServer.Request r) {
        JsonArray chosen = vehicles(r, r.get("vehicle_ids"));
        List<String> companies = r.get("company_ids").isEmpty() ? null : Arrays.asList(r.get("company_ids").split(","));
        JsonArray vehicles = new JsonArray();
        for (JsonElement v : chosen) {
            if (companies == null || companies.contains(v.getAsJsonObject().get("company_id").getAsString())) {
                vehicles.add(v);
            }
        }
        Map<Integer, double[]> sums = new LinkedHashMap<>();
        for (JsonObject trip : inPeriod("trips", "start", vehicles, r)) {
            double[] sum = sums.computeIfAbsent(trip.get("vehicle_id").getAsInt(), k -> new double[3]);
            sum[2] += trip.get("distance").getAsDouble();
            if (trip.has("toll_plaza")) {
                sum[0]++;
                sum[1] += trip.get("toll_km").getAsDouble();
            }
        }
        JsonArray list = new JsonArray();
        sums.forEach((id, sum) -> {
            JsonObject vehicle = vehicle(vehicles, id);
            JsonObject row = new JsonObject();
            row.add("vehicle_no", vehicle.get("vehicle_no"));
            row.addProperty("vehicle_id", String.valueOf(id));
            row.add("company_name", server.find("companies", "company_id", vehicle.get("company_id").getAsString()).get("name"));
            row.addProperty("toll_count", String.valueOf((int) sum[0]));
            row.addProperty("toll_distance", km(sum[1]));
            row.addProperty("total_distance", km(sum[2]));
            list.add(row);
        });
        return report(r, list);
    }

    private Object tollDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject trip : inPeriod("trips", "start", vehicles(r, r.get("vehicle_id")), r)) {
            if (!trip.has("toll_plaza")) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("no", String.valueOf(list.size() + 1));
            row.add("toll_plaza", trip.get("toll_plaza"));
            row.addProperty("start_time", format(at(trip, "start")));
            row.addProperty("end_time", format(at(trip, "end")));
            row.addProperty("toll_distance", km(trip.get("toll_km").getAsDouble()));
            row.addProperty("distance", km(trip.get("distance").getAsDouble()));
            list.add(row);
        }
        return report(r, list);
    }

    /** Each trip's distance counts in the band of its average speed. */
    private Object speedVsDistance(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        Map<Integer, double[]> sums = new LinkedHashMap<>();
        for (JsonObject trip : inPeriod("trips", "start", vehicles, r)) {
            double[] sum = sums.computeIfAbsent(trip.get("vehicle_id").getAsInt(), k -> new double[7]);
            double distance = trip.get("distance").getAsDouble();
            sum[Math.min(4, trip.get("avg_speed").getAsInt() / 20)] += distance;
            sum[5] += distance;
            sum[6] = Math.max(sum[6], trip.get("max_speed").getAsDouble());
        }
        String[] bands = {"speed_0_20", "speed_20_40", "speed_40_60", "speed_60_80", "speed_above_80", "total_distance"};
        JsonArray list = new JsonArray();
        sums.forEach((id, sum) -> {
            JsonObject row = new JsonObject();
            row.add("vehicle_no", vehicle(vehicles, id).get("vehicle_no"));
            for (int i = 0; i < bands.length; i++) {
                row.addProperty(bands[i], km(sum[i]));
            }
            row.addProperty("max_speed", String.valueOf((int) sum[6]));
            list.add(row);
        });
        return report(r, list);
    }

    private Object systemLog(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("system_logs")) {
            JsonObject log = e.getAsJsonObject();
            JsonObject vehicle = vehicle(vehicles, log.get("vehicle_id").getAsInt());
            if (vehicle == null) {
                continue;
            }
            JsonArray statuses = new JsonArray();
            int errors = 0;
            for (JsonElement error : log.getAsJsonArray("errors")) {
                errors += error.getAsJsonArray().get(0).getAsString().isEmpty() ? 0 : 1;
                JsonObject status = new JsonObject();
                status.add("error_id", error.getAsJsonArray().get(0));
                status.add("error_msg", error.getAsJsonArray().get(1));
                statuses.add(status);
            }
            JsonObject row = new JsonObject();
            row.add("vehicle_no", vehicle.get("vehicle_no"));
            row.addProperty("date_time", format(at(log, "time")));
            row.addProperty("error_count", String.valueOf(errors));
            row.add("data_string", log.get("data"));
            row.add("error_statuses", statuses);
            list.add(row);
        }
        return report(r, list);
    }

    /** The kinds of the seeded driver events (driver_events), as the reports name their counts. */
    private static final List<String> DRIVER_EVENTS = Arrays.asList("harsh_acceleration", "harsh_braking", "harsh_cornering", "overspeed");

    /** Whether the id is among the chosen ones ("" or "0" for all). */
    private static boolean chosen(String ids, JsonElement id) {
        return ids.isEmpty() || ids.equals("0") || Arrays.asList(ids.split(",")).contains(id.getAsString());
    }

    /**
     * Each driver's score in the period, from the events on the vehicles of the chosen company and
     * branch: 100 less 5 an event and 1 a minute of overspeed; 80 and more is Green, 60 Amber, less Red.
     */
    private Object ragScore(StubServer.Request r) {
        JsonArray vehicles = new JsonArray();
        for (JsonElement v : vehicles(r, "")) {
            if (chosen(r.get("company_id"), v.getAsJsonObject().get("company_id")) && chosen(r.get("branch_id"), v.getAsJsonObject().get("branch_id"))) {
                vehicles.add(v);
            }
        }
        Map<String, int[]> sums = new LinkedHashMap<>();
        for (JsonObject event : inPeriod("driver_events", "time", vehicles, r)) {
            int[] sum = sums.computeIfAbsent(event.get("driver").getAsString(), k -> new int[6]);
            sum[DRIVER_EVENTS.indexOf(event.get("type").getAsString())]++;
            if (event.has("speed")) {
                sum[4] += event.get("minutes").getAsInt();
                sum[5] = Math.max(sum[5], event.get("speed").getAsInt());
            }
        }
        String rags = r.get("rag_ids").equalsIgnoreCase("All") ? "" : r.get("rag_ids");
        JsonArray list = new JsonArray();
        sums.forEach((driver, sum) -> {
            int total = Math.max(0, 100 - 5 * (sum[0] + sum[1] + sum[2] + sum[3]) - sum[4]);
            String rag = total >= 80 ? "Green" : total >= 60 ? "Amber" : "Red";
            if (!rags.isEmpty() && !Arrays.asList(rags.split(",")).contains(rag)) {
                return;
            }
            JsonObject row = new JsonObject();
            row.addProperty("driver_name", driver);
            row.addProperty("rag", rag);
            row.addProperty("total_score", total);
            row.addProperty("harsh_accel_occurrences", sum[0]);
            row.addProperty("harsh_accel_violation_score", 5 * sum[0]);
            row.addProperty("harsh_break_occurrences", sum[1]);
            row.addProperty("deceleration_violation_score", 5 * sum[1]);
            row.addProperty("harsh_cornering_occurrences", sum[2]);
            row.addProperty("harsh_cornering_violation_score", 5 * sum[2]);
            row.addProperty("highest_speed", sum[5]);
            row.addProperty("over_speeding_time", hours(sum[4] * 60_000L));
            row.addProperty("overspeed", sum[3]);
            row.addProperty("over_speeding_violation_score", 5 * sum[3] + sum[4]);
            list.add(row);
        });
        return report(r, list);
    }

    /** Each driver's events on each chosen vehicle in the period, by kind. */
    private Object driverAlerts(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject event : inPeriod("driver_events", "time", vehicles, r)) {
            JsonObject vehicle = vehicle(vehicles, event.get("vehicle_id").getAsInt());
            JsonObject row = rows.computeIfAbsent(event.get("driver").getAsString() + "/" + vehicle.get("vehicle_id"), k -> {
                JsonObject o = new JsonObject();
                o.add("driver_name", event.get("driver"));
                o.add("vehicle_no", vehicle.get("vehicle_no"));
                DRIVER_EVENTS.forEach(kind -> o.addProperty(kind, 0));
                o.addProperty("total_alerts", 0);
                return o;
            });
            String kind = event.get("type").getAsString();
            row.addProperty(kind, row.get(kind).getAsInt() + 1);
            row.addProperty("total_alerts", row.get("total_alerts").getAsInt() + 1);
        }
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        return report(r, list);
    }
}

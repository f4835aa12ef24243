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
        methods.put("getTravelSummary", this::travelSummary);
        methods.put("getTravelDetail", this::travelDetail);
        methods.put("getIdleSummary", this::idleSummary);
        methods.put("getIdleDetail", this::idleDetail);
        methods.put("getRentOverviewData", this::rentOverview);
        methods.put("downloadFile", this::downloadFile);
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

    /* Travel and idle: sums of the seeded trips and idles of each vehicle (travel detail: of each day). */

    /** Trips, distance, running and idle time and speeds of the trips and idles given. */
    private static JsonObject travel(List<JsonObject> trips, List<JsonObject> idles) {
        double distance = 0;
        long running = 0;
        long idle = 0;
        int maxSpeed = 0;
        for (JsonObject trip : trips) {
            distance += trip.get("distance").getAsDouble();
            running += at(trip, "end") - at(trip, "start");
            maxSpeed = Math.max(maxSpeed, trip.get("max_speed").getAsInt());
        }
        for (JsonObject stop : idles) {
            idle += at(stop, "end") - at(stop, "start");
        }
        JsonObject row = new JsonObject();
        row.addProperty("trips", String.valueOf(trips.size()));
        row.addProperty("distance", km(distance));
        row.addProperty("running", hours(running));
        row.addProperty("idle", hours(idle));
        row.addProperty("max_speed", String.valueOf(maxSpeed));
        row.addProperty("avg_speed", running == 0 ? "0" : String.valueOf(Math.round(distance / (running / 3_600_000.0))));
        return row;
    }

    private static List<JsonObject> of(List<JsonObject> rows, int vehicleId) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : rows) {
            if (row.get("vehicle_id").getAsInt() == vehicleId) {
                kept.add(row);
            }
        }
        return kept;
    }

    private Object travelSummary(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        List<JsonObject> trips = inPeriod("trips", "start", vehicles, r);
        List<JsonObject> idles = inPeriod("idles", "start", vehicles, r);
        JsonArray list = new JsonArray();
        for (JsonElement e : vehicles) {
            int id = e.getAsJsonObject().get("vehicle_id").getAsInt();
            if (of(trips, id).isEmpty()) {
                continue;
            }
            JsonObject row = travel(of(trips, id), of(idles, id));
            row.addProperty("vehicle_id", id);
            row.add("vehicle_no", e.getAsJsonObject().get("vehicle_no"));
            JsonObject vehicle = server.find("vehicles", "vehicle_id", String.valueOf(id));
            row.addProperty("vehicle_type", vehicle == null ? "" : vehicle.get("category").getAsString());
            row.addProperty("speed_unit", "km/h");
            list.add(row);
        }
        return report(r, list);
    }

    /** The vehicle's travel a day (rows and the chart's distances), oldest day first. */
    private Object travelDetail(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_id"));
        List<JsonObject> trips = inPeriod("trips", "start", vehicles, r);
        List<JsonObject> idles = inPeriod("idles", "start", vehicles, r);
        Map<Integer, List<JsonObject>> days = new java.util.TreeMap<>();
        trips.forEach(trip -> days.computeIfAbsent(trip.get("day").getAsInt(), k -> new ArrayList<>()).add(trip));
        JsonArray rows = new JsonArray();
        JsonArray graph = new JsonArray();
        days.forEach((day, dayTrips) -> {
            List<JsonObject> dayIdles = new ArrayList<>();
            idles.forEach(idle -> { if (idle.get("day").getAsInt() == day) dayIdles.add(idle); });
            JsonObject row = travel(dayTrips, dayIdles);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(at(dayTrips.get(0), "start"));
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            String date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(c.getTime());
            row.addProperty("date", date);
            row.addProperty("millisecond", c.getTimeInMillis());
            rows.add(row);
            JsonObject bar = new JsonObject();
            bar.addProperty("rdate", date);
            bar.add("distance", row.get("distance"));
            graph.add(bar);
        });
        Object answer = report(r, rows);
        if (!((JsonObject) answer).has("data")) {
            return answer;
        }
        JsonObject data = new JsonObject();
        data.add("graph_data", graph);
        data.add("report_data", rows);
        return StubServer.success("", data);
    }

    private Object idleSummary(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        List<JsonObject> idles = inPeriod("idles", "start", vehicles, r);
        JsonArray list = new JsonArray();
        for (JsonElement e : vehicles) {
            int id = e.getAsJsonObject().get("vehicle_id").getAsInt();
            List<JsonObject> own = of(idles, id);
            if (own.isEmpty()) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("vehicle_id", id);
            row.add("vehicle_no", e.getAsJsonObject().get("vehicle_no"));
            row.addProperty("idle_count", String.valueOf(own.size()));
            row.add("idle_duration", travel(new ArrayList<>(), own).get("idle"));
            list.add(row);
        }
        return report(r, list);
    }

    private Object idleDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        for (JsonObject idle : inPeriod("idles", "start", vehicles(r, r.get("vehicle_id")), r)) {
            JsonObject row = new JsonObject();
            row.addProperty("idle_no", String.valueOf(list.size() + 1));
            row.addProperty("start_date", day.format(at(idle, "start")));
            row.addProperty("start_time", time.format(at(idle, "start")));
            row.addProperty("end_date", day.format(at(idle, "end")));
            row.addProperty("end_time", time.format(at(idle, "end")));
            row.addProperty("duration", hours(at(idle, "end") - at(idle, "start")));
            row.add("location", idle.get("location"));
            row.add("lat", idle.get("lat"));
            row.add("lon", idle.get("lon"));
            list.add(row);
        }
        return report(r, list);
    }

    /* Rent overview: the seeded rentals of the company's vehicles, and the files each keeps. */

    /** The rentals (with their vehicle and company) of the user whose company is asked for. */
    private List<JsonObject> rents(String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table("rents")) {
            JsonObject rent = e.getAsJsonObject();
            for (JsonElement v : server.table("report_vehicles")) {
                JsonObject vehicle = v.getAsJsonObject();
                if (vehicle.get("user_id").getAsString().equals(userId) && vehicle.get("vehicle_id").equals(rent.get("vehicle_id"))) {
                    JsonObject row = rent.deepCopy();
                    row.add("vehicle_no", vehicle.get("vehicle_no"));
                    row.add("company_id", vehicle.get("company_id"));
                    row.add("company_name", server.find("companies", "company_id", vehicle.get("company_id").getAsString()).get("name"));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private Object rentOverview(StubServer.Request r) {
        JsonObject user = server.find("user_settings", "company_id", r.get("company_id"));
        if (user == null) {
            return StubServer.failure("Invalid company");
        }
        SimpleDateFormat asked = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        long from;
        long to;
        try {
            from = asked.parse(r.get("from_date")).getTime();
            to = asked.parse(r.get("to_date")).getTime();
        } catch (ParseException e) {
            return StubServer.failure("Invalid period");
        }
        List<String> companies = r.get("company_ids").isEmpty() ? null : Arrays.asList(r.get("company_ids").split(","));
        JsonArray rows = new JsonArray();
        for (JsonObject rent : rents(user.get("user_id").getAsString())) {
            long start = at(rent, "start");
            if (start < from || start > to || (companies != null && !companies.contains(rent.get("company_id").getAsString()))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("company_name", rent.get("company_name"));
            row.add("vehicle_no", rent.get("vehicle_no"));
            row.add("driver_name", rent.get("driver"));
            row.add("branch_name", rent.get("branch"));
            row.add("fuel_type", rent.get("fuel_type"));
            row.add("distance", rent.get("distance"));
            row.add("average_speed", rent.get("avg_speed"));
            row.addProperty("duration", hours(at(rent, "end") - start));
            row.addProperty("start_date", format(start));
            row.addProperty("end_date", format(at(rent, "end")));
            row.add("attachment_id", rent.get("attachment_id"));
            row.add("report_id", rent.get("report_id"));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        return StubServer.success("", data);
    }

    /** A rental's agreement (its attachment id) as text, or its trip report (its report id) as CSV. */
    private Object downloadFile(StubServer.Request r) {
        String id = r.get("file_id");
        for (JsonObject rent : rents(r.get("user_id"))) {
            String period = format(at(rent, "start")) + " - " + format(at(rent, "end"));
            JsonObject file = new JsonObject();
            if (rent.get("attachment_id").getAsString().equals(id)) {
                file.addProperty("file_name", id + ".txt");
                file.addProperty("content", "Rent agreement " + id + "\nCompany: " + rent.get("company_name").getAsString()
                    + "\nVehicle: " + rent.get("vehicle_no").getAsString() + "\nDriver: " + rent.get("driver").getAsString()
                    + "\nPeriod: " + period + "\n");
            } else if (rent.get("report_id").getAsString().equals(id)) {
                file.addProperty("file_name", id + ".csv");
                file.addProperty("content", "Vehicle,Driver,Period,Distance (km),Average speed (km/h)\n"
                    + rent.get("vehicle_no").getAsString() + "," + rent.get("driver").getAsString() + "," + period + ","
                    + rent.get("distance").getAsString() + "," + rent.get("avg_speed").getAsString() + "\n");
            } else {
                continue;
            }
            return StubServer.success("", file);
        }
        return StubServer.failure("No such file");
    }
}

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
        methods.put("getTripSummary", this::tripSummary);
        methods.put("getElockStatus", this::elockStatus);
        methods.put("getRfidSummary", this::rfidSummary);
        methods.put("getDebitSummary", this::debitSummary);
        methods.put("getDebitDetail", this::debitDetail);
        methods.put("getPaymentHistory", this::paymentHistory);
        methods.put("getAdmins", r -> report(r, rows("admins", "user_id", r.get("user_id"))));
        methods.put("getResellers", r -> report(r, rows("resellers", "admin_id", r.get("admin_id"))));
        methods.put("getCompanies", this::companies);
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

    /** Each trip of the chosen vehicles that starts in the period, numbered per vehicle. */
    private Object tripSummary(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        Map<Integer, Integer> numbers = new LinkedHashMap<>();
        JsonArray list = new JsonArray();
        for (JsonObject trip : inPeriod("vehicle_trips", "start", vehicles, r)) {
            JsonObject vehicle = vehicle(vehicles, trip.get("vehicle_id").getAsInt());
            String[] start = format(at(trip, "start")).split(" ");
            String[] end = format(at(trip, "end")).split(" ");
            JsonObject row = new JsonObject();
            row.add("vehicle_no", vehicle.get("vehicle_no"));
            row.add("vehicle_id", vehicle.get("vehicle_id"));
            row.addProperty("trip_no", String.valueOf(numbers.merge(vehicle.get("vehicle_id").getAsInt(), 1, Integer::sum)));
            row.add("driver_name", trip.get("driver"));
            row.addProperty("start_date", start[0]);
            row.addProperty("start_time", start[1]);
            row.add("start_location", trip.get("start_location"));
            row.addProperty("end_date", end[0]);
            row.addProperty("end_time", end[1]);
            row.add("end_location", trip.get("end_location"));
            row.addProperty("travel_distance", km(trip.get("distance").getAsDouble()));
            row.addProperty("distance_unit", "km");
            row.addProperty("travel_duration", hours(at(trip, "end") - at(trip, "start")));
            row.addProperty("alerts", trip.get("alerts").getAsString());
            row.add("latitude", trip.get("lat"));
            row.add("longitude", trip.get("lng"));
            list.add(row);
        }
        return report(r, list);
    }

    /** The user's vehicles of the chosen companies and branches (all for none), or the one named. */
    private JsonArray vehiclesOf(StubServer.Request r) {
        List<String> companies = r.get("company_ids").isEmpty() ? null : Arrays.asList(r.get("company_ids").split(","));
        List<String> branches = r.get("branch_ids").isEmpty() ? null : Arrays.asList(r.get("branch_ids").split(","));
        JsonArray list = new JsonArray();
        for (JsonElement e : vehicles(r, r.get("vehicle_ids"))) {
            JsonObject v = e.getAsJsonObject();
            if ((companies == null || companies.contains(v.get("company_id").getAsString()))
                && (branches == null || branches.contains(v.get("branch_id").getAsString()))
                && (r.get("vehicle_no").isEmpty() || r.get("vehicle_no").equals(v.get("vehicle_no").getAsString()))) {
                list.add(v);
            }
        }
        return list;
    }

    private Object elockStatus(StubServer.Request r) {
        JsonArray vehicles = vehiclesOf(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("elock_status")) {
            JsonObject lock = e.getAsJsonObject();
            JsonObject vehicle = vehicle(vehicles, lock.get("vehicle_id").getAsInt());
            if (vehicle == null) {
                continue;
            }
            String[] time = format(at(lock, "time")).split(" ");
            int battery = lock.get("battery").getAsInt();
            JsonObject row = new JsonObject();
            row.add("vehicle_name", vehicle.get("vehicle_no"));
            row.add("vehicle_id", vehicle.get("vehicle_id"));
            row.add("lock_status", lock.get("lock_status"));
            row.addProperty("date", time[0]);
            row.addProperty("time", time[1]);
            row.add("location", lock.get("location"));
            row.addProperty("battery_status", battery >= 50 ? "full" : battery <= 20 ? "empty" : "");
            row.addProperty("battery_status_percentage", String.valueOf(battery));
            row.add("latitude", lock.get("lat"));
            row.add("longitude", lock.get("lng"));
            list.add(row);
        }
        return report(r, list);
    }

    private Object rfidSummary(StubServer.Request r) {
        JsonArray vehicles = vehiclesOf(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("rfid_swipes")) {
            JsonObject swipe = e.getAsJsonObject();
            JsonObject vehicle = vehicle(vehicles, swipe.get("vehicle_id").getAsInt());
            if (vehicle != null) {
                JsonObject row = new JsonObject();
                row.add("vehicle_no", vehicle.get("vehicle_no"));
                row.add("rfid_no", swipe.get("rfid_no"));
                row.add("person_name", swipe.get("person"));
                row.addProperty("date_time", format(at(swipe, "time")));
                row.add("location", swipe.get("location"));
                list.add(row);
            }
        }
        return report(r, list);
    }

    /** The company's debits by day (oldest first), each from the balance the earlier days left. */
    private Map<String, List<JsonObject>> debitsByDay(String companyId) {
        Map<String, List<JsonObject>> days = new java.util.TreeMap<>();
        for (JsonElement e : server.table("debits")) {
            JsonObject debit = e.getAsJsonObject();
            if (debit.get("company_id").getAsString().equals(companyId)) {
                debit.addProperty("time", "00:00");
                days.computeIfAbsent(String.format(Locale.ENGLISH, "%05d", 50000 + debit.get("day").getAsInt()), k -> new ArrayList<>()).add(debit);
            }
        }
        return days;
    }

    private static String money(double amount) {
        return String.format(Locale.ENGLISH, "%.2f", amount);
    }

    private Object debitSummary(StubServer.Request r) {
        JsonObject user = server.find("user_settings", "user_id", r.get("user_id"));
        JsonObject account = user == null ? null : server.find("debit_accounts", "company_id", user.get("company_id").getAsString());
        if (account == null) {
            return StubServer.failure("Invalid user");
        }
        String companyId = user.get("company_id").getAsString();
        double balance = account.get("balance").getAsDouble();
        JsonArray list = new JsonArray();
        for (List<JsonObject> day : debitsByDay(companyId).values()) {
            double amount = 0;
            List<String> applications = new ArrayList<>();
            for (JsonObject debit : day) {
                amount += debit.get("cost").getAsDouble();
                applications.add(debit.get("application").getAsString());
            }
            long time = at(day.get(0), "time");
            if (time >= parse(r.get("from_date")) && time <= parse(r.get("to_date"))) {
                JsonObject row = new JsonObject();
                row.addProperty("debit_date", format(time).split(" ")[0]);
                row.addProperty("opening_balance", money(balance));
                row.addProperty("debit_amount", money(amount));
                row.addProperty("closing_balance", money(balance - amount));
                row.addProperty("applications_name", String.join(", ", applications));
                list.add(row);
            }
            balance -= amount;
        }
        return report(r, list);
    }

    /** Each application's debits in the period, from the balance the period opened with. */
    private Object debitDetail(StubServer.Request r) {
        JsonObject account = server.find("debit_accounts", "company_id", r.get("company_id"));
        if (account == null) {
            return StubServer.failure("No such company");
        }
        double opening = account.get("balance").getAsDouble();
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (List<JsonObject> day : debitsByDay(r.get("company_id")).values()) {
            long time = at(day.get(0), "time");
            for (JsonObject debit : day) {
                if (time < parse(r.get("from_date"))) {
                    opening -= debit.get("cost").getAsDouble();
                } else if (time <= parse(r.get("to_date"))) {
                    double[] sum = sums.computeIfAbsent(debit.get("application").getAsString() + "/" + debit.get("entity_type").getAsString(), k -> new double[2]);
                    sum[0] = Math.max(sum[0], debit.get("active_count").getAsInt());
                    sum[1] += debit.get("cost").getAsDouble();
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("application_name", e.getKey().split("/")[0]);
            row.addProperty("entity_type", e.getKey().split("/")[1]);
            row.addProperty("active_entity_count", (int) e.getValue()[0]);
            row.addProperty("cost", money(e.getValue()[1] / Math.max(1, e.getValue()[0])));
            row.addProperty("opening_balance", money(opening));
            row.addProperty("debit_amount", money(e.getValue()[1]));
            row.addProperty("closing_balance", money(opening - e.getValue()[1]));
            list.add(row);
        }
        return StubServer.success("", list);
    }

    /** The rows of a seeded table whose field has the value. */
    private JsonArray rows(String table, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table(table)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                list.add(e);
            }
        }
        return list;
    }

    /** The reseller's companies; with no reseller ("0"), the user's own. */
    private Object companies(StubServer.Request r) {
        boolean own = r.get("reseller_id").isEmpty() || r.get("reseller_id").equals("0");
        return report(r, own ? rows("payment_companies", "user_id", r.get("user_id")) : rows("payment_companies", "reseller_id", r.get("reseller_id")));
    }

    /** The payments made in the period for the invoice type ("admin", "reseller", "company"; none: all) and its chosen id. */
    private Object paymentHistory(StubServer.Request r) {
        String type = r.get("invoice_for");
        String id = r.get(type + "_id");
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("payments")) {
            JsonObject payment = e.getAsJsonObject();
            long time = at(payment, "time");
            if ((type.isEmpty() || payment.get("invoice_for").getAsString().equals(type) && payment.get("entity_id").getAsString().equals(id))
                && time >= parse(r.get("from_date")) && time <= parse(r.get("to_date"))) {
                JsonObject row = new JsonObject();
                row.addProperty("recharge_date", format(time));
                row.add("currency_unit", payment.get("currency_unit"));
                row.add("billing_amount", payment.get("amount"));
                row.addProperty("total_object", payment.getAsJsonArray("objects").size());
                row.add("customer_name", payment.get("customer_name"));
                row.add("customer_email", payment.get("email"));
                row.add("customer_phone", payment.get("phone"));
                row.add("object_list", payment.get("objects"));
                list.add(row);
            }
        }
        return report(r, list);
    }
}

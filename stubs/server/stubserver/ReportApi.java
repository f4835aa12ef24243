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
        methods.put("getExpenseCompanies", this::expenseCompanies);
        methods.put("getExpenseBranches", this::expenseBranches);
        methods.put("getExpenseObjects", this::expenseObjects);
        methods.put("getExpenseCategoryTypes", r -> report(r, server.table("expense_categories")));
        methods.put("addExpense", this::addExpense);
        methods.put("getVideoUrl", this::videoUrl);
        methods.put("getCategoryWiseExpenseSummary", r -> expenseRows(r, true));
        methods.put("getCategoryWiseExpenseDetail", r -> expenseRows(r, false));
        methods.put("getReminderStatus", this::reminderStatus);
        methods.put("getReminderData", this::reminderData);
        methods.put("acknowledgeReminder", this::acknowledgeReminder);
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

    /* Expenses: kept in the table "expenses"; a seeded one is dated by its day and time (a fixed one up to its to_day). */

    private static final long DAY = 86_400_000L;

    private static long expenseFrom(JsonObject e) {
        return e.has("from") ? e.get("from").getAsLong() : at(e, "time");
    }

    private static long expenseTo(JsonObject e) {
        return e.has("to") ? e.get("to").getAsLong() : e.has("to_day") ? at(e, "time") + e.get("to_day").getAsLong() * DAY : 0;
    }

    /** The ids of a list ("0" or none: all). */
    private static List<String> ids(String list) {
        return list.isEmpty() || list.equals("0") ? null : Arrays.asList(list.split(","));
    }

    private JsonArray named(JsonArray rows, String id, String name) {
        JsonArray list = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject item = new JsonObject();
            item.add("id", e.getAsJsonObject().get(id));
            item.add("name", e.getAsJsonObject().get(name));
            list.add(item);
        }
        return list;
    }

    /** The user's vehicles of the company (and branch, "0" all). */
    private JsonArray companyVehicles(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : vehicles(r, "")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("company_id").getAsString().equals(r.get("company_id"))
                && (ids(r.get("branch_id")) == null || ids(r.get("branch_id")).contains(v.get("branch_id").getAsString()))) {
                list.add(v);
            }
        }
        return list;
    }

    private Object expenseCompanies(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement c : server.table("companies")) {
            r.params.put("company_id", c.getAsJsonObject().get("company_id").getAsString());
            if (companyVehicles(r).size() > 0) {
                list.add(c);
            }
        }
        return report(r, named(list, "company_id", "name"));
    }

    private Object expenseBranches(StubServer.Request r) {
        JsonArray vehicles = companyVehicles(r);
        JsonArray list = new JsonArray();
        for (JsonElement b : server.table("expense_branches")) {
            for (JsonElement v : vehicles) {
                if (v.getAsJsonObject().get("branch_id").equals(b.getAsJsonObject().get("branch_id"))) {
                    list.add(b);
                    break;
                }
            }
        }
        return report(r, named(list, "branch_id", "name"));
    }

    private Object expenseObjects(StubServer.Request r) {
        return report(r, named(companyVehicles(r), "vehicle_id", "vehicle_no"));
    }

    /** A category (id) or, with a type id, its type; the JSON of the server's list. */
    private JsonObject category(int id, int typeId) {
        for (JsonElement c : server.table("expense_categories")) {
            JsonObject category = c.getAsJsonObject();
            if (category.get("id").getAsInt() == id) {
                if (typeId == 0) {
                    return category;
                }
                for (JsonElement t : category.getAsJsonArray("sub_type")) {
                    if (t.getAsJsonObject().get("id").getAsInt() == typeId) {
                        return t.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private String fileUrl(StubServer.Request r, String name) {
        return name.isEmpty() ? "" : "http://" + r.host + "/vts/files/" + name;
    }

    /** Mode 3 lists the expenses (filter and period in millis); 0 adds, 1 edits and 2 deletes one, with its bill. */
    private Object addExpense(StubServer.Request r) {
        JsonObject user = server.find("users", "user_id", r.get("user_id"));
        if (user == null) {
            return StubServer.failure("Invalid user");
        }
        int mode = (int) r.getLong("mode");
        if (mode == 3) {
            JsonArray rows = new JsonArray();
            List<String> companies = ids(r.get("company_id"));
            List<String> branches = ids(r.get("branch_id"));
            JsonArray vehicles = vehicles(r, ids(r.get("object_id")) == null ? "" : r.get("object_id"));
            for (JsonElement e : server.table("expenses")) {
                JsonObject x = e.getAsJsonObject();
                JsonObject v = vehicle(vehicles, x.get("vehicle_id").getAsInt());
                long from = expenseFrom(x);
                if (v == null || from < r.getLong("from_date") || from > r.getLong("to_date")
                    || companies != null && !companies.contains(v.get("company_id").getAsString())
                    || branches != null && !branches.contains(v.get("branch_id").getAsString())) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("expense_id", x.get("expense_id"));
                row.addProperty("company_id", v.get("company_id").getAsString());
                row.addProperty("branch_id", v.get("branch_id").getAsString());
                row.add("vehicle_id", v.get("vehicle_id"));
                row.add("vehicle_name", v.get("vehicle_no"));
                row.add("category_id", x.get("category_id"));
                row.add("category", category(x.get("category_id").getAsInt(), 0).get("name"));
                row.add("type_id", x.get("type_id"));
                row.add("type", category(x.get("category_id").getAsInt(), x.get("type_id").getAsInt()).get("name"));
                row.add("expense_sub_type", x.get("sub_type_name"));
                row.addProperty("expense_from", from);
                row.addProperty("expense_to", expenseTo(x));
                row.add("expense_added_by", x.get("added_by"));
                row.add("amount", x.get("amount"));
                row.add("reference_number", x.get("reference_number"));
                row.add("description", x.get("description"));
                row.addProperty("attachment", fileUrl(r, x.get("attachment").getAsString()));
                row.add("odometer", x.get("odometer"));
                row.add("filled_liter", x.get("filled_liter"));
                row.add("engine_hour", x.get("work_hour"));
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("date_format", "dd-MM-yyyy");
            data.add("expense", rows);
            return StubServer.success("", data);
        }
        JsonObject kept = server.find("expenses", "expense_id", r.get("expense_id"));
        if (mode == 2) {
            if (kept == null || vehicles(r, kept.get("vehicle_id").getAsString()).size() == 0) {
                return StubServer.failure("No such expense");
            }
            server.table("expenses").remove(kept);
            return StubServer.success("Expense deleted", null);
        }
        if (vehicles(r, r.get("object_id")).size() == 0 || category(Integer.parseInt(r.get("category_id")), Integer.parseInt(r.get("type_id"))) == null
            || Double.parseDouble(r.get("amount")) < 1 || mode == 1 && kept == null) {
            return StubServer.failure("Invalid expense");
        }
        JsonObject x = mode == 1 ? kept : new JsonObject();
        if (mode == 0) {
            x.addProperty("expense_id", server.nextId("expenses", "expense_id", 1));
            x.add("added_by", user.get("username"));
            x.addProperty("attachment", "");
            server.table("expenses").add(x);
        }
        x.addProperty("vehicle_id", Integer.parseInt(r.get("object_id")));
        for (String field : new String[] {"category_id", "type_id", "sub_type_id", "work_hour"}) {
            x.addProperty(field, (int) Double.parseDouble(r.get(field)));
        }
        for (String field : new String[] {"amount", "filled_liter", "odometer"}) {
            x.addProperty(field, Double.parseDouble(r.get(field)));
        }
        for (String field : new String[] {"sub_type_name", "reference_number", "description"}) {
            x.addProperty(field, r.get(field));
        }
        x.addProperty("from", r.getLong("from_date"));
        x.addProperty("to", x.get("category_id").getAsInt() == 4471 ? r.getLong("to_date") : 0);
        byte[] bill = r.files.get("bill");
        if (bill != null) {
            String name = "expense_" + x.get("expense_id") + "_" + r.get("bill_name");
            server.uploads.put(name, bill);
            x.addProperty("attachment", name);
        }
        return StubServer.success(mode == 0 ? "Expense added" : "Expense updated", null);
    }

    private Object videoUrl(StubServer.Request r) {
        JsonObject video = server.find("help_videos", "screen_id", r.get("screen_id"));
        if (server.find("users", "user_id", r.get("user_id")) == null || video == null) {
            return StubServer.failure("No video");
        }
        return video;
    }

    /** The expenses of the vehicles in the period, of the category, type and sub-type asked (0 all): totals by them, or each one. */
    private Object expenseRows(StubServer.Request r, boolean totals) {
        JsonArray vehicles = vehicles(r, ids(r.get("vehicle_ids")) == null ? "" : r.get("vehicle_ids"));
        long from = parse(r.get("from_date"));
        long to = parse(r.get("to_date"));
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("expenses")) {
            JsonObject x = e.getAsJsonObject();
            JsonObject v = vehicle(vehicles, x.get("vehicle_id").getAsInt());
            long date = expenseFrom(x);
            if (v == null || date < from || date > to || !chosen(r, "expense_category_id", x.get("category_id"))
                || !chosen(r, "expense_type_id", x.get("type_id")) || !chosen(r, "sub_type_id", x.get("sub_type_id"))) {
                continue;
            }
            if (!totals) {
                JsonObject row = new JsonObject();
                row.add("vehicle_name", v.get("vehicle_no"));
                row.addProperty("expense_date", format(date));
                row.add("expense_by", x.get("added_by"));
                row.add("reference_no", x.get("reference_number"));
                row.addProperty("amount", String.format(Locale.ENGLISH, "%.2f", x.get("amount").getAsDouble()));
                row.addProperty("bill_attachment", fileUrl(r, x.get("attachment").getAsString()));
                list.add(row);
                continue;
            }
            String key = v.get("branch_id") + "/" + x.get("category_id") + "/" + x.get("type_id") + "/" + x.get("sub_type_id");
            JsonObject row = rows.computeIfAbsent(key, k -> {
                JsonObject o = new JsonObject();
                o.add("company", server.find("companies", "company_id", v.get("company_id").getAsString()).get("name"));
                o.add("branch", server.find("expense_branches", "branch_id", v.get("branch_id").getAsString()).get("name"));
                o.add("expense_category", category(x.get("category_id").getAsInt(), 0).get("name"));
                o.add("expense_type", category(x.get("category_id").getAsInt(), x.get("type_id").getAsInt()).get("name"));
                o.addProperty("sub_type", x.get("sub_type_name").getAsString().isEmpty() ? "--" : x.get("sub_type_name").getAsString());
                o.addProperty("expense_category_id", x.get("category_id").getAsString());
                o.add("expense_type_id", x.get("type_id"));
                o.add("sub_type_id", x.get("sub_type_id"));
                o.addProperty("total", 0.0);
                return o;
            });
            row.addProperty("total", row.get("total").getAsDouble() + x.get("amount").getAsDouble());
            row.addProperty("total_expense", String.format(Locale.ENGLISH, "%.2f", row.get("total").getAsDouble()));
        }
        rows.values().forEach(list::add);
        return report(r, list);
    }

    private static boolean chosen(StubServer.Request r, String param, JsonElement value) {
        return r.getLong(param) <= 0 || r.get(param).equals(value.getAsString());
    }

    /* Reminders of the vehicles' maintenance, each due by days, distance and/or engine hours since its last acknowledgement. */

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long lastAck(JsonObject reminder) {
        return reminder.has("last_ack") ? reminder.get("last_ack").getAsLong()
            : startOfDay(System.currentTimeMillis() + reminder.get("last_ack_day").getAsLong() * DAY);
    }

    private static long day(String date) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** A vehicle's odometer and engine hours on a day: today's, less what it runs a day since. */
    private double[] meters(int vehicleId, long date) {
        JsonObject m = server.find("vehicle_meters", "vehicle_id", String.valueOf(vehicleId));
        long days = (startOfDay(System.currentTimeMillis()) - startOfDay(date)) / DAY;
        return new double[] {m.get("odometer").getAsDouble() - days * m.get("km_per_day").getAsDouble(),
            m.get("engine_hour").getAsDouble() - days * m.get("hours_per_day").getAsDouble()};
    }

    private Object reminderStatus(StubServer.Request r) {
        JsonObject settings = server.find("user_settings", "company_id", r.get("company_id"));
        if (settings == null) {
            return StubServer.failure("Invalid user");
        }
        r.params.put("user_id", settings.get("user_id").getAsString());
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        List<String> statuses = r.get("status_ids").isEmpty() ? null : Arrays.asList(r.get("status_ids").split(","));
        List<String> types = r.get("maintenance_ids").isEmpty() ? null : Arrays.asList(r.get("maintenance_ids").split(","));
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("reminders")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject v = vehicle(vehicles, m.get("vehicle_id").getAsInt());
            if (v == null || types != null && !types.contains(m.get("maintenance_type_id").getAsString())) {
                continue;
            }
            long last = lastAck(m);
            double[] now = meters(v.get("vehicle_id").getAsInt(), System.currentTimeMillis());
            long days = m.get("repeat_days").getAsLong() - (startOfDay(System.currentTimeMillis()) - last) / DAY;
            double km = m.get("repeat_km").getAsDouble() - (now[0] - m.get("last_ack_odometer").getAsDouble());
            double hours = m.get("repeat_hours").getAsDouble() - (now[1] - m.get("last_ack_hour").getAsDouble());
            boolean byDistance = m.get("is_distance").getAsBoolean();
            boolean byHour = m.get("is_hour").getAsBoolean();
            String status = days < 0 || byDistance && km < 0 || byHour && hours < 0 ? "Overdue"
                : days <= m.get("notify_days").getAsLong() ? "Due" : "Upcoming";
            if (statuses != null && !statuses.contains(status)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("reminder_id", m.get("reminder_id"));
            row.add("vehicle_id", v.get("vehicle_id"));
            row.add("object_name", v.get("vehicle_no"));
            row.add("vehicle_number", v.get("vehicle_no"));
            row.add("maintenance_type", m.get("maintenance_type"));
            row.addProperty("status_name", status);
            row.add("description", m.get("description"));
            String lastDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(last);
            row.addProperty("last_maintenance_date", lastDate);
            row.addProperty("last_maintenance_date_milli", last);
            row.add("last_maintenance_mileage", m.get("last_ack_odometer"));
            row.addProperty("last_maintenance_work_hour", km(m.get("last_ack_hour").getAsDouble()));
            row.addProperty("remaining_mileage", byDistance ? km(km) : "--");
            row.addProperty("remaining_days", String.valueOf(days));
            row.addProperty("remaining_work_hour", byHour ? km(hours) : "--");
            row.addProperty("notification", m.get("notify_days") + " days before");
            row.add("is_date", m.get("is_date"));
            row.add("is_distance", m.get("is_distance"));
            row.add("is_hour", m.get("is_hour"));
            row.addProperty("last_acknowledge_date", lastDate);
            row.addProperty("ack_reminder", "Acknowledge");
            list.add(row);
        }
        return report(r, list);
    }

    private JsonObject reminder(StubServer.Request r) {
        JsonObject m = server.find("reminders", "reminder_id", r.get("reminder_id"));
        return m == null || !m.get("vehicle_id").getAsString().equals(r.get("vehicle_id"))
            || vehicles(r, r.get("vehicle_id")).size() == 0 ? null : m;
    }

    private Object reminderData(StubServer.Request r) {
        JsonObject m = reminder(r);
        long date = day(r.get("ack_date"));
        if (m == null || date < 0) {
            return StubServer.failure("No such reminder");
        }
        double[] meters = meters(m.get("vehicle_id").getAsInt(), date);
        JsonObject data = new JsonObject();
        data.addProperty("odometer", meters[0]);
        data.addProperty("engine_hour", meters[1]);
        data.addProperty("days", (startOfDay(date) - lastAck(m)) / DAY);
        return StubServer.success("", data);
    }

    /** Kept only for a day after the last acknowledgement, and not after today. */
    private Object acknowledgeReminder(StubServer.Request r) {
        JsonObject m = reminder(r);
        long date = day(r.get("user_date"));
        if (m == null || date <= lastAck(m) || date > System.currentTimeMillis()) {
            return StubServer.failure("The date must be after the last acknowledgement and not in the future");
        }
        m.addProperty("last_ack", startOfDay(date));
        m.addProperty("last_ack_odometer", Double.parseDouble(r.get("distance")));
        m.addProperty("last_ack_hour", Double.parseDouble(r.get("work_hour")));
        return StubServer.success("Reminder acknowledged", null);
    }
}

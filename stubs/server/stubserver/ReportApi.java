package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
        methods.put("getFilterVehicle", r -> report(r, filterVehicles(r)));
        methods.put("getGeofenceHistorySummary", this::geofenceSummary);
        methods.put("getGeofenceHistoryDetail", this::geofenceDetail);
        methods.put("getGeofenceMapDetail", this::geofenceMap);
        methods.put("getTollDistanceSummary", this::tollSummary);
        methods.put("getTollDistanceDetail", this::tollDetail);
        methods.put("getSpeedVsDistance", this::speedVsDistance);
        methods.put("getSystemLog", this::systemLog);
        methods.put("getAnalogDataSummary", this::analogSummary);
        methods.put("getAnalogDataDetail", this::analogDetail);
        methods.put("getFuelConsumptionSummary", this::fuelConsumption);
        methods.put("getFuelFillDrainSummary", this::fillDrainSummary);
        methods.put("getFuelFillDrainDetail", this::fillDrainDetail);
        methods.put("getExpiredObjects", this::expiredObjects);
        methods.put("getTemperatureSummary", this::temperatureSummary);
        methods.put("getTemperatureDetail", this::temperatureDetail);
        methods.put("getTemperatureDetailSummary", this::temperatureReadings);
        methods.put("getEngineTemperaturesSummary", r -> sensorSummary(r, "engine_temp", "min_temperature", "max_temperature"));
        methods.put("getAlternateVoltageSummary", r -> sensorSummary(r, "voltage", "min_voltage", "max_voltage"));
        methods.put("getFuelStatus", this::fuelStatus);
        methods.put("getEventWiseFuelUsage", this::eventWiseFuelUsage);
        methods.put("getFuelUsageSummary", this::fuelUsageSummary);
        methods.put("getFuelUsageDetail", this::fuelUsageDetail);
        methods.put("getFuelEventSummary", this::fuelEventSummary);
        methods.put("getFuelEventDetail", this::fuelEventDetail);
        methods.put("getRagScoreSummary", this::ragScore);
        methods.put("getDriverAlertSummary", this::driverAlerts);
        methods.put("getTravelSummary", this::travelSummary);
        methods.put("getTravelDetail", this::travelDetail);
        methods.put("getIdleSummary", this::idleSummary);
        methods.put("getIdleDetail", this::idleDetail);
        methods.put("getRentOverviewData", this::rentOverview);
        methods.put("downloadFile", this::downloadFile);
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
        methods.put("getTripSummary", this::tripSummary);
        methods.put("getElockStatus", this::elockStatus);
        methods.put("getRfidSummary", this::rfidSummary);
        methods.put("getDebitSummary", this::debitSummary);
        methods.put("getDebitDetail", this::debitDetail);
        methods.put("getPaymentHistory", this::paymentHistory);
        methods.put("getAdmins", r -> report(r, rows("admins", "user_id", r.get("user_id"))));
        methods.put("getResellers", r -> report(r, rows("resellers", "admin_id", r.get("admin_id"))));
        methods.put("getCompanies", this::companies);
        methods.put("getRpmStatus", this::rpmStatus);
        methods.put("getRpmSummary", this::rpmSummary);
        methods.put("getRpmDetailSummary", this::rpmDetail);
        methods.put("getTireBrands", r -> report(r, server.table("tire_brands")));
        methods.put("getTireEventSummary", this::tireSummary);
        methods.put("getTireEventDetail", this::tireDetail);
        methods.put("getFuelTripCostSummary", this::fuelTripCost);
        methods.put("getFuelTripDetail", this::fuelTripDetail);
        methods.put("getAdasEventFilters", r -> report(r, server.table("adas_event_kinds")));
        methods.put("getDriverData", this::drivers);
        methods.put("getADASEventSummary", this::adasSummary);
        methods.put("getADASEventDetail", this::adasDetail);
        methods.put("getScheduleReportDetails", this::scheduleReports);
        methods.put("saveScheduleReport", this::saveScheduleReport);
        methods.put("getScheduleCommands", r -> report(r, rows("schedule_commands", "user_id", r.get("user_id"))));
        methods.put("getScheduleHistoryData", this::scheduleCommandHistory);
        methods.put("saveScheduleCommandConditions", this::saveScheduleCommandConditions);
        methods.put("getObjectEfficiencySummary", r -> efficiency(r, r.get("vehicle_ids"), false));
        methods.put("getObjectEfficiencyDetail", r -> efficiency(r, r.get("vehicle_id"), true));
        methods.put("getEcoDrivingSummary", this::ecoDrivingSummary);
        methods.put("getEcoDrivingDetail", this::ecoDrivingDetail);
        methods.put("getFuelAbnormalSummary", this::fuelAbnormalSummary);
        methods.put("getFuelAbnormalDetail", this::fuelAbnormalDetail);
        methods.put("getIgnitionSummary", r -> vehicleCounts(r, "d1_ignitions", "start"));
        methods.put("getIgnitionDetail", this::ignitionDetail);
        methods.put("getInactiveSummary", r -> vehicleCounts(r, "d1_inactives", "start"));
        methods.put("getInactiveDetail", this::inactiveDetail);
        methods.put("getStoppageSummary", r -> vehicleCounts(r, "d1_stops", "arrival"));
        methods.put("getStoppageDetail", this::stoppageDetail);
        methods.put("getLockUnlockSummary", r -> vehicleCounts(r, "d1_locks", "at"));
        methods.put("getLockUnlockDetail", this::lockUnlockDetail);
        methods.put("getViolationSummary", r -> vehicleCounts(r, "d1_violations", "at"));
        methods.put("getViolationDetail", this::violationDetail);
        methods.put("getPoiSummary", this::poiSummary);
        methods.put("getPoiDetail", this::poiDetail);
        methods.put("getSmsEmailSummary", r -> vehicleCounts(r, "d1_sent_alerts", "at"));
        methods.put("getSmsEmailDetail", this::smsEmailDetail);
        methods.put("getVehicleTireSummary", this::vehicleTireSummary);
        methods.put("getVehicleTireEvents", this::vehicleTireEvents);
        methods.put("getVehicleUtilizationSummary", r -> vehicleCounts(r, "w11_trips", "start"));
        methods.put("getVehicleUtilizationDetail", this::vehicleUtilizationDetail);
        methods.put("getVehicleCostSummary", this::vehicleCostSummary);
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

    /** The user's vehicles with the names of their companies and branches. */
    private JsonArray filterVehicles(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : vehicles(r, "")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.add("company_name", server.find("companies", "company_id", v.get("company_id").getAsString()).get("name"));
            v.add("branch_name", server.find("expense_branches", "branch_id", v.get("branch_id").getAsString()).get("name"));
            list.add(v);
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

    /** Each vehicle's analog readings in the period: how many, the least, the most and their mean. */
    private Object analogSummary(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        Map<Integer, List<Double>> values = new LinkedHashMap<>();
        for (JsonObject reading : inPeriod("analog_readings", "time", vehicles, r)) {
            values.computeIfAbsent(reading.get("vehicle_id").getAsInt(), k -> new ArrayList<>()).add(reading.get("value").getAsDouble());
        }
        JsonArray list = new JsonArray();
        values.forEach((id, v) -> {
            JsonObject row = new JsonObject();
            row.add("vehicle_no", vehicle(vehicles, id).get("vehicle_no"));
            row.addProperty("vehicle_id", id);
            row.addProperty("readings", String.valueOf(v.size()));
            row.addProperty("min_value", km(v.stream().mapToDouble(d -> d).min().orElse(0)));
            row.addProperty("max_value", km(v.stream().mapToDouble(d -> d).max().orElse(0)));
            row.addProperty("avg_value", km(v.stream().mapToDouble(d -> d).average().orElse(0)));
            list.add(row);
        });
        return report(r, list);
    }

    private Object analogDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject reading : inPeriod("analog_readings", "time", vehicles(r, r.get("vehicle_id")), r)) {
            JsonObject row = new JsonObject();
            row.addProperty("date_time", format(at(reading, "time")));
            row.addProperty("value", km(reading.get("value").getAsDouble()));
            row.add("location", reading.get("location"));
            list.add(row);
        }
        return report(r, list);
    }

    /** The user's vehicles of the chosen companies, branches and vehicles ("0" or none: all). */
    private JsonArray fuelVehicles(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : vehicles(r, all(r.get("vehicle_ids")))) {
            JsonObject v = e.getAsJsonObject();
            if (among(r.get("company_ids"), v.get("company_id")) && among(r.get("branch_ids"), v.get("branch_id"))) {
                list.add(v);
            }
        }
        return list;
    }

    private static String all(String ids) {
        return ids.equals("0") ? "" : ids;
    }

    private static boolean among(String ids, JsonElement id) {
        return all(ids).isEmpty() || Arrays.asList(ids.split(",")).contains(id.getAsString());
    }

    /** Per vehicle: [distance, running ms, idle minutes, fuel used, filled, drained]. */
    private Map<Integer, double[]> fuelSums(StubServer.Request r, JsonArray vehicles) {
        Map<Integer, double[]> sums = new LinkedHashMap<>();
        for (JsonObject trip : inPeriod("fuel_trips", "start", vehicles, r)) {
            double[] sum = sums.computeIfAbsent(trip.get("vehicle_id").getAsInt(), k -> new double[6]);
            sum[0] += trip.get("distance").getAsDouble();
            sum[1] += at(trip, "end") - at(trip, "start");
            sum[2] += trip.get("idle_minutes").getAsDouble();
            sum[3] += trip.get("fuel_used").getAsDouble();
        }
        for (JsonObject event : inPeriod("fuel_events", "time", vehicles, r)) {
            double[] sum = sums.computeIfAbsent(event.get("vehicle_id").getAsInt(), k -> new double[6]);
            sum[event.get("type").getAsString().equals("Fill") ? 4 : 5] += event.get("volume").getAsDouble();
        }
        return sums;
    }

    private Object fuelConsumption(StubServer.Request r) {
        JsonArray vehicles = fuelVehicles(r);
        JsonArray list = new JsonArray();
        fuelSums(r, vehicles).forEach((id, sum) -> {
            if (sum[3] == 0) {
                return;
            }
            JsonObject vehicle = vehicle(vehicles, id);
            JsonObject row = new JsonObject();
            row.add("vehicle_no", vehicle.get("vehicle_no"));
            row.add("company_name", server.find("companies", "company_id", vehicle.get("company_id").getAsString()).get("name"));
            row.addProperty("distance", km(sum[0]));
            row.addProperty("running", hours((long) sum[1]));
            row.addProperty("fuel_consumed", km(sum[3]));
            row.addProperty("mileage", km(sum[0] / sum[3]));
            list.add(row);
        });
        return report(r, list);
    }

    /** The fuel level at the end of the period is the tank's level at its start, plus fills, less drains and use. */
    private Object fillDrainSummary(StubServer.Request r) {
        JsonArray vehicles = fuelVehicles(r);
        JsonArray list = new JsonArray();
        fuelSums(r, vehicles).forEach((id, sum) -> {
            JsonObject row = new JsonObject();
            row.add("vehicle_no", vehicle(vehicles, id).get("vehicle_no"));
            row.addProperty("vehicle_id", id);
            row.addProperty("fill", km(sum[4]));
            row.addProperty("drain", km(sum[5]));
            row.addProperty("distance", km(sum[0]));
            row.addProperty("running", hours((long) sum[1]));
            row.addProperty("idle", hours((long) sum[2] * 60_000));
            row.addProperty("fuel_consumed", km(sum[3]));
            double start = server.find("fuel_start_levels", "vehicle_id", String.valueOf(id)).get("start_level").getAsDouble();
            row.addProperty("last_fuel_level", km(start + sum[4] - sum[5] - sum[3]));
            list.add(row);
        });
        return report(r, list);
    }

    private Object fillDrainDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject event : inPeriod("fuel_events", "time", vehicles(r, r.get("vehicle_id")), r)) {
            JsonObject row = new JsonObject();
            row.addProperty("no", String.valueOf(list.size() + 1));
            row.add("type", event.get("type"));
            row.addProperty("date_time", format(at(event, "time")));
            row.addProperty("volume", km(event.get("volume").getAsDouble()));
            row.add("location", event.get("location"));
            list.add(row);
        }
        return report(r, list);
    }

    /** The user's objects whose expiry day (from today) has passed, with the days since. */
    private Object expiredObjects(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("objects")) {
            JsonObject object = e.getAsJsonObject();
            if (!object.has("expiry_day") || !object.get("user_id").getAsString().equals(r.get("user_id"))
                || object.get("expiry_day").getAsInt() >= 0) {
                continue;
            }
            Calendar expiry = Calendar.getInstance();
            expiry.add(Calendar.DAY_OF_MONTH, object.get("expiry_day").getAsInt());
            JsonObject row = new JsonObject();
            row.add("vehicle_id", object.get("vehicle_id"));
            row.add("vehicle_no", object.get("name"));
            row.add("category_id", object.get("category_id"));
            row.add("category_name", object.get("category"));
            row.addProperty("expiry_date", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(expiry.getTime()));
            row.addProperty("expiry_days", -object.get("expiry_day").getAsInt());
            list.add(row);
        }
        return report(r, list);
    }

    /** Calls that name the company rather than the user act for the company's user (none for an unknown company). */
    private void byCompany(StubServer.Request r) {
        JsonObject user = server.find("user_settings", "company_id", r.get("company_id"));
        r.params.put("user_id", user == null ? "" : user.get("user_id").getAsString());
    }

    /** The seeded readings of the vehicles in the period, a list for each vehicle (and port), in time order. */
    private Map<String, List<JsonObject>> readings(String table, JsonArray vehicles, StubServer.Request r) {
        List<JsonObject> rows = inPeriod(table, "time", vehicles, r);
        rows.sort(java.util.Comparator.comparingInt((JsonObject o) -> o.get("vehicle_id").getAsInt())
            .thenComparingInt(o -> o.has("port") ? o.get("port").getAsInt() : 0)
            .thenComparingLong(o -> at(o, "time")));
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject o : rows) {
            groups.computeIfAbsent(o.get("vehicle_id") + "/" + o.get("port"), k -> new ArrayList<>()).add(o);
        }
        return groups;
    }

    /** The least, greatest and mean (to a tenth) of a field of the readings, and the distance from the first to the last. */
    private static double[] stats(List<JsonObject> rows, String field) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        double sum = 0;
        for (JsonObject o : rows) {
            double value = o.get(field).getAsDouble();
            min = Math.min(min, value);
            max = Math.max(max, value);
            sum += value;
        }
        double distance = rows.get(rows.size() - 1).get("km").getAsDouble() - rows.get(0).get("km").getAsDouble();
        return new double[] {min, max, Math.round(sum / rows.size() * 10) / 10.0, distance};
    }

    /** Where the readings started and ended, their temperatures' range and the distance between. */
    private static JsonObject temperatures(List<JsonObject> rows, String min, String max) {
        double[] stats = stats(rows, "temp");
        JsonObject row = new JsonObject();
        row.add("start_location", rows.get(0).get("location"));
        row.add("end_location", rows.get(rows.size() - 1).get("location"));
        row.addProperty(min, stats[0]);
        row.addProperty(max, stats[1]);
        row.addProperty("average_temperature", stats[2]);
        row.addProperty("distance", stats[3]);
        return row;
    }

    private Object temperatureSummary(StubServer.Request r) {
        byCompany(r);
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        JsonArray list = new JsonArray();
        for (List<JsonObject> rows : readings("temperature_readings", vehicles, r).values()) {
            JsonObject first = rows.get(0);
            JsonObject row = temperatures(rows, "min_temprature", "max_temprature");
            row.addProperty("object_id", first.get("vehicle_id").getAsString());
            row.addProperty("vehicle_info", vehicle(vehicles, first.get("vehicle_id").getAsInt()).get("vehicle_no").getAsString()
                + " Port " + first.get("port"));
            row.add("port_id", first.get("port"));
            row.addProperty("temperature_unit", "C");
            row.addProperty("distance_unit", "km");
            list.add(row);
        }
        return report(r, list);
    }

    /** The readings of the asked port of the vehicle in the period. */
    private List<JsonObject> portReadings(StubServer.Request r) {
        byCompany(r);
        List<JsonObject> rows = new ArrayList<>();
        for (List<JsonObject> group : readings("temperature_readings", vehicles(r, r.get("vehicle_id")), r).values()) {
            if (group.get(0).get("port").getAsString().equals(r.get("port_id"))) {
                rows.addAll(group);
            }
        }
        return rows;
    }

    private Object temperatureDetail(StubServer.Request r) {
        Map<String, List<JsonObject>> days = new LinkedHashMap<>();
        for (JsonObject o : portReadings(r)) {
            days.computeIfAbsent(format(at(o, "time")).substring(0, 10), k -> new ArrayList<>()).add(o);
        }
        JsonArray list = new JsonArray();
        days.forEach((day, rows) -> {
            JsonObject row = temperatures(rows, "min_temperature", "max_temperature");
            row.addProperty("date", day);
            row.add("port_id", rows.get(0).get("port"));
            list.add(row);
        });
        return report(r, list);
    }

    private Object temperatureReadings(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject o : portReadings(r)) {
            JsonObject row = new JsonObject();
            row.add("time", o.get("time"));
            row.add("temperature", o.get("temp"));
            row.add("ac_status", o.get("ac"));
            row.add("ignition_status", o.get("ignition"));
            row.add("speed", o.get("speed"));
            row.add("location", o.get("location"));
            list.add(row);
        }
        return report(r, list);
    }

    /**
     * Each vehicle's readings of an engine sensor: the distance, the time running and idle (ignition on, standing),
     * the sensor's range and how many readings were above and below its ideal range.
     */
    private Object sensorSummary(StubServer.Request r, String field, String min, String max) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        JsonArray ideal = server.data.getAsJsonObject("sensor_ideal").getAsJsonArray(field);
        JsonArray list = new JsonArray();
        for (List<JsonObject> rows : readings("engine_readings", vehicles, r).values()) {
            long running = 0;
            long idle = 0;
            int above = 0;
            int below = 0;
            for (int i = 0; i < rows.size(); i++) {
                JsonObject o = rows.get(i);
                double value = o.get(field).getAsDouble();
                above += value > ideal.get(1).getAsDouble() ? 1 : 0;
                below += value < ideal.get(0).getAsDouble() ? 1 : 0;
                if (i + 1 < rows.size() && o.get("ignition").getAsString().equals("ON")) {
                    long span = at(rows.get(i + 1), "time") - at(o, "time");
                    running += o.get("speed").getAsInt() > 0 ? span : 0;
                    idle += o.get("speed").getAsInt() > 0 ? 0 : span;
                }
            }
            double[] stats = stats(rows, field);
            JsonObject row = new JsonObject();
            row.add("object", vehicle(vehicles, rows.get(0).get("vehicle_id").getAsInt()).get("vehicle_no"));
            row.addProperty("distance", stats[3]);
            row.addProperty("running", hours(running));
            row.addProperty("idle", hours(idle));
            row.addProperty(min, stats[0]);
            row.addProperty(max, stats[1]);
            row.addProperty("no_of_times_above_ideal", above);
            row.addProperty("no_of_times_below_ideal", below);
            list.add(row);
        }
        return report(r, list);
    }

    /* Fuel status, event-wise fuel usage, fuel usage and fuel events: from the seeded tanks
       (fuel_tanks), fuel trips (tank_trips: fuel at start and end) and the refills and
       pilferages between them (tank_events). A request that names the user by name only
       (user_name) is answered for that user. */

    /** The chosen vehicles' rows of the table in the period (by the time field), by vehicle. */
    private Map<JsonObject, List<JsonObject>> fuelRows(StubServer.Request r, String table, String time, String ids) {
        JsonObject user = server.find("users", "username", r.get("user_name"));
        if (!r.params.containsKey("user_id") && user != null) {
            r.params.put("user_id", user.get("user_id").getAsString());
        }
        JsonArray vehicles = vehicles(r, ids);
        Map<JsonObject, List<JsonObject>> rows = new LinkedHashMap<>();
        for (JsonObject row : inPeriod(table, time, vehicles, r)) {
            rows.computeIfAbsent(vehicle(vehicles, row.get("vehicle_id").getAsInt()), k -> new ArrayList<>()).add(row);
        }
        return rows;
    }

    private static double round(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    /** Sums of the trips: fuel at the first start, at the last end, used, km, idle and running minutes. */
    private static double[] fuelSums(List<JsonObject> trips) {
        double[] sum = {trips.get(0).get("start_fuel").getAsDouble(), trips.get(trips.size() - 1).get("end_fuel").getAsDouble(), 0, 0, 0, 0};
        for (JsonObject trip : trips) {
            sum[2] += trip.get("start_fuel").getAsDouble() - trip.get("end_fuel").getAsDouble();
            sum[3] += trip.get("distance").getAsDouble();
            sum[4] += trip.get("idle_min").getAsDouble();
            sum[5] += (at(trip, "end") - at(trip, "start")) / 60_000.0;
        }
        return sum;
    }

    /** The count and litres of the events of the type. */
    private static double[] fuelEvents(List<JsonObject> events, String type) {
        double[] sum = new double[2];
        for (JsonObject event : events == null ? new ArrayList<JsonObject>() : events) {
            if (event.get("type").getAsString().equals(type)) {
                sum[0]++;
                sum[1] += event.get("volume").getAsDouble();
            }
        }
        return sum;
    }

    private Object fuelStatus(StubServer.Request r) {
        JsonArray list = new JsonArray();
        fuelRows(r, "tank_trips", "end", r.get("vehicle_ids")).forEach((vehicle, trips) -> {
            JsonObject last = trips.get(trips.size() - 1);
            JsonObject tank = server.find("fuel_tanks", "vehicle_id", vehicle.get("vehicle_id").getAsString());
            double fuel = last.get("end_fuel").getAsDouble();
            JsonObject row = new JsonObject();
            row.add("vehicle_no", vehicle.get("vehicle_no"));
            row.add("status", vehicle.get("vehicle_status"));
            row.add("vehicle_type", tank.get("vehicle_type"));
            row.add("location", last.get("reach_location"));
            row.add("port", tank.get("port"));
            row.add("tank_number", tank.get("tank_number"));
            row.add("tank_capacity", tank.get("capacity"));
            row.addProperty("last_data_time", format(at(last, "end")));
            row.addProperty("last_data_time_milli", at(last, "end"));
            row.addProperty("fuel_level", round(100 * fuel / tank.get("capacity").getAsDouble(), 1));
            row.addProperty("approx_fuel", fuel);
            list.add(row);
        });
        return report(r, list);
    }

    private Object eventWiseFuelUsage(StubServer.Request r) {
        Map<JsonObject, List<JsonObject>> events = fuelRows(r, "tank_events", "time", r.get("vehicle_ids"));
        JsonArray list = new JsonArray();
        fuelRows(r, "tank_trips", "start", r.get("vehicle_ids")).forEach((vehicle, trips) -> {
            double[] sum = fuelSums(trips);
            double refill = fuelEvents(events.get(vehicle), "Refill")[1];
            double pilferage = fuelEvents(events.get(vehicle), "Pilferage")[1];
            double used = sum[0] + refill - pilferage - sum[1];
            JsonObject row = new JsonObject();
            row.addProperty("vehicle_id", vehicle.get("vehicle_id").getAsString());
            row.add("vehicle_no", vehicle.get("vehicle_no"));
            row.addProperty("start_fuel", sum[0]);
            row.addProperty("refill_volume", refill);
            row.addProperty("pilfrage_volume", pilferage);
            row.addProperty("ending_volume", sum[1]);
            row.addProperty("fuel_usage", round(used, 1));
            row.addProperty("distance", round(sum[3], 1));
            row.addProperty("fuel_mileage", round(sum[3] / used, 2));
            list.add(row);
        });
        return report(r, list);
    }

    private Object fuelUsageSummary(StubServer.Request r) {
        JsonArray list = new JsonArray();
        fuelRows(r, "tank_trips", "start", r.get("vehicle_ids")).forEach((vehicle, trips) -> {
            double[] sum = fuelSums(trips);
            JsonObject row = new JsonObject();
            row.addProperty("vehicle_id", vehicle.get("vehicle_id").getAsString());
            row.add("vehicle_no", vehicle.get("vehicle_no"));
            row.addProperty("start_fuel", sum[0]);
            row.addProperty("ending_fuel", sum[1]);
            row.addProperty("fuel_used", round(sum[2], 1));
            row.addProperty("distance", round(sum[3], 1));
            row.addProperty("idle", hours((long) sum[4] * 60_000));
            row.addProperty("fuel_mileage", round(sum[3] / sum[2], 2));
            row.addProperty("fuel_hour", round(sum[2] * 60 / sum[5], 2));
            list.add(row);
        });
        return report(r, list);
    }

    private Object fuelUsageDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (List<JsonObject> trips : fuelRows(r, "tank_trips", "start", r.get("vehicle_id")).values()) {
            for (JsonObject trip : trips) {
                double[] sum = fuelSums(java.util.Collections.singletonList(trip));
                JsonObject row = new JsonObject();
                row.addProperty("start_time", format(at(trip, "start")));
                row.add("start_location", trip.get("start_location"));
                row.addProperty("start_fuel", sum[0]);
                row.addProperty("reach_time", format(at(trip, "end")));
                row.add("reach_location", trip.get("reach_location"));
                row.addProperty("ending_fuel", sum[1]);
                row.addProperty("distance", sum[3]);
                row.addProperty("idle", hours((long) sum[4] * 60_000));
                row.addProperty("fuel_used", round(sum[2], 1));
                row.addProperty("fuel_mileage", round(sum[3] / sum[2], 2));
                row.addProperty("fuel_hour", String.format(Locale.ENGLISH, "%.2f", sum[2] * 60 / sum[5]));
                row.addProperty("show_path", trip.getAsJsonArray("path").size() > 1);
                row.addProperty("start_millis", at(trip, "start"));
                row.addProperty("reach_millis", at(trip, "end"));
                row.add("path", trip.get("path"));
                list.add(row);
            }
        }
        return report(r, list);
    }

    private Object fuelEventSummary(StubServer.Request r) {
        Map<JsonObject, List<JsonObject>> events = fuelRows(r, "tank_events", "time", r.get("vehicle_ids"));
        JsonArray list = new JsonArray();
        fuelRows(r, "tank_trips", "start", r.get("vehicle_ids")).forEach((vehicle, trips) -> {
            double[] sum = fuelSums(trips);
            double[] refill = fuelEvents(events.get(vehicle), "Refill");
            double[] pilferage = fuelEvents(events.get(vehicle), "Pilferage");
            JsonObject row = new JsonObject();
            row.addProperty("vehicle_id", vehicle.get("vehicle_id").getAsString());
            row.add("vehicle_no", vehicle.get("vehicle_no"));
            row.addProperty("ending_fuel", sum[1]);
            row.addProperty("refill", String.format(Locale.ENGLISH, "%d (%.1f L)", (int) refill[0], refill[1]));
            row.addProperty("pilfrage", String.format(Locale.ENGLISH, "%d (%.1f L)", (int) pilferage[0], pilferage[1]));
            row.addProperty("distance", round(sum[3], 1));
            row.addProperty("fuel_mileage", round(sum[3] / sum[2], 2));
            row.addProperty("running", hours((long) sum[5] * 60_000));
            row.addProperty("idle", hours((long) sum[4] * 60_000));
            list.add(row);
        });
        return report(r, list);
    }

    private Object fuelEventDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (List<JsonObject> events : fuelRows(r, "tank_events", "time", r.get("vehicle_id")).values()) {
            for (JsonObject event : events) {
                double before = event.get("fuel_before").getAsDouble();
                double volume = event.get("volume").getAsDouble();
                JsonObject row = new JsonObject();
                row.addProperty("date_time", format(at(event, "time")));
                row.add("event_type", event.get("type"));
                row.add("location", event.get("location"));
                row.addProperty("fuel_before", before);
                row.addProperty("volume", volume);
                row.addProperty("fuel_after", event.get("type").getAsString().equals("Refill") ? before + volume : before - volume);
                list.add(row);
            }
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

    // RPM, tire event, fuel trip cost and ADAS event reports

    /** The chosen vehicles of the request's field; "0" or none chooses all of the user's. */
    private JsonArray chosen(StubServer.Request r, String field) {
        String ids = r.get(field);
        return vehicles(r, ids.equals("0") ? "" : ids);
    }

    /** A reading's state: engine off, over the RPM limit or normal. */
    private static String rpmState(int rpm) {
        return rpm == 0 ? "Off" : rpm > 2500 ? "Over RPM" : "Normal";
    }

    private static JsonObject rpmRow(JsonObject reading, String... fields) {
        JsonObject row = new JsonObject();
        for (String field : fields) {
            row.add(field, reading.get(field));
        }
        row.addProperty("rpm_status", rpmState(reading.get("rpm").getAsInt()));
        row.addProperty("date_time", format(at(reading, "time")));
        return row;
    }

    /** Each chosen vehicle's latest reading. */
    private Object rpmStatus(StubServer.Request r) {
        JsonArray vehicles = chosen(r, "vehicle_ids");
        Map<Integer, JsonObject> latest = new LinkedHashMap<>();
        for (JsonElement e : server.table("rpm_readings")) {
            JsonObject reading = e.getAsJsonObject();
            JsonObject last = latest.get(reading.get("vehicle_id").getAsInt());
            if (vehicle(vehicles, reading.get("vehicle_id").getAsInt()) != null
                && (last == null || at(reading, "time") > at(last, "time"))) {
                latest.put(reading.get("vehicle_id").getAsInt(), reading);
            }
        }
        JsonArray list = new JsonArray();
        latest.forEach((id, reading) -> {
            JsonObject row = rpmRow(reading, "rpm", "speed");
            row.add("vehicle_no", vehicle(vehicles, id).get("vehicle_no"));
            row.add("last_update", row.remove("date_time"));
            list.add(row);
        });
        return report(r, list);
    }

    private Object rpmSummary(StubServer.Request r) {
        JsonArray vehicles = chosen(r, "vehicle_ids");
        Map<Integer, int[]> sums = new LinkedHashMap<>();
        for (JsonObject reading : inPeriod("rpm_readings", "time", vehicles, r)) {
            int rpm = reading.get("rpm").getAsInt();
            int[] sum = sums.computeIfAbsent(reading.get("vehicle_id").getAsInt(), k -> new int[4]);
            sum[0] = Math.max(sum[0], rpm);
            sum[1] += rpm;
            sum[2]++;
            sum[3] += rpm > 2500 ? 1 : 0;
        }
        JsonArray list = new JsonArray();
        sums.forEach((id, sum) -> {
            JsonObject row = new JsonObject();
            row.add("vehicle", vehicle(vehicles, id).get("vehicle_no"));
            row.addProperty("vehicle_id", id);
            row.addProperty("max_rpm", String.valueOf(sum[0]));
            row.addProperty("avg_rpm", String.valueOf(sum[1] / sum[2]));
            row.addProperty("readings", String.valueOf(sum[2]));
            row.addProperty("over_rpm_count", String.valueOf(sum[3]));
            list.add(row);
        });
        return report(r, list);
    }

    private Object rpmDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject reading : inPeriod("rpm_readings", "time", vehicles(r, r.get("vehicle_id")), r)) {
            list.add(rpmRow(reading, "rpm", "speed", "location"));
        }
        return report(r, list);
    }

    /** Whether the id is among the request field's ids; "0" or none is all. */
    private static boolean among(StubServer.Request r, String field, JsonElement id) {
        String ids = r.get(field);
        return ids.isEmpty() || ids.equals("0") || Arrays.asList(ids.split(",")).contains(id.getAsString());
    }

    /** The tire's events, oldest first. */
    private List<JsonObject> tireEvents(JsonObject tire) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : server.table("tire_events")) {
            if (e.getAsJsonObject().get("tire_id").equals(tire.get("tire_id"))) {
                events.add(e.getAsJsonObject());
            }
        }
        events.sort((a, b) -> Long.compare(at(a, "time"), at(b, "time")));
        return events;
    }

    /** The tires on the user's vehicles of the chosen companies, branches and brand (0 all). */
    private Object tireSummary(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, "");
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("tires")) {
            JsonObject tire = e.getAsJsonObject();
            JsonObject vehicle = vehicle(vehicles, tire.get("vehicle_id").getAsInt());
            long brand = r.getLong("tire_brand_id");
            if (vehicle == null || !among(r, "company_ids", vehicle.get("company_id")) || !among(r, "branch_ids", vehicle.get("branch_id"))
                || brand > 0 && brand != tire.get("tire_brand_id").getAsLong()) {
                continue;
            }
            List<JsonObject> events = tireEvents(tire);
            JsonObject row = new JsonObject();
            row.add("tire_id", tire.get("tire_id"));
            row.add("serial_no", tire.get("serial_no"));
            row.add("brand", server.find("tire_brands", "tire_brand_id", tire.get("tire_brand_id").getAsString()).get("tire_brand_name"));
            row.add("vehicle_no", vehicle.get("vehicle_no"));
            row.add("tire_position", tire.get("position"));
            row.addProperty("total_events", String.valueOf(events.size()));
            row.add("last_event", events.isEmpty() ? null : events.get(events.size() - 1).get("event"));
            list.add(row);
        }
        return report(r, list);
    }

    private Object tireDetail(StubServer.Request r) {
        JsonObject tire = server.find("tires", "tire_id", r.get("tire_id"));
        JsonArray vehicles = vehicles(r, "");
        if (tire == null || vehicle(vehicles, tire.get("vehicle_id").getAsInt()) == null) {
            return StubServer.failure("No such tire");
        }
        JsonArray list = new JsonArray();
        for (JsonObject event : tireEvents(tire)) {
            JsonObject row = new JsonObject();
            row.addProperty("event_date", format(at(event, "time")));
            row.add("event", event.get("event"));
            row.add("vehicle_no", vehicle(vehicles, tire.get("vehicle_id").getAsInt()).get("vehicle_no"));
            row.add("tire_position", tire.get("position"));
            row.add("event_by", event.get("by"));
            row.add("description", event.get("description"));
            list.add(row);
        }
        return report(r, list);
    }

    /**
     * The chosen vehicles' fuel trips in the period, of the chosen vehicle type (the index-th
     * category of the user's vehicles; 0 or none: all), costed at the seeded fuel price.
     */
    private Object fuelTripCost(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        List<String> types = new ArrayList<>();
        for (JsonElement e : server.table("vehicles")) {
            String type = e.getAsJsonObject().get("category").getAsString();
            if (e.getAsJsonObject().get("user_id").getAsString().equals(r.get("user_id")) && !types.contains(type)) {
                types.add(type);
            }
        }
        long index = r.getLong("type_index");
        double price = server.data.get("fuel_price").getAsDouble();
        JsonArray list = new JsonArray();
        for (JsonObject trip : inPeriod("fuel_trips", "start", vehicles, r)) {
            String type = server.find("vehicles", "vehicle_id", trip.get("vehicle_id").getAsString()).get("category").getAsString();
            if (index > 0 && (index > types.size() || !types.get((int) index - 1).equals(type))) {
                continue;
            }
            JsonObject vehicle = vehicle(vehicles, trip.get("vehicle_id").getAsInt());
            double fuel = trip.get("fuel_used").getAsDouble();
            JsonObject row = new JsonObject();
            row.add("vehicle_no", vehicle.get("vehicle_no"));
            row.add("vehicle_id", vehicle.get("vehicle_id"));
            row.addProperty("vehicle_type", type);
            row.addProperty("speed_unit", "km/h");
            row.addProperty("from_millis", at(trip, "start"));
            row.addProperty("to_millis", at(trip, "end"));
            row.addProperty("start_time", format(at(trip, "start")));
            row.addProperty("end_time", format(at(trip, "end")));
            row.addProperty("distance", km(trip.get("distance").getAsDouble()));
            row.addProperty("fuel_used", km(fuel));
            row.addProperty("fuel_cost", String.format(Locale.ENGLISH, "%.2f", fuel * price));
            list.add(row);
        }
        return report(r, list);
    }

    /** The vehicle's fuel trips in the period, numbered, with their end odometer, times, and cost at the seeded fuel price. */
    private Object fuelTripDetail(StubServer.Request r) {
        double price = server.data.get("fuel_price").getAsDouble();
        JsonArray trips = new JsonArray();
        for (JsonObject trip : inPeriod("fuel_trips", "start", vehicles(r, r.get("vehicle_id")), r)) {
            String[] start = format(at(trip, "start")).split(" ");
            String[] end = format(at(trip, "end")).split(" ");
            double distance = trip.get("distance").getAsDouble();
            double fuel = trip.get("fuel_used").getAsDouble();
            JsonObject row = new JsonObject();
            row.addProperty("trip_no", trips.size() + 1);
            row.add("driver_name", trip.get("driver"));
            row.addProperty("start_date", start[0]);
            row.addProperty("start_time", start[1]);
            row.add("start_location", trip.get("start_location"));
            row.addProperty("end_date", end[0]);
            row.addProperty("end_time", end[1]);
            row.add("end_location", trip.get("end_location"));
            row.add("start_odometer", trip.get("odometer"));
            row.addProperty("end_odometer", trip.get("odometer").getAsDouble() + distance);
            row.addProperty("travel_distance", distance);
            row.addProperty("distance_unit", "km");
            row.addProperty("travel_duration", hours(at(trip, "end") - at(trip, "start")));
            row.addProperty("idle_time", hours(trip.get("idle_minutes").getAsLong() * 60_000));
            row.addProperty("stop_time", hours(trip.get("stop_minutes").getAsLong() * 60_000));
            row.add("alerts", trip.get("alerts"));
            row.addProperty("fuel_usage", km(fuel));
            row.addProperty("fuel_unit", "L");
            row.addProperty("fuel_cost", String.format(Locale.ENGLISH, "%.2f", fuel * price));
            row.addProperty("currency_unit", "INR");
            row.add("lat", trip.get("lat"));
            row.add("lon", trip.get("lng"));
            trips.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("trip_data", trips);
        return server.find("users", "user_id", r.get("user_id")) == null ? StubServer.failure("Invalid user") : StubServer.success("", data);
    }

    /** The user's drivers. */
    private Object drivers(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("drivers")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(r.get("user_id"))) {
                list.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.add("driver_data", list);
        return server.find("users", "user_id", r.get("user_id")) == null ? StubServer.failure("Invalid user") : StubServer.success("", data);
    }

    /** The ADAS events of the user's vehicles in the period, of the chosen companies, branches, event kinds and drivers. */
    private List<JsonObject> adasEvents(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, "");
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject event : inPeriod("adas_events", "time", vehicles, r)) {
            JsonObject vehicle = vehicle(vehicles, event.get("vehicle_id").getAsInt());
            if (among(r, "company_ids", vehicle.get("company_id")) && among(r, "branch_ids", vehicle.get("branch_id"))
                && among(r, "adas_event_ids", event.get("adas_event_id")) && among(r, "driver_ids", event.get("driver_id"))) {
                events.add(event);
            }
        }
        return events;
    }

    /** The events counted by company, branch, driver and event kind, with their total duration. */
    private Object adasSummary(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, "");
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject event : adasEvents(r)) {
            JsonObject vehicle = vehicle(vehicles, event.get("vehicle_id").getAsInt());
            JsonObject kind = server.find("adas_event_kinds", "adas_event_id", event.get("adas_event_id").getAsString());
            JsonObject driver = server.find("drivers", "driver_id", event.get("driver_id").getAsString());
            JsonObject row = rows.computeIfAbsent(vehicle.get("company_id") + "/" + vehicle.get("branch_id") + "/"
                + event.get("driver_id") + "/" + event.get("adas_event_id"), k -> {
                JsonObject o = new JsonObject();
                o.add("company", server.find("companies", "company_id", vehicle.get("company_id").getAsString()).get("name"));
                o.addProperty("branch", "Branch " + vehicle.get("branch_id").getAsString());
                o.add("driver_name", driver.get("driver_name"));
                o.add("adas_event_1", kind.get("adas_event"));
                o.addProperty("total_count", 0);
                o.addProperty("seconds", 0);
                o.add("company_id", vehicle.get("company_id"));
                o.add("branch_id", vehicle.get("branch_id"));
                o.add("driver_id", event.get("driver_id"));
                o.add("adas_event_id", event.get("adas_event_id"));
                return o;
            });
            row.addProperty("total_count", row.get("total_count").getAsInt() + 1);
            row.addProperty("seconds", row.get("seconds").getAsInt() + event.get("seconds").getAsInt());
            row.addProperty("event_duration", hours(row.get("seconds").getAsLong() * 1000) + ":"
                + String.format(Locale.ENGLISH, "%02d", row.get("seconds").getAsInt() % 60));
        }
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        Object answer = report(r, list);
        if (answer instanceof JsonObject && ((JsonObject) answer).has("data")) {
            JsonObject data = new JsonObject();
            data.add("adas_event_summary", list);
            ((JsonObject) answer).add("data", data);
        }
        return answer;
    }

    /** The events of one summary row, each with its image (made here, a square of the event's colour) and video address. */
    private Object adasDetail(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, "");
        JsonArray list = new JsonArray();
        for (JsonObject event : adasEvents(r)) {
            JsonObject vehicle = vehicle(vehicles, event.get("vehicle_id").getAsInt());
            if (!vehicle.get("company_id").getAsString().equals(r.get("company_id")) || !vehicle.get("branch_id").getAsString().equals(r.get("branch_id"))
                || !event.get("driver_id").getAsString().equals(r.get("driver_id")) || !event.get("adas_event_id").getAsString().equals(r.get("adas_event_id"))) {
                continue;
            }
            String name = "adas_" + event.get("event_id").getAsString();
            server.uploads.computeIfAbsent(name + ".png", k -> image(event.get("color").getAsString()));
            JsonObject row = new JsonObject();
            row.add("vehicle_number", vehicle.get("vehicle_no"));
            row.addProperty("event_time", format(at(event, "time")));
            row.add("adas_event", server.find("adas_event_kinds", "adas_event_id", event.get("adas_event_id").getAsString()).get("adas_event"));
            row.add("driver_name", server.find("drivers", "driver_id", event.get("driver_id").getAsString()).get("driver_name"));
            row.add("location", event.get("location"));
            row.add("comment", event.get("comment"));
            row.add("color", event.get("color"));
            row.addProperty("image_path", "http://" + r.host + "/vts/files/" + name + ".png");
            row.addProperty("video_path", "http://" + r.host + "/vts/files/" + name + ".mp4");
            list.add(row);
        }
        return report(r, list);
    }

    /** A small PNG image: a square of the colour ("red", else green). */
    private static byte[] image(String color) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color.equals("red") ? 0xC62828 : 0x2E7D32);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The user's schedules of one report screen. */
    private Object scheduleReports(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("schedule_reports")) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("user_id").getAsString().equals(r.get("user_id")) && x.get("screen_id").getAsString().equals(r.get("screen_id"))) {
                list.add(x);
            }
        }
        return report(r, list);
    }

    /** Schedule id 0 adds a schedule to the report screen; another id edits the user's schedule of that id. */
    private Object saveScheduleReport(StubServer.Request r) {
        if (server.find("users", "user_id", r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        JsonArray table = server.table("schedule_reports");
        JsonObject schedule = null;
        if (r.getLong("schedule_id") == 0) {
            schedule = new JsonObject();
            schedule.addProperty("schedule_id", table.size() + 1);
            schedule.addProperty("user_id", r.get("user_id"));
            schedule.addProperty("screen_id", r.get("screen_id"));
            table.add(schedule);
        } else {
            for (JsonElement e : table) {
                JsonObject x = e.getAsJsonObject();
                if (x.get("schedule_id").getAsString().equals(r.get("schedule_id")) && x.get("user_id").getAsString().equals(r.get("user_id"))) {
                    schedule = x;
                }
            }
            if (schedule == null) {
                return StubServer.failure("No such schedule");
            }
        }
        schedule.addProperty("report_name", r.get("report_name"));
        schedule.addProperty("vehicle_ids", r.get("vehicle_ids"));
        schedule.addProperty("period", r.getLong("period"));
        schedule.addProperty("email", r.get("email"));
        return StubServer.success("Schedule saved", schedule);
    }

    /** When the user's scheduled command was sent within the period ("yyyy-MM-dd HH:mm:ss"), as its history lists it. */
    private Object scheduleCommandHistory(StubServer.Request r) {
        JsonObject command = server.find("schedule_commands", "schedule_command_id", r.get("schedule_command_id"));
        if (command == null || !command.get("user_id").getAsString().equals(r.get("user_id"))) {
            return report(r, new JsonArray());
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
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("schedule_command_sends")) {
            JsonObject x = e.getAsJsonObject();
            long sent = at(x, "time");
            if (x.get("schedule_command_id").getAsString().equals(r.get("schedule_command_id")) && sent >= from && sent <= to) {
                JsonObject row = new JsonObject();
                row.add("object_name", command.get("object_name"));
                row.addProperty("sent_time", format(sent));
                row.add("mail_status", x.get("mail_status"));
                row.add("reason", x.get("reason"));
                list.add(row);
            }
        }
        return report(r, list);
    }

    /** Keeps the conditions (a JSON list) of the user's scheduled command. */
    private Object saveScheduleCommandConditions(StubServer.Request r) {
        JsonObject command = server.find("schedule_commands", "schedule_command_id", r.get("schedule_command_id"));
        if (server.find("users", "user_id", r.get("user_id")) == null || command == null
            || !command.get("user_id").getAsString().equals(r.get("user_id"))) {
            return StubServer.failure("No such command");
        }
        command.add("conditions", JsonParser.parseString(r.get("conditions")));
        return StubServer.success("Conditions saved", new JsonObject());
    }

    /** Running, idle and stop minutes of the vehicles' days in the period: a row a day, or a row a vehicle. */
    private Object efficiency(StubServer.Request r, String ids, boolean daily) {
        JsonArray vehicles = vehicles(r, ids);
        Map<Object, int[]> minutes = new LinkedHashMap<>();
        Map<Object, Double> distances = new LinkedHashMap<>();
        Map<Object, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject day : inPeriod("details2_efficiency", "time", vehicles, r)) {
            JsonObject vehicle = vehicle(vehicles, day.get("vehicle_id").getAsInt());
            Object key = daily ? day : vehicle;
            JsonObject row = rows.computeIfAbsent(key, k -> new JsonObject());
            if (daily) {
                row.addProperty("date", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(at(day, "time")));
            } else {
                row.add("vehicle_id", vehicle.get("vehicle_id"));
                row.add("vehicle_no", vehicle.get("vehicle_no"));
            }
            int[] m = minutes.computeIfAbsent(key, k -> new int[3]);
            m[0] += day.get("running").getAsInt();
            m[1] += day.get("idle").getAsInt();
            m[2] += day.get("stop").getAsInt();
            distances.merge(key, day.get("distance").getAsDouble(), Double::sum);
            row.addProperty("running", hours(m[0] * 60_000L));
            row.addProperty("idle", hours(m[1] * 60_000L));
            row.addProperty("stop", hours(m[2] * 60_000L));
            row.addProperty("distance", km(distances.get(key)));
            row.addProperty("efficiency", String.valueOf(m[0] * 100 / Math.max(1, m[0] + m[1])));
        }
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        return report(r, list);
    }

    /** Each driver's violations in the period; its p_id names the driver and the period for the detail. */
    private Object ecoDrivingSummary(StubServer.Request r) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        Map<String, Map<String, int[]>> counts = new LinkedHashMap<>();
        for (JsonObject event : inPeriod("details2_eco_events", "time", vehicles(r, r.get("vehicle_ids")), r)) {
            String driver = event.get("driver").getAsString();
            JsonObject row = rows.computeIfAbsent(driver, k -> new JsonObject());
            row.addProperty("driver_name", driver);
            row.addProperty("p_id", driver + "|" + r.get("from_date") + "|" + r.get("to_date"));
            int[] c = counts.computeIfAbsent(driver, k -> new LinkedHashMap<>())
                .computeIfAbsent(event.get("violation").getAsString(), k -> new int[2]);
            c[0]++;
            c[1] += event.get("penalty").getAsInt();
        }
        JsonArray list = new JsonArray();
        rows.forEach((driver, row) -> {
            JsonArray violations = new JsonArray();
            int total = 0;
            int penalty = 0;
            for (Map.Entry<String, int[]> c : counts.get(driver).entrySet()) {
                JsonObject v = new JsonObject();
                v.addProperty("violation", c.getKey());
                v.addProperty("count", String.valueOf(c.getValue()[0]));
                v.addProperty("penalty", String.valueOf(c.getValue()[1]));
                violations.add(v);
                total += c.getValue()[0];
                penalty += c.getValue()[1];
            }
            row.addProperty("rating", Math.max(1, 5 - penalty / 10));
            row.addProperty("total_violation", String.valueOf(total));
            row.add("violations", violations);
            list.add(row);
        });
        return report(r, list);
    }

    /** The violations of the driver in the period that the summary's p_id names. */
    private Object ecoDrivingDetail(StubServer.Request r) {
        String[] id = r.get("p_id").split("\\|");
        JsonArray vehicles = vehicles(r, "");
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("details2_eco_events")) {
            JsonObject event = e.getAsJsonObject();
            long time = at(event, "time");
            if (id.length == 3 && event.get("driver").getAsString().equals(id[0]) && time >= parse(id[1]) && time <= parse(id[2])
                && vehicle(vehicles, event.get("vehicle_id").getAsInt()) != null) {
                JsonObject row = event.deepCopy();
                row.addProperty("date_time", format(time));
                list.add(row);
            }
        }
        return report(r, list);
    }

    /** Each vehicle's count of abnormal fills and drains in the period. */
    private Object fuelAbnormalSummary(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        Map<JsonObject, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject event : inPeriod("details2_fuel_events", "start", vehicles, r)) {
            JsonObject vehicle = vehicle(vehicles, event.get("vehicle_id").getAsInt());
            JsonObject row = rows.computeIfAbsent(vehicle, v -> {
                JsonObject o = new JsonObject();
                o.add("vehicle_id", v.get("vehicle_id"));
                o.add("vehicle_no", v.get("vehicle_no"));
                o.addProperty("speed_unit", "km/h");
                o.addProperty("fill_count", "0");
                o.addProperty("drain_count", "0");
                return o;
            });
            String count = event.get("event").getAsString().equals("Fill") ? "fill_count" : "drain_count";
            row.addProperty(count, String.valueOf(row.get(count).getAsInt() + 1));
        }
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        return report(r, list);
    }

    /** The vehicle's abnormal fuel events in the period, with their spans. */
    private Object fuelAbnormalDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject event : inPeriod("details2_fuel_events", "start", vehicles(r, r.get("vehicle_id")), r)) {
            JsonObject row = new JsonObject();
            row.addProperty("start_time", format(at(event, "start")));
            row.add("event", event.get("event"));
            row.addProperty("quantity", km(event.get("quantity").getAsDouble()));
            row.add("location", event.get("location"));
            row.addProperty("from_millis", at(event, "start"));
            row.addProperty("to_millis", at(event, "end"));
            row.add("trip_id", event.get("trip_id"));
            list.add(row);
        }
        return report(r, list);
    }

    /* Detail reports with plain vehicle summaries: each vehicle's rows of the period, and the rows of one vehicle. */

    /** The asked vehicles with rows of the table (time field) in the period, and how many. */
    private Object vehicleCounts(StubServer.Request r, String table, String time) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        List<JsonObject> rows = inPeriod(table, time, vehicles, r);
        JsonArray list = new JsonArray();
        for (JsonElement e : vehicles) {
            int count = of(rows, e.getAsJsonObject().get("vehicle_id").getAsInt()).size();
            if (count > 0) {
                JsonObject row = new JsonObject();
                row.add("vehicle_id", e.getAsJsonObject().get("vehicle_id"));
                row.add("vehicle_no", e.getAsJsonObject().get("vehicle_no"));
                row.addProperty("count", String.valueOf(count));
                list.add(row);
            }
        }
        return report(r, list);
    }

    private Object ignitionDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject on : inPeriod("d1_ignitions", "start", vehicles(r, r.get("vehicle_id")), r)) {
            long start = at(on, "start");
            long end = at(on, "end");
            long idle = on.get("idle_minutes").getAsLong() * 60_000;
            JsonObject row = new JsonObject();
            row.addProperty("start_time", format(start));
            row.add("start_location", on.get("start_location"));
            row.addProperty("end_time", format(end));
            row.add("end_location", on.get("end_location"));
            row.addProperty("running", hours(end - start - idle));
            row.addProperty("idle", hours(idle));
            row.addProperty("start_millis", start);
            row.addProperty("reach_millis", end);
            row.add("lat", on.get("lat"));
            row.add("lon", on.get("lon"));
            list.add(row);
        }
        return report(r, list);
    }

    private Object inactiveDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        for (JsonObject stood : inPeriod("d1_inactives", "start", vehicles(r, r.get("vehicle_id")), r)) {
            JsonObject row = new JsonObject();
            row.addProperty("start_date", day.format(at(stood, "start")));
            row.addProperty("start_time", time.format(at(stood, "start")));
            row.addProperty("end_date", day.format(at(stood, "end")));
            row.addProperty("end_time", time.format(at(stood, "end")));
            row.addProperty("inactive_duration", hours(at(stood, "end") - at(stood, "start")));
            for (String field : new String[] {"location", "active_location", "driver", "lat", "lon"}) {
                row.add(field, stood.get(field));
            }
            list.add(row);
        }
        return report(r, list);
    }

    private Object stoppageDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject stop : inPeriod("d1_stops", "arrival", vehicles(r, r.get("vehicle_id")), r)) {
            JsonObject row = new JsonObject();
            row.addProperty("stop_no", String.valueOf(list.size() + 1));
            row.addProperty("arrival", format(at(stop, "arrival")));
            row.addProperty("departure", format(at(stop, "departure")));
            row.addProperty("parking", hours(at(stop, "departure") - at(stop, "arrival")));
            for (String field : new String[] {"location", "lat", "lon"}) {
                row.add(field, stop.get(field));
            }
            list.add(row);
        }
        return report(r, list);
    }

    /** A lock or unlock, with how long it held until the vehicle's next one (to the request's end for its last). */
    private Object lockUnlockDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        List<JsonObject> locks = inPeriod("d1_locks", "at", vehicles(r, r.get("vehicle_id")), r);
        for (int i = 0; i < locks.size(); i++) {
            JsonObject lock = locks.get(i);
            long until = i + 1 < locks.size() ? at(locks.get(i + 1), "at") : Math.min(parse(r.get("to_date")), System.currentTimeMillis());
            JsonObject row = new JsonObject();
            row.addProperty("date_time", format(at(lock, "at")));
            row.addProperty("duration", hours(until - at(lock, "at")));
            for (String field : new String[] {"status", "location", "lat", "lon"}) {
                row.add(field, lock.get(field));
            }
            list.add(row);
        }
        return report(r, list);
    }

    private Object violationDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        JsonArray vehicles = vehicles(r, r.get("vehicle_id"));
        for (JsonObject violation : inPeriod("d1_violations", "at", vehicles, r)) {
            JsonObject row = new JsonObject();
            row.addProperty("date", day.format(at(violation, "at")));
            row.addProperty("time", time.format(at(violation, "at")));
            row.addProperty("duration", hours(violation.get("minutes").getAsLong() * 60_000));
            row.add("object_status", vehicle(vehicles, violation.get("vehicle_id").getAsInt()).get("vehicle_status"));
            for (String field : new String[] {"event_id", "event_type", "location", "lat", "lon"}) {
                row.add(field, violation.get(field));
            }
            list.add(row);
        }
        return report(r, list);
    }

    /** Each asked vehicle's visits to each POI in the period. */
    private Object poiSummary(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject visit : inPeriod("d1_poi_visits", "arrival", vehicles, r)) {
            JsonObject row = rows.computeIfAbsent(visit.get("vehicle_id") + "/" + visit.get("poi_id"), k -> {
                JsonObject o = new JsonObject();
                o.add("vehicle_id", visit.get("vehicle_id"));
                o.add("vehicle_no", vehicle(vehicles, visit.get("vehicle_id").getAsInt()).get("vehicle_no"));
                o.add("poi_id", visit.get("poi_id"));
                o.add("poi_type", visit.get("poi_type"));
                o.addProperty("visited", "0");
                return o;
            });
            row.addProperty("visited", String.valueOf(row.get("visited").getAsInt() + 1));
        }
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        return report(r, list);
    }

    private Object poiDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject visit : inPeriod("d1_poi_visits", "arrival", vehicles(r, r.get("vehicle_id")), r)) {
            if (visit.get("poi_id").getAsString().equals(r.get("poi_id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("start_date", format(at(visit, "arrival")));
                row.addProperty("end_date", format(at(visit, "departure")));
                row.addProperty("duration", hours(at(visit, "departure") - at(visit, "arrival")));
                for (String field : new String[] {"driver", "location", "lat", "lon"}) {
                    row.add(field, visit.get(field));
                }
                list.add(row);
            }
        }
        return report(r, list);
    }

    private Object smsEmailDetail(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject alert : inPeriod("d1_sent_alerts", "at", vehicles(r, r.get("vehicle_id")), r)) {
            JsonObject row = new JsonObject();
            row.addProperty("date_time", format(at(alert, "at")));
            row.addProperty("sms", alert.has("mobile"));
            row.addProperty("email", alert.has("email_to"));
            for (String field : new String[] {"alert", "mobile", "email_to"}) {
                if (alert.has(field)) {
                    row.add(field, alert.get(field));
                }
            }
            list.add(row);
        }
        return report(r, list);
    }

    // Vehicle tire allocation: the vehicles with tires, and a vehicle's tires with their events

    /** The chosen vehicles that have tires, with how many. */
    private Object vehicleTireSummary(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : vehicles(r, r.get("vehicle_ids"))) {
            int count = vehicleTires(e.getAsJsonObject().get("vehicle_id")).size();
            if (count > 0) {
                JsonObject row = new JsonObject();
                row.add("vehicle_id", e.getAsJsonObject().get("vehicle_id"));
                row.add("vehicle_no", e.getAsJsonObject().get("vehicle_no"));
                row.addProperty("count", String.valueOf(count));
                list.add(row);
            }
        }
        return report(r, list);
    }

    private List<JsonObject> vehicleTires(JsonElement vehicleId) {
        List<JsonObject> tires = new ArrayList<>();
        for (JsonElement e : server.table("tires")) {
            if (e.getAsJsonObject().get("vehicle_id").equals(vehicleId)) {
                tires.add(e.getAsJsonObject());
            }
        }
        return tires;
    }

    /** The tires of one of the user's vehicles, with the count of their events and the last. */
    private Object vehicleTireEvents(StubServer.Request r) {
        JsonObject vehicle = vehicle(vehicles(r, ""), (int) r.getLong("vehicle_id"));
        if (vehicle == null) {
            return StubServer.failure("No such vehicle");
        }
        JsonArray list = new JsonArray();
        for (JsonObject tire : vehicleTires(vehicle.get("vehicle_id"))) {
            List<JsonObject> events = tireEvents(tire);
            JsonObject row = new JsonObject();
            row.add("tire_id", tire.get("tire_id"));
            row.add("serial_no", tire.get("serial_no"));
            row.add("brand", server.find("tire_brands", "tire_brand_id", tire.get("tire_brand_id").getAsString()).get("tire_brand_name"));
            row.add("tire_position", tire.get("position"));
            row.addProperty("total_events", String.valueOf(events.size()));
            row.add("last_event", events.isEmpty() ? null : events.get(events.size() - 1).get("event"));
            list.add(row);
        }
        return report(r, list);
    }

    // Vehicle utilization (a vehicle's trips) and vehicle cost (cost per km, day and hour by week)

    /** The trips of one of the user's vehicles that start in the period (asked as yyyy-MM-dd HH:mm:ss). */
    private Object vehicleUtilizationDetail(StubServer.Request r) {
        JsonObject vehicle = vehicle(vehicles(r, ""), (int) r.getLong("vehicle_id"));
        if (vehicle == null) {
            return StubServer.failure("No such vehicle");
        }
        long from;
        long to;
        try {
            SimpleDateFormat asked = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            from = asked.parse(r.get("from_date")).getTime();
            to = asked.parse(r.get("to_date")).getTime();
        } catch (ParseException e) {
            return StubServer.failure("Invalid period");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : server.table("w11_trips")) {
            JsonObject trip = e.getAsJsonObject();
            long start = at(trip, "start");
            long end = at(trip, "end");
            if (trip.get("vehicle_id").equals(vehicle.get("vehicle_id")) && start >= from && start <= to) {
                JsonObject row = new JsonObject();
                row.add("vehicle_name", vehicle.get("vehicle_no"));
                row.addProperty("trip_number", items.size() + 1);
                row.add("start_location", trip.get("start_location"));
                row.add("end_location", trip.get("end_location"));
                row.addProperty("duration", hours(end - start));
                row.addProperty("running_time", hours(trip.get("running_minutes").getAsLong() * 60_000));
                row.add("distance", trip.get("distance"));
                row.add("vehicle_id", vehicle.get("vehicle_id"));
                row.addProperty("playback_from", start);
                row.addProperty("playback_to", end);
                items.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return StubServer.success("", data);
    }

    /**
     * The chosen vehicles with expenses in the period, how many, and for the week before last
     * (1), last week (2) and this week (3) the cost per km, per day and per running hour.
     */
    private Object vehicleCostSummary(StubServer.Request r) {
        JsonArray vehicles = vehicles(r, r.get("vehicle_ids"));
        List<JsonObject> inPeriod = inPeriod("w11_vehicle_costs", "time", vehicles, r);
        JsonArray list = new JsonArray();
        for (JsonElement e : vehicles) {
            int id = e.getAsJsonObject().get("vehicle_id").getAsInt();
            int count = of(inPeriod, id).size();
            if (count == 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("vehicle_id", id);
            row.add("vehicle_no", e.getAsJsonObject().get("vehicle_no"));
            row.addProperty("count", String.valueOf(count));
            for (int week = 1; week <= 3; week++) {
                double amount = 0;
                double distance = 0;
                double hours = 0;
                int entries = 0;
                for (JsonElement c : server.table("w11_vehicle_costs")) {
                    JsonObject cost = c.getAsJsonObject();
                    int day = cost.get("day").getAsInt();
                    if (cost.get("vehicle_id").getAsInt() == id && day <= (week - 3) * 7 && day > (week - 4) * 7) {
                        amount += cost.get("amount").getAsDouble();
                        distance += cost.get("distance").getAsDouble();
                        hours += cost.get("hours").getAsDouble();
                        entries++;
                    }
                }
                if (distance > 0) {
                    row.addProperty("cost_per_distance_" + week, Math.round(amount / distance * 100) / 100.0);
                }
                if (entries > 0) {
                    row.addProperty("cost_per_day_" + week, Math.round(amount / 7 * 100) / 100.0);
                }
                if (hours > 0) {
                    row.addProperty("cost_per_hour_" + week, Math.round(amount / hours * 100) / 100.0);
                }
            }
            list.add(row);
        }
        return report(r, list);
    }
}

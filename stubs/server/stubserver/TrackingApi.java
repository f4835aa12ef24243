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
        methods.put("getTrackingWidgets", this::trackingWidgets);
        methods.put("getTooltipOptions", this::tooltipOptions);
        methods.put("sendElockCommand", this::elockCommand);
        methods.put("getJobTabData", this::jobTabData);
        methods.put("getCurrentTripId", this::currentTripId);
        methods.put("getTripId", this::currentTripId);
        methods.put("getClassifyTripStatus", this::startTrip);
        methods.put("endTrip", this::endTrip);
        methods.put("setParkingMode", this::parkingMode);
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

    /** The user's vehicle of the request (tracking_vehicles), or null. */
    private JsonObject userVehicle(StubServer.Request r) {
        for (JsonElement e : server.table("tracking_vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("user_id").getAsString().equals(r.get("user_id"))
                && v.get("vehicle_id").getAsString().equals(r.get("vehicle_id"))) {
                return v;
            }
        }
        return null;
    }

    /** The row of an sv_ table for the vehicle, or an empty object. */
    private JsonObject forVehicle(String table, JsonObject vehicle) {
        JsonObject row = server.find(table, "vehicle_id", vehicle.get("vehicle_id").getAsString());
        return row == null ? new JsonObject() : row;
    }

    private static String text(JsonObject o, String field, String fallback) {
        return o.has(field) ? o.get(field).getAsString() : fallback;
    }

    /**
     * The tooltip of the asked vehicle: its info from its seeded position and status, its widgets
     * (only the asked categories when category_id is given) and the location options. A running
     * vehicle with a seeded route moves to the route's next point at each call, and keeps it.
     */
    private Object trackingWidgets(StubServer.Request r) {
        JsonObject v = userVehicle(r);
        if (v == null) {
            return StubServer.failure("Vehicle not found");
        }
        JsonObject route = server.find("sv_routes", "vehicle_id", r.get("vehicle_id"));
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        if (route != null && v.get("status").getAsString().equals("RUNNING")) {
            JsonArray points = route.getAsJsonArray("points");
            int next = (route.has("at") ? route.get("at").getAsInt() + 1 : 1) % points.size();
            route.addProperty("at", next);
            v.addProperty("lat", points.get(next).getAsJsonArray().get(0).getAsString());
            v.addProperty("lon", points.get(next).getAsJsonArray().get(1).getAsString());
            v.addProperty("data_received_time", now.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss")));
        }
        JsonObject seeded = forVehicle("sv_vehicle_info", v);
        JsonObject info = new JsonObject();
        info.add("vehicle_id", v.get("vehicle_id"));
        info.addProperty("imei_no", seeded.has("imei_no") ? seeded.get("imei_no").getAsLong() : 0L);
        info.add("vehicle_name", v.get("vehicle_number"));
        info.add("vehicle_type", v.get("vehicle_type"));
        info.addProperty("vehicle_status", v.get("status").getAsString().toLowerCase(java.util.Locale.ENGLISH));
        info.addProperty("lat", v.get("lat").getAsDouble());
        info.addProperty("lng", v.get("lon").getAsDouble());
        info.addProperty("speed", v.get("speed").getAsDouble());
        info.add("location", v.get("location"));
        info.add("data_received_time", v.get("data_received_time"));
        String time = v.get("data_received_time").getAsString();
        long millis = 0;
        if (time.matches("\\d{2}:\\d{2}(:\\d{2})?")) {
            millis = now.toLocalDate().atTime(java.time.LocalTime.parse(time))
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        info.addProperty("data_received_millis", millis);
        info.addProperty("data_received_millis_utc", millis);
        for (String field : new String[] {"angle", "speed_unit", "distance_unit", "trip_distance", "trip_duration", "msg_status", "mode_id"}) {
            if (seeded.has(field)) {
                info.add(field, seeded.get(field));
            }
        }
        String categories = r.get("category_id");
        List<String> asked = categories.isEmpty() ? null : Arrays.asList(categories.split(","));
        JsonArray widgets = new JsonArray();
        for (JsonElement e : server.table("sv_widgets")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("vehicle_id").getAsString().equals(r.get("vehicle_id"))
                && (asked == null || asked.contains(w.get("category_id").getAsString()))) {
                widgets.add(w);
            }
        }
        JsonObject tooltip = new JsonObject();
        tooltip.add("vehicle_info", info);
        tooltip.add("widget_data", widgets);
        tooltip.add("options", server.table("sv_location_options"));
        JsonArray sensors = new JsonArray();
        for (String sensor : new String[] {"ignition_status", "power_status", "ac", "gps_status"}) {
            JsonObject s = new JsonObject();
            s.addProperty("label", sensor + ": " + text(v, sensor, "--"));
            sensors.add(s);
        }
        tooltip.add("sensor_data", sensors);
        return StubServer.success("", tooltip);
    }

    /** The menu options the vehicle is allowed, with its command and sharing settings. */
    private Object tooltipOptions(StubServer.Request r) {
        JsonObject v = userVehicle(r);
        if (v == null) {
            return StubServer.failure("Vehicle not found");
        }
        JsonObject config = forVehicle("sv_vehicle_config", v);
        List<String> allowed = new java.util.ArrayList<>();
        if (config.has("option_ids")) {
            for (JsonElement id : config.getAsJsonArray("option_ids")) {
                allowed.add(id.getAsString());
            }
        }
        JsonArray options = new JsonArray();
        for (JsonElement e : server.table("sv_menu_options")) {
            if (allowed.contains(e.getAsJsonObject().get("id").getAsString())) {
                options.add(e);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("options", options);
        answer.add("config_data", config.has("config_data") ? config.get("config_data") : new JsonObject());
        answer.addProperty("immobilize_type", text(config, "immobilize_type", ""));
        answer.add("video_data", new JsonObject());
        return StubServer.success("", answer);
    }

    /** Queues an e-lock command for the vehicle's device, kept in sv_commands. */
    private Object elockCommand(StubServer.Request r) {
        JsonObject v = userVehicle(r);
        if (v == null) {
            return StubServer.failure("Vehicle not found");
        }
        JsonObject command = new JsonObject();
        command.addProperty("command_id", server.nextId("sv_commands", "command_id", 1));
        command.add("vehicle_id", v.get("vehicle_id"));
        command.addProperty("imei_no", r.get("imei_no"));
        command.addProperty("command", r.get("command"));
        server.table("sv_commands").add(command);
        return StubServer.success("Command added successfully", command);
    }

    /** The vehicle's job with its point counts and checkpoints; not on a job when none is seeded. */
    private Object jobTabData(StubServer.Request r) {
        JsonObject v = userVehicle(r);
        if (v == null) {
            return StubServer.failure("Vehicle not found");
        }
        JsonObject job = server.find("sv_jobs", "vehicle_id", r.get("vehicle_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("is_vehicle_on_job", job != null);
        if (job != null) {
            JsonArray points = job.getAsJsonArray("points");
            int visited = 0;
            for (JsonElement p : points) {
                visited += p.getAsJsonObject().get("point_status_id").getAsInt() == 1 ? 1 : 0;
            }
            JsonObject data = new JsonObject();
            data.add("job_name", job.get("job_name"));
            data.addProperty("job_total_point", points.size());
            data.addProperty("job_visited_point", visited);
            data.addProperty("job_upcoming_point", points.size() - visited);
            data.add("job_point_eta_required", job.get("eta_required"));
            data.add("points", points);
            answer.add("job_data", data);
        }
        return StubServer.success("", answer);
    }

    /** The user's open classified trip of the vehicle (sv_trips), or null. */
    private JsonObject openTrip(StubServer.Request r) {
        for (JsonElement e : server.table("sv_trips")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("user_id").getAsString().equals(r.get("user_id"))
                && t.get("vehicle_id").getAsString().equals(r.get("vehicle_id")) && !t.has("trip_end_time")) {
                return t;
            }
        }
        return null;
    }

    private static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm"));
    }

    /** The id of the vehicle's open classified trip, 0 when none is open. */
    private Object currentTripId(StubServer.Request r) {
        if (userVehicle(r) == null) {
            return StubServer.failure("Vehicle not found");
        }
        JsonObject trip = openTrip(r);
        JsonObject answer = new JsonObject();
        answer.addProperty("trip_id", trip == null ? 0 : trip.get("trip_id").getAsInt());
        return StubServer.success("", answer);
    }

    /** Starts a business (trip_type 1) or personal (0) trip at the vehicle's place; one open trip a vehicle. */
    private Object startTrip(StubServer.Request r) {
        JsonObject v = userVehicle(r);
        if (v == null) {
            return StubServer.failure("Vehicle not found");
        }
        if (openTrip(r) != null) {
            return StubServer.failure("A trip is already running");
        }
        JsonObject trip = new JsonObject();
        trip.addProperty("trip_id", server.nextId("sv_trips", "trip_id", 1));
        trip.addProperty("user_id", r.get("user_id"));
        trip.add("vehicle_id", v.get("vehicle_id"));
        trip.addProperty("trip_name", r.get("trip_name"));
        trip.addProperty("trip_status", r.get("trip_type").equals("1") ? "Business" : "Personal");
        trip.addProperty("trip_start_location", r.get("start_location"));
        trip.addProperty("trip_start_time", now());
        trip.add("start_lat", v.get("lat"));
        trip.add("start_lon", v.get("lon"));
        server.table("sv_trips").add(trip);
        JsonObject answer = new JsonObject();
        answer.add("trip_id", trip.get("trip_id"));
        return StubServer.success("Trip started", answer);
    }

    /** Ends the asked open trip at the vehicle's place; its distance is the straight line in km. */
    private Object endTrip(StubServer.Request r) {
        JsonObject v = userVehicle(r);
        JsonObject trip = openTrip(r);
        if (v == null || trip == null || !trip.get("trip_id").getAsString().equals(r.get("trip_id"))) {
            return StubServer.failure("Trip not found");
        }
        trip.addProperty("trip_end_location", r.get("end_location"));
        trip.addProperty("trip_end_time", now());
        double lat1 = Math.toRadians(trip.get("start_lat").getAsDouble());
        double lat2 = Math.toRadians(v.get("lat").getAsDouble());
        double dLon = Math.toRadians(v.get("lon").getAsDouble() - trip.get("start_lon").getAsDouble());
        double km = 6371 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon)));
        trip.addProperty("distance", String.format(java.util.Locale.ENGLISH, "%.2f", km));
        return StubServer.success("Trip ended", trip);
    }

    /** Turns parking mode on or off for the vehicle of the sent point (data: the app's JSON). */
    private Object parkingMode(StubServer.Request r) {
        JsonObject data = com.google.gson.JsonParser.parseString(r.get("data")).getAsJsonObject();
        JsonObject point = data.getAsJsonArray("vehicle_data").get(0).getAsJsonObject();
        JsonObject v = server.find("tracking_vehicles", "vehicle_id", point.get("index").getAsString());
        if (v == null) {
            return StubServer.failure("Vehicle not found");
        }
        v.addProperty("parking_mode", data.get("parking_mode").getAsInt());
        return StubServer.success("Parking mode updated", new JsonObject());
    }
}

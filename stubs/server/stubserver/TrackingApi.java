/*
 * Answers tracking requests from the StubServer's seeded in-memory JSON tables: register binds
 * request method names to handlers, with getCurrentTripId and getTripId sharing one handler and
 * getClassifyTripStatus starting a trip. Each handler first checks the user or the user's vehicle,
 * then filters rows by vehicle_id and wraps the built JSON in StubServer.success or failure.
 * Several handlers write back into the shared tables: a route position advances on each tooltip
 * call, e-lock commands and trips are appended, and trips are closed, parking mode is stored and
 * generated camera PNGs are cached in server.uploads. endTrip only closes the trip that startTrip
 * opened for the same user and vehicle. Seeded times are a day offset plus HH:mm, resolved against
 * the current date, so replay, clip and event periods move with today.
 */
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
        methods.put("getReplay", this::replay);
        methods.put("getTpmsData", this::tpms);
        methods.put("getObdParameters", this::obdParameters);
        methods.put("getCameraImages", this::cameraImages);
        methods.put("getVideoChannels", this::videoChannels);
        methods.put("getDashCamSnapshots", this::dashCamSnapshots);
        methods.put("getAdasDmsObjectDetail", this::adasDmsObjectDetail);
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
     * (only the asked categories when category_id is given; the geofence is the one that holds the
     * vehicle, where one does) and the location options. A running
     * vehicle with a seeded route moves to the route's next point at each call, and keeps it.
     */
    private Object trackingWidgets(StubServer.Request r) {
        JsonObject v = server.userVehicle(r);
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
                String fence = PlacesApi.geofenceAt(server.table("geofences"), v.get("lat").getAsDouble(), v.get("lon").getAsDouble());
                if (fence != null && w.has("widgets")) {
                    w = w.deepCopy();
                    for (JsonElement item : w.getAsJsonArray("widgets")) {
                        if (item.getAsJsonObject().get("key_item").getAsString().equals("geofence_name")) {
                            item.getAsJsonObject().addProperty("value", fence);
                        }
                    }
                }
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
        JsonObject v = server.userVehicle(r);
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
        answer.add("video_data", forVehicle("cam_video_data", v));
        return StubServer.success("", answer);
    }

    /** Queues an e-lock command for the vehicle's device, kept in sv_commands. */
    private Object elockCommand(StubServer.Request r) {
        JsonObject v = server.userVehicle(r);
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
        JsonObject v = server.userVehicle(r);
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
        if (server.userVehicle(r) == null) {
            return StubServer.failure("Vehicle not found");
        }
        JsonObject trip = openTrip(r);
        JsonObject answer = new JsonObject();
        answer.addProperty("trip_id", trip == null ? 0 : trip.get("trip_id").getAsInt());
        return StubServer.success("", answer);
    }

    /** Starts a business (trip_type 1) or personal (0) trip at the vehicle's place; one open trip a vehicle. */
    private Object startTrip(StubServer.Request r) {
        JsonObject v = server.userVehicle(r);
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
        JsonObject v = server.userVehicle(r);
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

    /** The vehicle's axles and their tyres' readings (pb_tpms). */
    private Object tpms(StubServer.Request r) {
        if (server.find("users", "user_id", r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        JsonArray wheels = new JsonArray();
        for (JsonElement e : server.table("pb_tpms")) {
            if (e.getAsJsonObject().get("vehicle_id").getAsString().equals(r.get("vehicle_id"))) {
                wheels.add(e);
            }
        }
        JsonObject item = new JsonObject();
        item.add("tpms_wheels", wheels);
        return StubServer.success("", item);
    }

    /** The vehicle's OBD readings, states and error codes (pb_obd). */
    private Object obdParameters(StubServer.Request r) {
        if (server.find("users", "user_id", r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        JsonObject obd = server.find("pb_obd", "vehicle_id", r.get("vehicle_id"));
        return StubServer.success("", obd == null ? new JsonObject() : obd);
    }

    /**
     * The latest pictures of the user's vehicle's camera (tt_camera_images), each a square of its
     * seeded colour served at vts/files/NAME; the path is given from the server's root.
     */
    private Object cameraImages(StubServer.Request r) {
        if (server.userVehicle(r) == null) {
            return StubServer.failure("Vehicle not found");
        }
        JsonArray images = new JsonArray();
        for (JsonElement e : server.table("tt_camera_images")) {
            JsonObject seeded = e.getAsJsonObject();
            if (seeded.get("vehicle_id").getAsString().equals(r.get("vehicle_id"))) {
                String name = "tt_camera_" + seeded.get("image_id").getAsString() + ".png";
                server.uploads.computeIfAbsent(name, k -> square(Integer.parseInt(seeded.get("color").getAsString(), 16)));
                JsonObject image = new JsonObject();
                image.addProperty("image_url", "vts/files/" + name);
                image.add("channel_name", seeded.get("channel_name"));
                image.add("image_caption", seeded.get("image_caption"));
                images.add(image);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("images", images);
        return StubServer.success("", answer);
    }

    /** A small PNG image: a square of the colour (0xRRGGBB). */
    private static byte[] square(int color) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color);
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

    /**
     * The channels of the vehicle's camera (cam_channels), each with its address of the asked type
     * (live, snapshot, recording) on the camera's stream server (cam_video_data).
     */
    private Object videoChannels(StubServer.Request r) {
        JsonObject v = server.userVehicle(r);
        if (v == null) {
            return StubServer.failure("Vehicle not found");
        }
        String server = text(forVehicle("cam_video_data", v), "stream_server", "");
        JsonArray channels = new JsonArray();
        for (JsonElement e : this.server.table("cam_channels")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("vehicle_id").getAsString().equals(r.get("vehicle_id"))) {
                JsonObject channel = new JsonObject();
                channel.add("channel_number", c.get("channel_number"));
                channel.add("channel_title", c.get("channel_title"));
                channel.addProperty("video_url", server + "/" + r.get("type") + "/" + r.get("vehicle_id") + "_" + c.get("channel_number").getAsString());
                channels.add(channel);
            }
        }
        return StubServer.success("", channels);
    }

    /** The clips of the user's vehicle's dash camera (dc_clips), newest first, each at vts/files/NAME. */
    private Object dashCamSnapshots(StubServer.Request r) {
        if (server.userVehicle(r) == null) {
            return StubServer.failure("Vehicle not found");
        }
        List<JsonObject> rows = rowsOf("dc_clips", r.get("vehicle_id"), Long.MIN_VALUE, Long.MAX_VALUE, "time");
        rows.sort(java.util.Comparator.comparingLong(row -> -at(row, "time")));
        JsonArray clips = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject clip = new JsonObject();
            clip.addProperty("inserted_time", dcTime(row));
            clip.addProperty("snapshot_url", "http://" + r.host + "/vts/files/" + row.get("file").getAsString());
            clips.add(clip);
        }
        return StubServer.success("", clips);
    }

    /** The user's vehicle's events of the event_type (ADAS or DMS) in the period (from_millis..to_millis), from dc_adas_dms_events. */
    private Object adasDmsObjectDetail(StubServer.Request r) {
        if (server.userVehicle(r) == null) {
            return StubServer.failure("Vehicle not found");
        }
        JsonArray events = new JsonArray();
        for (JsonObject row : rowsOf("dc_adas_dms_events", r.get("vehicle_id"), r.getLong("from_millis"), r.getLong("to_millis"), "time")) {
            if (row.get("event_type").getAsString().equals(r.get("event_type"))) {
                JsonObject event = new JsonObject();
                for (String field : new String[] {"driver", "event_name", "location", "event_type", "lat", "lon"}) {
                    event.add(field, row.get(field));
                }
                event.addProperty("event_time", dcTime(row));
                event.addProperty("video_url", "http://" + r.host + "/vts/files/" + row.get("video").getAsString());
                events.add(event);
            }
        }
        return StubServer.success("", events);
    }

    private static String dcTime(JsonObject row) {
        return new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm", java.util.Locale.ENGLISH).format(at(row, "time"));
    }
}

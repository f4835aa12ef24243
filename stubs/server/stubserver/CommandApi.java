/*
 * Handles the share, maintenance and port calls against the StubServer's tables once register has
 * put them in the method map. Each of the four handlers first checks server.userVehicle for the
 * request and fails without it. For an on or off command, sendPortCommand appends a pc_commands
 * row whether or not the vehicle has the port. When the port's widget exists and is not "NA", it
 * also rewrites that widget's value in place, so a later getPortCommands shows the new state with
 * that command first in its history.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * The single-vehicle screen's share, maintenance and port calls. The device command server, which
 * sends a command to the vehicle's device, cannot be had: this stands in for it, recording each
 * port command with its result (pc_commands) and flipping the port's state in the vehicle's
 * tooltip widgets (sv_widgets, category 76), where the tooltip reads it.
 */
final class CommandApi {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+");
    private static final Pattern MOBILE = Pattern.compile("\\+?\\d{10,13}");
    private final StubServer server;

    CommandApi(StubServer server) {
        this.server = server;
    }

    void register(Map<String, Function<StubServer.Request, Object>> methods) {
        methods.put("shareLocation", this::shareLocation);
        methods.put("getMaintenanceDetail", this::maintenanceDetail);
        methods.put("getPortCommands", this::portCommands);
        methods.put("sendPortCommand", this::sendPortCommand);
    }

    private static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss"));
    }

    /** Keeps a share of the vehicle's place with its recipients (sl_shares); each must be well formed. */
    private Object shareLocation(StubServer.Request r) {
        JsonObject v = server.userVehicle(r);
        if (v == null) {
            return StubServer.failure("Vehicle not found");
        }
        String[] emails = r.get("emails").isEmpty() ? new String[0] : r.get("emails").split(",");
        String[] mobiles = r.get("mobiles").isEmpty() ? new String[0] : r.get("mobiles").split(",");
        if (emails.length + mobiles.length == 0) {
            return StubServer.failure("No recipient given");
        }
        for (String email : emails) {
            if (!EMAIL.matcher(email).matches()) {
                return StubServer.failure("Invalid e-mail address: " + email);
            }
        }
        for (String mobile : mobiles) {
            if (!MOBILE.matcher(mobile).matches()) {
                return StubServer.failure("Invalid mobile number: " + mobile);
            }
        }
        JsonObject share = new JsonObject();
        share.addProperty("share_id", server.nextId("sl_shares", "share_id", 1));
        share.add("vehicle_id", v.get("vehicle_id"));
        share.addProperty("user_id", r.get("user_id"));
        share.addProperty("emails", r.get("emails"));
        share.addProperty("mobiles", r.get("mobiles"));
        share.addProperty("location", r.get("location"));
        share.addProperty("lat", r.get("lat"));
        share.addProperty("lng", r.get("lng"));
        share.addProperty("shared_at", now());
        server.table("sl_shares").add(share);
        return StubServer.success("Location of " + v.get("vehicle_number").getAsString() + " shared with "
            + (emails.length + mobiles.length) + " recipient(s)", share);
    }

    /** The vehicle's maintenance entries (mt_maintenance); one with no out time is still in maintenance. */
    private Object maintenanceDetail(StubServer.Request r) {
        if (server.userVehicle(r) == null) {
            return StubServer.failure("Vehicle not found");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.table("mt_maintenance")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("vehicle_id").getAsString().equals(r.get("vehicle_id"))) {
                JsonObject row = m.deepCopy();
                row.addProperty("is_vehicle_in_maintenance", m.get("out_time").getAsString().isEmpty());
                rows.add(row);
            }
        }
        return StubServer.success("", rows);
    }

    /** The vehicle's widget of the port (sv_widgets, category 76), or null where it has none. */
    private JsonObject portWidget(String vehicleId, String port) {
        for (JsonElement e : server.table("sv_widgets")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("vehicle_id").getAsString().equals(vehicleId) && row.get("category_id").getAsInt() == 76) {
                for (JsonElement w : row.getAsJsonArray("widgets")) {
                    if (w.getAsJsonObject().get("key_item").getAsString().equals(port)) {
                        return w.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** The port's state ("On", "Off", "NA") and its commands (pc_commands), latest first. */
    private JsonObject portData(String vehicleId, String port) {
        JsonObject widget = portWidget(vehicleId, port);
        JsonArray history = new JsonArray();
        JsonArray commands = server.table("pc_commands");
        for (int i = commands.size() - 1; i >= 0; i--) {
            JsonObject c = commands.get(i).getAsJsonObject();
            if (c.get("vehicle_id").getAsString().equals(vehicleId) && c.get("port").getAsString().equals(port)) {
                history.add(c);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("port_state", widget == null ? "NA" : widget.get("value").getAsString());
        data.add("history", history);
        return data;
    }

    private Object portCommands(StubServer.Request r) {
        if (server.userVehicle(r) == null) {
            return StubServer.failure("Vehicle not found");
        }
        return StubServer.success("", portData(r.get("vehicle_id"), r.get("port")));
    }

    /**
     * Sends "on" (lock) or "off" (unlock) to the port: recorded as a success that sets the port's
     * state where the vehicle has the port, else as a failure.
     */
    private Object sendPortCommand(StubServer.Request r) {
        if (server.userVehicle(r) == null) {
            return StubServer.failure("Vehicle not found");
        }
        String command = r.get("command").toLowerCase(Locale.ENGLISH);
        if (!command.equals("on") && !command.equals("off")) {
            return StubServer.failure("Unknown command");
        }
        String port = r.get("port");
        JsonObject widget = portWidget(r.get("vehicle_id"), port);
        boolean fitted = widget != null && !widget.get("value").getAsString().equalsIgnoreCase("NA");
        JsonObject user = server.find("users", "user_id", r.get("user_id"));
        JsonObject sent = new JsonObject();
        sent.addProperty("vehicle_id", r.get("vehicle_id"));
        sent.addProperty("port", port);
        sent.addProperty("imei_no", r.get("imei_no"));
        sent.addProperty("time", now());
        sent.addProperty("user_name", user == null ? "" : user.get("username").getAsString());
        sent.addProperty("status", fitted ? "SUCCESS" : "FAIL");
        sent.addProperty("command", command);
        sent.addProperty("remark", "M");
        server.table("pc_commands").add(sent);
        if (!fitted) {
            JsonObject answer = StubServer.failure("The vehicle has no " + port + " port");
            answer.add("data", portData(r.get("vehicle_id"), port));
            return answer;
        }
        widget.addProperty("value", command.equals("on") ? "On" : "Off");
        return StubServer.success((command.equals("on") ? "Lock" : "Unlock") + " command sent to "
            + widget.get("label").getAsString(), portData(r.get("vehicle_id"), port));
    }
}

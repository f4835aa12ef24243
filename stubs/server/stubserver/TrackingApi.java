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
}

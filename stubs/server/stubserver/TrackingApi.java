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
        methods.put("getCameraImages", this::cameraImages);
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
     * The latest pictures of the user's vehicle's camera (tt_camera_images), each a square of its
     * seeded colour served at vts/files/NAME; the path is given from the server's root.
     */
    private Object cameraImages(StubServer.Request r) {
        boolean own = false;
        for (JsonElement e : server.table("tracking_vehicles")) {
            JsonObject v = e.getAsJsonObject();
            own |= v.get("user_id").getAsString().equals(r.get("user_id")) && v.get("vehicle_id").getAsString().equals(r.get("vehicle_id"));
        }
        if (!own) {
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
}

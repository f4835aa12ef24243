package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The user's places: geofences added at a vehicle's place (kept in the geofences table that the
 * geofence report reads), POIs and their types (pois, poi_types), and the places near a position.
 */
final class PlacesApi {
    /** How far, in km, a place counts as near. */
    private static final double NEAR_KM = 20;

    private final StubServer server;

    PlacesApi(StubServer server) {
        this.server = server;
    }

    void register(Map<String, Function<StubServer.Request, Object>> methods) {
        methods.put("saveGeofence", this::saveGeofence);
        methods.put("getPoiTypes", r -> StubServer.success("", server.table("poi_types")));
        methods.put("savePoi", this::savePoi);
        methods.put("getNearbyPlaces", this::nearbyPlaces);
    }

    /** A circle (one centre point) or polygon geofence with its name, radius (m) and colours. */
    private Object saveGeofence(StubServer.Request r) {
        if (server.find("users", "user_id", r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        double radius;
        JsonArray points = new JsonArray();
        try {
            radius = Double.parseDouble(r.get("radius"));
            for (JsonElement e : JsonParser.parseString(r.get("points")).getAsJsonArray()) {
                JsonArray point = new JsonArray();
                point.add(e.getAsJsonObject().get("lat").getAsDouble());
                point.add(e.getAsJsonObject().get("lng").getAsDouble());
                points.add(point);
            }
        } catch (RuntimeException e) {
            points = new JsonArray();
            radius = 0;
        }
        if (radius <= 0 || points.size() == 0) {
            return StubServer.failure("Invalid radius or points");
        }
        if (r.get("geofence_name").isBlank()) {
            return StubServer.failure("Please enter the geofence name");
        }
        JsonObject fence = new JsonObject();
        fence.addProperty("geofence_id", server.nextId("geofences", "geofence_id", 1));
        fence.addProperty("name", r.get("geofence_name").trim());
        fence.addProperty("type", r.get("geofence_type"));
        fence.addProperty("type_id", r.get("geofence_type").equals("Circle") ? 1 : 2);
        fence.addProperty("radius", radius);
        fence.add("points", points);
        fence.addProperty("fill_color", r.get("fill_color"));
        fence.addProperty("stroke_color", r.get("stroke_color"));
        server.table("geofences").add(fence);
        return StubServer.success("Geofence added successfully", fence);
    }

    /** A POI of a known type (or none, 0) at the given position. */
    private Object savePoi(StubServer.Request r) {
        if (server.find("users", "user_id", r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        if (r.get("poi_name").isBlank()) {
            return StubServer.failure("Please enter the POI name");
        }
        String type = r.get("poi_type_id");
        if (!type.equals("0") && server.find("poi_types", "poi_type_id", type) == null) {
            return StubServer.failure("No such POI type");
        }
        JsonObject poi = new JsonObject();
        poi.addProperty("poi_id", server.nextId("pois", "poi_id", 1));
        poi.addProperty("name", r.get("poi_name").trim());
        poi.addProperty("poi_type_id", Integer.parseInt(type));
        try {
            poi.addProperty("lat", Double.parseDouble(r.get("lat")));
            poi.addProperty("lon", Double.parseDouble(r.get("lng")));
        } catch (NumberFormatException e) {
            return StubServer.failure("Invalid position");
        }
        server.table("pois").add(poi);
        return StubServer.success("POI added successfully", poi);
    }

    /** The POIs and geofences (by their points' centre) within NEAR_KM of lat/lng, nearest first. */
    private Object nearbyPlaces(StubServer.Request r) {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.get("lat"));
            lng = Double.parseDouble(r.get("lng"));
        } catch (NumberFormatException e) {
            return StubServer.failure("Invalid position");
        }
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : server.table("pois")) {
            JsonObject poi = e.getAsJsonObject();
            JsonObject type = server.find("poi_types", "poi_type_id", poi.get("poi_type_id").getAsString());
            add(near, poi.get("name").getAsString(), type == null ? "POI" : type.get("poi_type").getAsString(),
                lat, lng, poi.get("lat").getAsDouble(), poi.get("lon").getAsDouble());
        }
        for (JsonElement e : server.table("geofences")) {
            JsonObject fence = e.getAsJsonObject();
            double placeLat = 0, placeLng = 0;
            JsonArray points = fence.getAsJsonArray("points");
            for (JsonElement p : points) {
                placeLat += p.getAsJsonArray().get(0).getAsDouble() / points.size();
                placeLng += p.getAsJsonArray().get(1).getAsDouble() / points.size();
            }
            add(near, fence.get("name").getAsString(), "Geofence", lat, lng, placeLat, placeLng);
        }
        near.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        JsonArray rows = new JsonArray();
        near.forEach(rows::add);
        return StubServer.success("", rows);
    }

    /** The great-circle distance in km. */
    static double km(double lat, double lng, double placeLat, double placeLng) {
        double dLat = Math.toRadians(placeLat - lat), dLng = Math.toRadians(placeLng - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(placeLat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The name of the last circle geofence (radius in metres) that holds the position, or null. */
    static String geofenceAt(JsonArray geofences, double lat, double lng) {
        String name = null;
        for (JsonElement e : geofences) {
            JsonObject fence = e.getAsJsonObject();
            JsonArray centre = fence.getAsJsonArray("points").get(0).getAsJsonArray();
            if (fence.get("type_id").getAsInt() == 1
                && km(lat, lng, centre.get(0).getAsDouble(), centre.get(1).getAsDouble()) * 1000 <= fence.get("radius").getAsDouble()) {
                name = fence.get("name").getAsString();
            }
        }
        return name;
    }

    /** Adds the place when it lies within NEAR_KM, with its distance in km (great circle). */
    private static void add(List<JsonObject> near, String name, String type, double lat, double lng,
                            double placeLat, double placeLng) {
        double km = km(lat, lng, placeLat, placeLng);
        if (km <= NEAR_KM) {
            JsonObject place = new JsonObject();
            place.addProperty("name", name);
            place.addProperty("type", type);
            place.addProperty("distance", Math.round(km * 10) / 10.0);
            near.add(place);
        }
    }
}

/*
 * Answers the app's account calls from the shared StubServer's JSON tables. register puts one
 * handler per method name into the map it is given. Each handler reads the Request's parameters,
 * looks rows up with server.find, and returns a success or failure answer; a successful login
 * instead returns an object it builds itself. addCompanyObject appends a user row and an object
 * row, and updateKyc creates or updates a kyc row and puts received files into server.uploads, so
 * later calls see these changes. Login tokens carry a counter that is kept per AccountApi
 * instance.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.function.Function;

/** Server configuration, login, password reminder, sign-up, registration and KYC. */
final class AccountApi {
    private final StubServer server;
    private int logins;

    AccountApi(StubServer server) {
        this.server = server;
    }

    void register(Map<String, Function<StubServer.Request, Object>> methods) {
        methods.put("getServerConfig", this::serverConfig);
        methods.put("login", this::login);
        methods.put("forgotPassword", this::forgotPassword);
        methods.put("checkInventoryIMEIAvailability", this::imeiAvailability);
        methods.put("addInventoryCompanyObject", this::addCompanyObject);
        methods.put("getKycProofCategories", r -> StubServer.success("", server.data.get("kyc_categories")));
        methods.put("getKycDetail", this::kycDetail);
        methods.put("updateKycDetail", this::updateKyc);
    }

    /** A known server's configuration; its API is this server, as the request reached it. */
    private Object serverConfig(StubServer.Request r) {
        JsonObject found = server.find("servers", "name", r.get("server_name"));
        if (found == null) {
            return StubServer.failure("No server of that name");
        }
        JsonObject config = new JsonObject();
        config.addProperty("SERVERNAME", found.get("name").getAsString());
        config.addProperty("IPADDRESS", found.get("ip").getAsString());
        config.addProperty("SENDERID", found.get("sender_id").getAsString());
        config.addProperty("SERVERURL", "http://" + r.host + "/");
        JsonArray list = new JsonArray();
        list.add(config);
        return StubServer.success("", list);
    }

    private Object login(StubServer.Request r) {
        JsonObject user = server.find("users", "username", r.get("user_name"));
        if (user == null || !user.get("password").getAsString().equals(r.get("password"))) {
            return StubServer.failure("Invalid user name or password");
        }
        String status = user.get("status").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        for (String key : new String[] {"title", "message", "update_button_text", "block_button_text", "warning_message"}) {
            if (user.has(key)) {
                answer.add(key, user.get(key));
            }
        }
        if (status.equals("SUCCESS")) {
            JsonObject bean = new JsonObject();
            bean.add("user_id", user.get("user_id"));
            bean.add("username", user.get("username"));
            bean.add("project_id", user.get("project_id"));
            bean.addProperty("token", "token-" + user.get("user_id").getAsString() + "-" + (++logins));
            JsonArray beans = new JsonArray();
            beans.add(bean);
            answer.add("data", beans);
            JsonObject rights = new JsonObject();
            rights.add("widget_ids", user.has("widget_ids") ? user.get("widget_ids") : new JsonArray());
            answer.add("widget_rights", rights);
        }
        return answer;
    }

    private Object forgotPassword(StubServer.Request r) {
        JsonObject user = server.find("users", "username", r.get("user_name"));
        if (user == null) {
            return StubServer.failure("User name not found");
        }
        return StubServer.success("A new password was sent to the e-mail of " + user.get("username").getAsString(),
            new JsonObject());
    }

    private JsonObject objectOfImei(long imei) {
        return server.find("objects", "imei", String.valueOf(imei));
    }

    private Object imeiAvailability(StubServer.Request r) {
        JsonObject stock = server.find("inventory", "imei", String.valueOf(r.getLong("imei_no")));
        if (stock == null) {
            return StubServer.failure("This IMEI is not in the inventory");
        }
        if (objectOfImei(r.getLong("imei_no")) != null) {
            return StubServer.failure("This IMEI is already in use");
        }
        JsonObject item = stock.deepCopy();
        item.remove("imei");
        JsonArray projects = new JsonArray();
        for (JsonElement id : item.remove("project_ids").getAsJsonArray()) {
            projects.add(server.find("projects", "project_id", id.getAsString()));
        }
        item.add("projects", projects);
        return StubServer.success("", item);
    }

    /** Keeps the new user and object; a refusal's message is the app's code for it. */
    private Object addCompanyObject(StubServer.Request r) {
        long imei = r.getLong("imei_no");
        if (server.find("inventory", "imei", String.valueOf(imei)) == null) {
            return StubServer.failure("4");
        }
        if (objectOfImei(imei) != null) {
            return StubServer.failure("2");
        }
        if (server.find("users", "username", r.get("email")) != null) {
            return StubServer.failure("6");
        }
        if (server.find("objects", "name", r.get("vehicle_name")) != null) {
            return StubServer.failure("7");
        }
        int userId = server.nextId("users", "user_id", 101);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("username", r.get("email"));
        user.addProperty("password", r.get("password"));
        user.addProperty("name", r.get("name"));
        user.addProperty("phone", r.get("phone"));
        user.addProperty("project_id", r.project.isEmpty() ? "37" : r.project);
        user.addProperty("status", "SUCCESS");
        server.table("users").add(user);
        int vehicleId = server.nextId("objects", "vehicle_id", 501);
        JsonObject object = new JsonObject();
        object.addProperty("vehicle_id", vehicleId);
        object.addProperty("user_id", userId);
        object.addProperty("name", r.get("vehicle_name"));
        object.addProperty("imei", imei);
        server.table("objects").add(object);
        JsonObject created = new JsonObject();
        created.addProperty("vehicle_id", vehicleId);
        created.addProperty("user_id", userId);
        return StubServer.success("Registered", created);
    }

    private JsonObject kycOf(StubServer.Request r) {
        for (JsonElement row : server.table("kyc")) {
            JsonObject kyc = row.getAsJsonObject();
            if (kyc.get("user_id").getAsString().equals(r.get("user_id"))
                && kyc.get("vehicle_id").getAsString().equals(r.get("vehicle_id"))) {
                return kyc;
            }
        }
        return null;
    }

    private Object kycDetail(StubServer.Request r) {
        JsonObject kyc = kycOf(r);
        if (kyc == null) {
            return StubServer.failure("No KYC documents stored");
        }
        JsonObject detail = new JsonObject();
        detail.add("kyc_data", kyc.get("kyc_data"));
        return StubServer.success("", detail);
    }

    /** Stores the numbers, types and files received; files not sent again stay as they were. */
    private Object updateKyc(StubServer.Request r) {
        JsonObject kyc = kycOf(r);
        if (kyc == null) {
            kyc = new JsonObject();
            kyc.addProperty("user_id", r.get("user_id"));
            kyc.addProperty("vehicle_id", r.get("vehicle_id"));
            kyc.add("kyc_data", new JsonObject());
            server.table("kyc").add(kyc);
        }
        JsonObject stored = kyc.getAsJsonObject("kyc_data");
        for (String proof : new String[] {"address", "identity", "vehicle"}) {
            stored.addProperty(proof + "_proof_type", r.getLong(proof + "_proof_type"));
            stored.addProperty(proof + "_proof_no", r.get(proof + "_proof_no"));
            byte[] file = r.files.get(proof + "_proof_attachment");
            if (file != null) {
                String name = "kyc-" + r.get("user_id") + "-" + r.get("vehicle_id") + "-" + proof;
                server.uploads.put(name, file);
                stored.addProperty(proof + "_proof_attachment", "http://" + r.host + "/vts/files/" + name);
            }
        }
        return StubServer.success("KYC documents saved", null);
    }
}

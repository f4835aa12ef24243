/*
 * Answers the main-screen, payment, management, reminder, alert, form, sensor and announcement
 * calls from the StubServer's JSON tables, and many handlers refuse a user_id that has no
 * user_settings row. register wraps the login handler already in the map three times, so it needs
 * AccountApi's login registered first. A successful login answer then gains the user's settings, a
 * new session row and widget rights, then the company's broker, then any table form the user has
 * not yet sent. The sessions made at login are what updateConnectStatus removes and what
 * saveStartUpScreen and paymentInfo look up by token. Widget rights are the user's widget_ids
 * filtered by project, and announcement calls walk the an_users tree by parent_id, reaching only
 * nodes on the user's own path or below it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The main screen's calls: the user's data at login (allowed screens, projects, map types, support
 * contact, session), logout, project, map type, start-up screen, language, password, vehicle
 * filters, parking data and the dashboard widgets.
 */
final class MainApi {
    private static final int MAX_WIDGETS = 15;
    private final StubServer server;
    private int sessions;

    MainApi(StubServer server) {
        this.server = server;
    }

    void register(Map<String, Function<StubServer.Request, Object>> methods) {
        Function<StubServer.Request, Object> login = methods.get("login");
        methods.put("login", r -> withUserData((JsonObject) login.apply(r)));
        methods.put("updateConnectStatus", this::connectStatus);
        methods.put("selectApp", this::selectApp);
        methods.put("getParkingData", this::parkingData);
        methods.put("getVehicleFilters", this::vehicleFilters);
        methods.put("getVehicleCategories", this::vehicleCategories);
        methods.put("changeMapType", this::changeMapType);
        methods.put("saveStartUpScreen", this::saveStartUpScreen);
        methods.put("getLanguages", r -> StubServer.success("", server.table("languages")));
        methods.put("changeLanguage", this::changeLanguage);
        methods.put("changePassword", this::changePassword);
        methods.put("getDashboardWidgets", this::dashboardWidgets);
        methods.put("saveDashboardWidgets", this::saveDashboardWidgets);
        methods.put("getWidgetData", this::widgetData);
        Function<StubServer.Request, Object> userLogin = methods.get("login");
        methods.put("login", r -> withMqtt((JsonObject) userLogin.apply(r)));
        methods.put("insertMobileApiLog", this::insertMobileApiLog);
        methods.put("getPaymentInfo", this::paymentInfo);
        methods.put("getPaymentVehicle", this::paymentVehicles);
        methods.put("getBillingAmount", this::billingAmount);
        methods.put("redirectToOnlinePayment", this::onlinePayment);
        methods.put("getOnlinePaymentStatus", this::onlinePaymentStatus);
        methods.put("getObjectOverview", this::objectOverview);
        methods.put("getGPSDeviceModel", r -> settings(r.get("user_id")) == null ? StubServer.failure("Invalid user")
            : StubServer.success("", server.table("mg_device_models")));
        methods.put("getObjectTypes", r -> settings(r.get("user_id")) == null ? StubServer.failure("Invalid user")
            : StubServer.success("", server.table("mg_object_types")));
        methods.put("getObjectDetail", this::objectDetail);
        methods.put("saveObject", this::saveObject);
        methods.put("getMiniReminder", r -> settings(r.get("user_id")) == null ? StubServer.failure("Invalid user")
                : StubServer.success("", reminders(r.get("user_id"))));
        methods.put("getReminderConsiderationTypes", r -> settings(r.get("user_id")) == null ? StubServer.failure("Invalid user")
                : StubServer.success("", server.table("rm_based_on")));
        methods.put("getMiniReminderType", this::reminderTypes);
        methods.put("addMiniReminder2", this::saveReminder);
        methods.put("addMiniReminder", this::deleteReminder);
        methods.put("getAlertTypes", r -> settings(r.get("user_id")) == null ? StubServer.failure("Invalid user")
            : StubServer.success("", server.table("al_types")));
        methods.put("getAlertOverview", this::alertOverview);
        methods.put("addAlert", this::addAlert);
        Function<StubServer.Request, Object> formLogin = methods.get("login");
        methods.put("login", r -> withTableForm((JsonObject) formLogin.apply(r)));
        methods.put("saveTableFormData", this::saveTableForm);
        methods.put("getPortSpecification", this::portSpecifications);
        methods.put("getAnnouncementFor", this::announcementFor);
        methods.put("getAnnouncementAdminData", this::announcementAdmins);
        methods.put("getAnnouncementContacts", this::announcementContacts);
        methods.put("getAnnouncementOverview", this::announcementOverview);
        methods.put("saveAnnouncement", this::saveAnnouncement);
        methods.put("getDocumentTypes", r -> settings(r.get("user_id")) == null ? StubServer.failure("Invalid user")
            : StubServer.success("", server.table("do_types")));
    }

    private JsonObject settings(String userId) {
        return server.find("user_settings", "user_id", userId);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The widgets of a user's rights that the project offers. */
    private JsonArray rights(String userId, String project) {
        JsonObject user = server.find("users", "user_id", userId);
        JsonArray rights = new JsonArray();
        for (JsonElement id : user.has("widget_ids") ? user.getAsJsonArray("widget_ids") : new JsonArray()) {
            JsonObject widget = server.find("widgets", "widget_id", id.getAsString());
            if (widget != null && contains(widget.getAsJsonArray("project_ids"), project)) {
                rights.add(id);
            }
        }
        return rights;
    }

    /** A successful login also carries the user's settings, and opens a session. */
    private JsonObject withUserData(JsonObject answer) {
        if (!answer.has("data")) {
            return answer;
        }
        JsonObject bean = answer.getAsJsonArray("data").get(0).getAsJsonObject();
        String userId = bean.get("user_id").getAsString();
        JsonObject settings = settings(userId);
        if (settings == null) {
            return answer;
        }
        for (String key : new String[] {"user_role", "account_type", "account_id", "group_id", "company_id",
            "allowed_screen_ids", "panic_rights", "sos_history_rights", "immobilizer_rights", "language_code",
            "start_up_screen", "payment_type"}) {
            bean.add(key, settings.get(key));
        }
        JsonArray projects = new JsonArray();
        for (JsonElement id : settings.getAsJsonArray("project_ids")) {
            projects.add(server.find("projects", "project_id", id.getAsString()));
        }
        bean.add("projects", projects);
        JsonArray mapTypes = new JsonArray();
        for (JsonElement type : server.table("map_types")) {
            JsonObject copy = type.getAsJsonObject().deepCopy();
            copy.addProperty("default_map", copy.get("map_id").equals(settings.get("default_map_id")));
            mapTypes.add(copy);
        }
        bean.add("map_types", mapTypes);
        bean.add("support", server.find("support_contacts", "support_id", settings.get("support_id").getAsString()));
        String sessionId = "session-" + userId + "-" + (++sessions);
        JsonObject session = new JsonObject();
        session.addProperty("session_id", sessionId);
        session.addProperty("user_id", userId);
        session.add("token", bean.get("token"));
        server.table("sessions").add(session);
        bean.addProperty("session_id", sessionId);
        JsonObject widgetRights = new JsonObject();
        widgetRights.add("widget_ids", rights(userId, bean.get("project_id").getAsString()));
        answer.add("widget_rights", widgetRights);
        return answer;
    }

    private JsonObject session(String field, String value, String userId) {
        for (JsonElement row : server.table("sessions")) {
            JsonObject session = row.getAsJsonObject();
            if (session.get(field).getAsString().equals(value) && session.get("user_id").getAsString().equals(userId)) {
                return session;
            }
        }
        return null;
    }

    /** Ends the user's session. */
    private Object connectStatus(StubServer.Request r) {
        JsonObject session = session("session_id", r.get("session_id"), r.get("user_id"));
        if (session == null) {
            return StubServer.failure("No such session");
        }
        server.table("sessions").remove(session);
        return StubServer.success(r.get("action") + " done", null);
    }

    private Object selectApp(StubServer.Request r) {
        JsonObject settings = settings(r.get("user_id"));
        if (settings == null || !contains(settings.getAsJsonArray("project_ids"), r.get("project_id"))) {
            return StubServer.failure("This project is not yours");
        }
        server.find("users", "user_id", r.get("user_id")).addProperty("project_id", r.getLong("project_id"));
        return StubServer.success("Project changed", null);
    }

    /** The vehicles of the user in the project of the call. */
    private List<JsonObject> vehicles(StubServer.Request r, String userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : server.table("vehicles")) {
            JsonObject vehicle = row.getAsJsonObject();
            if (vehicle.get("user_id").getAsString().equals(userId) && vehicle.get("project_id").getAsString().equals(r.project)) {
                found.add(vehicle);
            }
        }
        return found;
    }

    private Object parkingData(StubServer.Request r) {
        JsonObject settings = server.find("user_settings", "account_id", r.get("account_id"));
        if (settings == null) {
            return StubServer.failure("No such account");
        }
        String userId = settings.get("user_id").getAsString();
        JsonArray parking = new JsonArray();
        for (JsonObject vehicle : vehicles(r, userId)) {
            if (vehicle.get("parking").getAsBoolean()) {
                parking.add(vehicle.get("vehicle_id").getAsString());
            }
        }
        JsonObject data = new JsonObject();
        data.add("vehicle_ids", parking);
        JsonObject widgetRights = new JsonObject();
        widgetRights.add("widget_ids", rights(userId, r.project));
        data.add("widget_rights", widgetRights);
        return StubServer.success("", data);
    }

    private Object vehicleFilters(StubServer.Request r) {
        JsonObject settings = settings(r.get("user_id"));
        JsonArray filters = new JsonArray();
        for (JsonObject vehicle : vehicles(r, r.get("user_id"))) {
            JsonObject filter = new JsonObject();
            filter.add("name", vehicle.get("name"));
            filter.add("id", vehicle.get("vehicle_id"));
            filter.add("companyId", settings.get("company_id"));
            filter.add("vehicleStatus", vehicle.get("status"));
            filters.add(filter);
        }
        return StubServer.success("", filters);
    }

    private Object vehicleCategories(StubServer.Request r) {
        JsonArray categories = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject vehicle : vehicles(r, r.get("user_id"))) {
            String category = vehicle.get("category").getAsString();
            if (!seen.contains(category)) {
                seen.add(category);
                JsonObject item = new JsonObject();
                item.addProperty("spinnerId", category);
                item.addProperty("spinnerText", category);
                categories.add(item);
            }
        }
        return StubServer.success("", categories);
    }

    private Object changeMapType(StubServer.Request r) {
        JsonObject settings = settings(r.get("user_id"));
        if (settings == null || server.find("map_types", "map_id", r.get("map_type_id")) == null) {
            return StubServer.failure("No such map type");
        }
        settings.addProperty("default_map_id", r.getLong("map_type_id"));
        return StubServer.success("Map type changed", null);
    }

    /** Only a logged-in user (by the token of a session) changes the start-up screen. */
    private Object saveStartUpScreen(StubServer.Request r) {
        if (session("token", r.get("token"), r.get("user_id")) == null) {
            return StubServer.failure("Please log in again");
        }
        settings(r.get("user_id")).addProperty("start_up_screen", r.get("screen_id"));
        return StubServer.success("Start-up screen saved", null);
    }

    private Object changeLanguage(StubServer.Request r) {
        JsonObject language = server.find("languages", "language_id", r.get("language_id"));
        JsonObject settings = settings(r.get("user_id"));
        if (language == null || settings == null || !language.get("language_key").getAsString().equals(r.get("language_key"))) {
            return StubServer.failure("No such language");
        }
        settings.add("language_code", language.get("code"));
        return StubServer.success("Language changed", null);
    }

    private Object changePassword(StubServer.Request r) {
        JsonObject user = server.find("users", "user_id", r.get("user_id"));
        if (user == null || !user.get("password").getAsString().equals(r.get("old_password"))) {
            return StubServer.failure("The old password is wrong");
        }
        if (r.get("new_password").isEmpty()) {
            return StubServer.failure("Please enter a new password");
        }
        user.addProperty("password", r.get("new_password"));
        return StubServer.success("Password changed", null);
    }

    /** The widgets of the project: rights from the user's, choice and order from the last save. */
    private Object dashboardWidgets(StubServer.Request r) {
        JsonObject settings = settings(r.get("user_id"));
        if (settings == null) {
            return StubServer.failure("No such user");
        }
        JsonArray rights = rights(r.get("user_id"), r.project);
        JsonArray widgets = new JsonArray();
        for (JsonElement row : server.table("widgets")) {
            JsonObject widget = row.getAsJsonObject();
            if (!contains(widget.getAsJsonArray("project_ids"), r.project)) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[] {"widget_id", "widget_name", "category_id", "category_name"}) {
                item.add(key, widget.get(key));
            }
            item.addProperty("index", 100 + widgets.size());
            item.addProperty("check", false);
            item.addProperty("rights", contains(rights, widget.get("widget_id").getAsString()));
            for (JsonElement chosen : settings.getAsJsonArray("dashboard_widgets")) {
                if (chosen.getAsJsonObject().get("widget_id").equals(widget.get("widget_id"))) {
                    item.add("index", chosen.getAsJsonObject().get("index"));
                    item.addProperty("check", true);
                }
            }
            widgets.add(item);
        }
        return StubServer.success("", widgets);
    }

    /** Keeps the checked widgets (those of the user's rights, 15 at most) with their order. */
    private Object saveDashboardWidgets(StubServer.Request r) {
        JsonObject settings = settings(r.get("user_id"));
        if (settings == null) {
            return StubServer.failure("No such user");
        }
        JsonArray rights = rights(r.get("user_id"), r.project);
        JsonArray chosen = new JsonArray();
        for (JsonElement row : JsonParser.parseString(r.get("widgets")).getAsJsonArray()) {
            JsonObject widget = row.getAsJsonObject();
            if (!widget.get("check").getAsBoolean()) {
                continue;
            }
            if (!contains(rights, widget.get("widget_id").getAsString())) {
                return StubServer.failure("No rights for the widget " + widget.get("widget_name").getAsString());
            }
            JsonObject item = new JsonObject();
            item.add("widget_id", widget.get("widget_id"));
            item.add("index", widget.get("index"));
            chosen.add(item);
        }
        if (chosen.size() > MAX_WIDGETS) {
            return StubServer.failure("Choose at most " + MAX_WIDGETS + " widgets");
        }
        settings.add("dashboard_widgets", chosen);
        return StubServer.success("Widgets saved", null);
    }

    /** Each widget's values: the user's vehicles in the project counted by status or category. */
    private Object widgetData(StubServer.Request r) {
        List<JsonObject> vehicles = vehicles(r, r.get("user_id"));
        JsonArray beans = new JsonArray();
        for (String id : r.get("widget_ids").split(",")) {
            JsonObject widget = server.find("widgets", "widget_id", id);
            if (widget == null) {
                continue;
            }
            JsonArray data = new JsonArray();
            for (JsonElement value : widget.getAsJsonArray("values")) {
                JsonArray spec = value.getAsJsonArray();
                String field = spec.get(1).getAsString();
                int count = 0;
                for (JsonObject vehicle : vehicles) {
                    if (field.isEmpty() || vehicle.get(field).getAsString().equals(spec.get(2).getAsString())) {
                        count++;
                    }
                }
                JsonObject item = new JsonObject();
                JsonArray labels = new JsonArray();
                labels.add(spec.get(0));
                item.add("labels", labels);
                item.addProperty("value", String.valueOf(count));
                item.addProperty("clickable", true);
                item.add("table", widget.get("table"));
                data.add(item);
            }
            JsonObject bean = new JsonObject();
            bean.add("widget_id", widget.get("widget_id"));
            bean.add("widget_header", widget.get("widget_name"));
            bean.add("widget_data", data);
            beans.add(bean);
        }
        return StubServer.success("", beans);
    }

    /** A user whose company has a live feed gets its broker (address, user, password) with the login. */
    private JsonObject withMqtt(JsonObject answer) {
        if (!answer.has("data")) {
            return answer;
        }
        JsonObject bean = answer.getAsJsonArray("data").get(0).getAsJsonObject();
        JsonObject broker = bean.has("company_id")
            ? server.find("mq_brokers", "company_id", bean.get("company_id").getAsString()) : null;
        if (broker != null) {
            JsonObject info = broker.deepCopy();
            info.remove("company_id");
            bean.add("mqtt_enabled", info.remove("enabled"));
            bean.add("mqtt_info", info);
        }
        return answer;
    }

    // The API log: the calls the app made, as it uploads them

    /** Keeps the posted entries (a JSON array of calls). */
    private Object insertMobileApiLog(StubServer.Request r) {
        byte[] body = r.files.get("json");
        if (body == null) {
            return StubServer.failure("No entries");
        }
        server.table("w11_api_logs").addAll(JsonParser.parseString(
            new String(body, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonArray());
        return StubServer.success("", null);
    }

    // Payment: the payment gateway is a billing service that cannot be had. The bill is computed
    // from the vehicles and the duration; the online payment is kept and answers unpaid, and
    // nothing here marks a plan paid.

    /**
     * The company's contact, the durations and the payment methods. Nothing is due before a prepaid
     * payment; a post-paid one (payment type 1) is the bill of the company of the session's user,
     * what its debits cost less what it has paid.
     */
    private Object paymentInfo(StubServer.Request r) {
        String companyId = r.get("company_id");
        JsonObject session = server.find("sessions", "token", r.token);
        boolean postPaid = r.get("payment_type").equals("1") && session != null;
        if (postPaid) {
            companyId = settings(session.get("user_id").getAsString()).get("company_id").getAsString();
        }
        if (server.find("payment_companies", "company_id", companyId) == null) {
            return StubServer.failure("No such company");
        }
        JsonObject contact = server.find("w11_payment_contacts", "company_id", companyId);
        JsonObject info = new JsonObject();
        info.addProperty("name", contact == null ? "" : contact.get("name").getAsString());
        info.addProperty("email", contact == null ? "" : contact.get("email").getAsString());
        info.addProperty("mobile_no", contact == null ? "" : contact.get("mobile_no").getAsString());
        info.addProperty("bill_amount", postPaid ? owed(companyId) : 0.0);
        info.add("duration", server.table("w11_payment_durations"));
        info.add("payment_type", server.table("w11_payment_methods"));
        return StubServer.success("", info);
    }

    /** What the company's debits cost, less what it has paid (nothing when it has paid more). */
    private double owed(String companyId) {
        double bill = 0;
        for (JsonElement e : server.table("debits")) {
            if (e.getAsJsonObject().get("company_id").getAsString().equals(companyId)) {
                bill += e.getAsJsonObject().get("cost").getAsDouble();
            }
        }
        for (JsonElement e : server.table("payments")) {
            JsonObject paid = e.getAsJsonObject();
            if (paid.get("invoice_for").getAsString().equals("company") && paid.get("entity_id").getAsString().equals(companyId)) {
                bill -= paid.get("amount").getAsDouble();
            }
        }
        return Math.max(0, bill);
    }

    /** The vehicles of the company's user, to pay for. */
    private Object paymentVehicles(StubServer.Request r) {
        JsonObject company = server.find("payment_companies", "company_id", r.get("company_id"));
        if (company == null) {
            return StubServer.failure("No such company");
        }
        JsonArray vehicles = new JsonArray();
        for (JsonElement e : server.table("report_vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("user_id").equals(company.get("user_id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("spinnerId", v.get("vehicle_id").getAsString());
                item.add("spinnerText", v.get("vehicle_no"));
                vehicles.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("vehicles", vehicles);
        return StubServer.success("", data);
    }

    /** The bill: the chosen vehicles times the duration's months times the method's price, and its tax. */
    private Object billingAmount(StubServer.Request r) {
        JsonObject duration = server.find("w11_payment_durations", "spinnerId", r.get("duration_id"));
        JsonObject method = server.find("w11_payment_methods", "id", r.get("gateway_category_id"));
        if (duration == null || method == null) {
            return StubServer.failure("No such duration or payment method");
        }
        int vehicles = 0;
        for (String id : r.get("vehicle_id").split(",")) {
            for (JsonElement e : server.table("report_vehicles")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("vehicle_id").getAsString().equals(id)) {
                    vehicles++;
                }
            }
        }
        double amount = vehicles * duration.get("months").getAsInt() * method.get("price").getAsDouble();
        double tax = Math.round(amount * method.get("tax_percent").getAsDouble()) / 100.0;
        JsonObject pricing = new JsonObject();
        pricing.addProperty("vehicles", vehicles);
        pricing.add("months", duration.get("months"));
        pricing.add("price", method.get("price"));
        JsonObject taxes = new JsonObject();
        taxes.add("percent", method.get("tax_percent"));
        taxes.addProperty("amount", tax);
        JsonObject bill = new JsonObject();
        bill.add("project_wise_pricing", pricing);
        bill.add("taxes_and_charges", taxes);
        bill.addProperty("payment_vulnerability", 0);
        bill.addProperty("amount", amount);
        bill.addProperty("total_tax", tax);
        bill.addProperty("bill_amount", amount + tax);
        return StubServer.success("", bill);
    }

    /** Keeps the online payment asked for, unpaid, and gives the gateway's page for it. */
    private Object onlinePayment(StubServer.Request r) {
        if (server.find("payment_companies", "company_id", r.get("company_id")) == null) {
            return StubServer.failure("No such company");
        }
        JsonObject bill = new JsonObject();
        int id = server.nextId("w11_online_payments", "billing_history_id", 1);
        bill.addProperty("billing_history_id", id);
        bill.addProperty("bill_amount", r.get("bill_amount"));
        bill.addProperty("vehicle_ids", r.get("vehicle_ids"));
        bill.addProperty("duration_id", r.get("duration_id"));
        bill.addProperty("status", "unpaid");
        server.table("w11_online_payments").add(bill);
        JsonObject page = new JsonObject();
        page.addProperty("payment_redirect_url", "http://" + r.host
            + "/vts/mobileservice?method=getOnlinePaymentStatus&billing_history_id=" + id);
        return StubServer.success("", page);
    }

    /** The gateway's page of an online payment: its status, which stays unpaid. */
    private Object onlinePaymentStatus(StubServer.Request r) {
        JsonObject bill = server.find("w11_online_payments", "billing_history_id", r.get("billing_history_id"));
        return bill == null ? StubServer.failure("No such payment") : StubServer.success("", bill);
    }

    /* Management: the objects of the user's company ("mg_objects", kept as the add/edit screen sends them). */
    private static List<String> idList(String ids) {
        return ids.isEmpty() || ids.equals("0") ? null : java.util.Arrays.asList(ids.split(","));
    }

    private JsonObject object(String userId, String vehicleId) {
        JsonObject settings = settings(userId);
        JsonObject object = server.find("mg_objects", "vehicle_id", vehicleId);
        return settings == null || object == null || !object.get("company_id").equals(settings.get("company_id")) ? null : object;
    }

    private Object objectOverview(StubServer.Request r) {
        JsonObject settings = settings(r.get("user_id"));
        if (settings == null) {
            return StubServer.failure("Invalid user");
        }
        List<String> companies = idList(r.get("company_ids"));
        List<String> branches = idList(r.get("branch_ids"));
        List<String> types = idList(r.get("device_type_ids"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.table("mg_objects")) {
            JsonObject o = e.getAsJsonObject();
            String model = o.has("device_model_id") ? o.get("device_model_id").getAsString() : "0";
            if (!(companies == null ? o.get("company_id").equals(settings.get("company_id")) : companies.contains(o.get("company_id").getAsString()))
                || branches != null && !branches.contains(o.get("branch_id").getAsString())
                || types != null && !types.contains(model)) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[] {"vehicle_id", "vehicle_number", "plate_number", "imei_number", "sim_number",
                "time_zone", "installation_date", "sensor", "kyc_status"}) {
                row.add(key, o.get(key));
            }
            JsonObject device = server.find("mg_device_models", "device_model_id", model);
            row.add("device_type", device == null ? null : device.get("device_model"));
            row.addProperty("created_date", java.time.LocalDate.now().plusDays(o.get("created_day").getAsLong())
                .format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")));
            rows.add(row);
        }
        return StubServer.success("", rows);
    }

    private Object objectDetail(StubServer.Request r) {
        JsonObject object = object(r.get("user_id"), r.get("vehicle_id"));
        return object == null ? StubServer.failure("No such object") : StubServer.success("", object);
    }

    /** Adds an object (vehicle_id 0) to the user's company, or saves an object's changes; an IMEI is one object's only. */
    private Object saveObject(StubServer.Request r) {
        JsonObject settings = settings(r.get("user_id"));
        if (settings == null) {
            return StubServer.failure("Invalid user");
        }
        JsonObject sent = JsonParser.parseString(r.get("data")).getAsJsonObject();
        int id = sent.get("vehicle_id").getAsInt();
        for (JsonElement e : server.table("mg_objects")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("imei_number").equals(sent.get("imei_number")) && o.get("vehicle_id").getAsInt() != id) {
                return StubServer.failure("This IMEI belongs to another object");
            }
        }
        JsonObject object = id == 0 ? null : object(r.get("user_id"), String.valueOf(id));
        if (id != 0 && object == null) {
            return StubServer.failure("No such object");
        }
        if (object == null) {
            for (JsonElement e : server.table("mg_objects")) {
                id = Math.max(id, e.getAsJsonObject().get("vehicle_id").getAsInt());
            }
            object = new JsonObject();
            object.add("company_id", settings.get("company_id"));
            object.addProperty("branch_id", 0);
            object.addProperty("created_day", 0);
            object.addProperty("time_zone", "GMT+05:30");
            object.addProperty("sensor", "");
            object.addProperty("kyc_status", 0);
            server.table("mg_objects").add(object);
            sent.addProperty("vehicle_id", id + 1);
        }
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            object.add(e.getKey(), e.getValue());
        }
        return StubServer.success("Object saved", null);
    }

    private JsonArray reminders(String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("rm_reminders")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                list.add(e);
            }
        }
        return list;
    }

    private Object reminderTypes(StubServer.Request r) {
        if (settings(r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("rm_types")) {
            if (e.getAsJsonObject().get("company_id").getAsString().equals(r.get("company_id"))) {
                list.add(e);
            }
        }
        return StubServer.success("", list);
    }

    /** Adds (mode 0) or edits (mode 1) a reminder: its owner, type, intervals and vehicles (kept less deleted, plus added). */
    private Object saveReminder(StubServer.Request r) {
        if (settings(r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        JsonObject reminder = null;
        for (JsonElement e : reminders(r.get("user_id"))) {
            if (e.getAsJsonObject().get("reminder_id").getAsString().equals(r.get("reminder_id"))) {
                reminder = e.getAsJsonObject();
            }
        }
        if (r.get("mode").equals("1") && reminder == null) {
            return StubServer.failure("No such reminder");
        }
        if (!r.get("mode").equals("1")) {
            reminder = new JsonObject();
            reminder.addProperty("reminder_id", server.nextId("rm_reminders", "reminder_id", 1));
            reminder.addProperty("user_id", Integer.parseInt(r.get("user_id")));
            reminder.add("allocated_vehicles", new JsonArray());
            server.table("rm_reminders").add(reminder);
        }
        for (String field : new String[] {"admin_id", "reseller_id", "company_id", "reminder_type_id", "repeat_every_month",
                "notify_before_days", "repeat_every_distance", "notify_before_distance", "repeat_every_hour", "notify_before_engine_hour"}) {
            reminder.addProperty(field, r.get(field).isEmpty() ? 0 : Integer.parseInt(r.get(field)));
        }
        reminder.addProperty("based_on", r.get("based_on"));
        reminder.add("admin_name", name("admins", "admin_id", r.get("admin_id"), "admin_name"));
        reminder.add("reseller_name", name("resellers", "reseller_id", r.get("reseller_id"), "reseller_name"));
        reminder.add("company_name", name("payment_companies", "company_id", r.get("company_id"), "company_name"));
        reminder.add("reminder_type", name("rm_types", "id", r.get("reminder_type_id"), "name"));
        JsonArray vehicles = new JsonArray();
        List<String> deleted = List.of(r.get("delete_ids").split(","));
        for (JsonElement e : reminder.getAsJsonArray("allocated_vehicles")) {
            if (!deleted.contains(e.getAsJsonObject().get("vehicle_id").getAsString())) {
                vehicles.add(e);
            }
        }
        for (JsonElement e : JsonParser.parseString(r.get("allocated_vehicle")).getAsJsonArray()) {
            JsonObject vehicle = new JsonObject();
            vehicle.add("vehicle_id", e.getAsJsonObject().get("vehicle_id"));
            vehicle.add("vehicle_no", e.getAsJsonObject().get("vehicle_no"));
            vehicles.add(vehicle);
        }
        reminder.add("allocated_vehicles", vehicles);
        reminder.addProperty("total_vehicle", vehicles.size());
        return StubServer.success("Reminder saved", new JsonObject());
    }

    private JsonElement name(String table, String field, String id, String nameField) {
        JsonObject row = server.find(table, field, id);
        return row == null ? null : row.get(nameField);
    }

    /** Deletes (mode 2) a reminder of the user. */
    private Object deleteReminder(StubServer.Request r) {
        JsonArray reminders = server.table("rm_reminders");
        for (int i = 0; i < reminders.size(); i++) {
            JsonObject reminder = reminders.get(i).getAsJsonObject();
            if (r.get("mode").equals("2") && reminder.get("user_id").getAsString().equals(r.get("user_id"))
                    && reminder.get("reminder_id").getAsString().equals(r.get("reminder_id"))) {
                reminders.remove(i);
                return StubServer.success("Reminder deleted", new JsonObject());
            }
        }
        return StubServer.failure("No such reminder");
    }

    /* Alerts: the alerts of the user's company ("al_alerts") with their types ("al_types"). */
    private Object alertOverview(StubServer.Request r) {
        JsonObject settings = settings(r.get("user_id"));
        if (settings == null) {
            return StubServer.failure("Invalid user");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.table("al_alerts")) {
            JsonObject alert = e.getAsJsonObject();
            if (!alert.get("company_id").equals(settings.get("company_id"))) {
                continue;
            }
            List<String> names = new java.util.ArrayList<>();
            for (String id : alert.get("alert_type_ids").getAsString().split(",")) {
                JsonObject type = server.find("al_types", "alert_id", id);
                names.add(type == null ? id : type.get("type_name").getAsString());
            }
            JsonObject row = alert.deepCopy();
            row.addProperty("alert_type", String.join(", ", names));
            rows.add(row);
        }
        return StubServer.success("", rows);
    }

    private Object addAlert(StubServer.Request r) {
        JsonObject settings = settings(r.get("user_id"));
        if (settings == null) {
            return StubServer.failure("Invalid user");
        }
        JsonObject alert = new JsonObject();
        alert.add("company_id", settings.get("company_id"));
        for (String key : new String[] {"alert_name", "alert_type_ids", "sms", "email", "notification", "actions"}) {
            alert.addProperty(key, r.get(key));
        }
        server.table("al_alerts").add(alert);
        return StubServer.success("Alert saved", null);
    }

    /* Table forms: a user's form ("tf_forms") comes with the login until the user sends it ("tf_submits"). */
    private JsonObject withTableForm(JsonObject answer) {
        if (!answer.has("data")) {
            return answer;
        }
        String userId = answer.getAsJsonArray("data").get(0).getAsJsonObject().get("user_id").getAsString();
        JsonObject form = server.find("tf_forms", "user_id", userId);
        if (form != null && server.find("tf_submits", "user_id", userId) == null) {
            answer.add("table_form", form);
        }
        return answer;
    }

    private Object saveTableForm(StubServer.Request r) {
        if (server.find("tf_forms", "user_id", r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        JsonObject submit = new JsonObject();
        r.params.forEach(submit::addProperty);
        server.table("tf_submits").add(submit);
        return StubServer.success("Form saved", null);
    }

    /* Sensors: a device model's port specifications ("se_port_specifications"), each offering the model's ports of its category ("se_ports"). */
    private Object portSpecifications(StubServer.Request r) {
        if (settings(r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("se_port_specifications")) {
            JsonObject spec = e.getAsJsonObject().deepCopy();
            if (!spec.get("device_model_id").getAsString().equals(r.get("device_model_id"))) {
                continue;
            }
            JsonArray ports = new JsonArray();
            for (JsonElement p : server.table("se_ports")) {
                JsonObject port = p.getAsJsonObject();
                if (port.get("device_model_id").equals(spec.get("device_model_id")) && port.get("port_category").equals(spec.get("property_category"))) {
                    ports.add(port);
                }
            }
            spec.add("port_allocation_data", ports);
            list.add(spec);
        }
        return StubServer.success("", list);
    }

    // Announcements: an_users holds the users' tree (admin > reseller > company > driver, each with
    // its sub-accounts) by parent_id; a login user is the node of its user_id.

    private static final String[] SCHEDULES = {"Now", "Fixed date", "Daily", "Weekly", "Monthly"};

    /** The user's node of the tree and the ids of the nodes above it (nearest first). */
    private List<String> announcementPath(String userId) {
        List<String> path = new ArrayList<>();
        for (JsonObject node = server.find("an_users", "id", userId); node != null;
                node = server.find("an_users", "id", node.get("parent_id").getAsString())) {
            path.add(node.get("id").getAsString());
        }
        return path;
    }

    private boolean below(JsonObject node, String ancestorId) {
        for (JsonObject n = node; n != null; n = server.find("an_users", "id", n.get("parent_id").getAsString())) {
            if (n.get("id").getAsString().equals(ancestorId)) {
                return true;
            }
        }
        return false;
    }

    /** The children of a node of the given type that the user may address: on its path or below it. */
    private JsonArray announcementChildren(String parentId, String type, List<String> path, boolean isTree) {
        JsonArray children = new JsonArray();
        for (JsonElement e : server.table("an_users")) {
            JsonObject node = e.getAsJsonObject();
            if (!node.get("parent_id").getAsString().equals(parentId) || !node.get("type").getAsString().equals(type)
                    || !(path.contains(node.get("id").getAsString()) || below(node, path.get(0)))) {
                continue;
            }
            JsonObject child = new JsonObject();
            child.add("id", node.get("id"));
            child.add("name", node.get("name"));
            String id = node.get("id").getAsString();
            if (isTree && type.equals("reseller")) {
                child.add("sub_user", announcementChildren(id, "reseller_sub", path, false));
                child.add("company", announcementChildren(id, "company", path, true));
            } else if (isTree && type.equals("company")) {
                child.add("sub_user", announcementChildren(id, "company_sub", path, false));
                child.add("driver", announcementChildren(id, "driver", path, false));
            }
            children.add(child);
        }
        return children;
    }

    private Object announcementFor(StubServer.Request r) {
        JsonObject user = settings(r.get("user_id"));
        if (user == null) {
            return StubServer.failure("Invalid user");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : server.table("an_announcement_for")) {
            if (contains(e.getAsJsonObject().getAsJsonArray("levels"), user.get("user_role").getAsString())) {
                items.add(e);
            }
        }
        return StubServer.success("", items);
    }

    /** The admins above or below the user, each with the part of its tree the user may address. */
    private Object announcementAdmins(StubServer.Request r) {
        List<String> path = announcementPath(r.get("user_id"));
        if (path.isEmpty()) {
            return StubServer.failure("Invalid user");
        }
        JsonArray admins = new JsonArray();
        for (JsonElement e : announcementChildren("0", "admin", path, false)) {
            JsonObject admin = new JsonObject();
            String id = e.getAsJsonObject().get("id").getAsString();
            admin.addProperty("admin_id", Integer.parseInt(id));
            admin.add("admin_name", e.getAsJsonObject().get("name"));
            admin.add("sub_user", announcementChildren(id, "admin_sub", path, false));
            admin.add("reseller", announcementChildren(id, "reseller", path, true));
            admins.add(admin);
        }
        return StubServer.success("", admins);
    }

    /** Admins, the user's own sub-accounts, or the drivers of the companies in branch_id, with their contact flags. */
    private Object announcementContacts(StubServer.Request r) {
        JsonObject self = server.find("an_users", "id", r.get("user_id"));
        if (self == null) {
            return StubServer.failure("Invalid user");
        }
        String kind = r.get("announcement_for");
        List<String> branches = List.of(r.get("branch_id").split(","));
        JsonArray contacts = new JsonArray();
        for (JsonElement e : server.table("an_users")) {
            JsonObject node = e.getAsJsonObject();
            String type = node.get("type").getAsString();
            String parent = node.get("parent_id").getAsString();
            if (kind.equals("admin") && type.equals("admin")
                    || kind.equals("subaccount") && type.equals(self.get("type").getAsString() + "_sub")
                        && parent.equals(self.get("id").getAsString())
                    || kind.equals("driver") && type.equals("driver") && branches.contains(parent)) {
                JsonObject contact = new JsonObject();
                contact.addProperty("id", node.get("id").getAsString());
                for (String field : new String[] {"name", "is_contact", "is_email"}) {
                    contact.add(field, node.get(field));
                }
                contacts.add(contact);
            }
        }
        return StubServer.success("", contacts);
    }

    private static String day(long millis) {
        return millis == 0 ? "" : new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date(millis));
    }

    /** Midnight of the day that many days from today. */
    private static long dayFromToday(int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    /** The user's announcements, with their schedule's name and dates as shown. */
    private Object announcementOverview(StubServer.Request r) {
        if (settings(r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.table("an_announcements")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("user_id").getAsString().equals(r.get("user_id"))) {
                continue;
            }
            for (String end : new String[] {"start", "end"}) {
                if (a.has(end + "_day")) {
                    a.addProperty(end + "_date", dayFromToday(a.remove(end + "_day").getAsInt()));
                }
            }
            JsonObject row = a.deepCopy();
            row.addProperty("schedule_name", SCHEDULES[a.get("schedule").getAsInt()]);
            row.addProperty("start_text", day(a.get("start_date").getAsLong()));
            row.addProperty("end_text", day(a.get("end_date").getAsLong()));
            rows.add(row);
        }
        return StubServer.success("", rows);
    }

    /** Mode 0 saves a new announcement to the receivers' users; mode 1 changes only an announcement's schedule. */
    private Object saveAnnouncement(StubServer.Request r) {
        if (settings(r.get("user_id")) == null) {
            return StubServer.failure("Invalid user");
        }
        JsonObject a;
        if (r.get("mode").equals("1")) {
            a = server.find("an_announcements", "announcement_id", r.get("announcement_id"));
            if (a == null || !a.get("user_id").getAsString().equals(r.get("user_id"))) {
                return StubServer.failure("No such announcement");
            }
        } else {
            JsonArray receivers = new JsonArray();
            for (JsonElement e : JsonParser.parseString(r.get("receiver_data")).getAsJsonArray()) {
                for (String id : e.getAsJsonObject().get("id").getAsString().split(",")) {
                    JsonObject user = server.find("an_users", "id", id);
                    if (user != null) {
                        receivers.add(user.get("name"));
                    }
                }
            }
            if (receivers.size() == 0) {
                return StubServer.failure("No receivers");
            }
            a = new JsonObject();
            a.addProperty("announcement_id", server.nextId("an_announcements", "announcement_id", 1));
            a.addProperty("user_id", Integer.parseInt(r.get("user_id")));
            for (String field : new String[] {"subject", "summary", "message", "priority", "announcement_via"}) {
                a.addProperty(field, r.get(field));
            }
            a.add("receivers", receivers);
            byte[] file = r.files.get("attachment");
            if (file != null) {
                String name = "announcement_" + a.get("announcement_id") + "_" + r.get("subject");
                server.uploads.put(name, file);
                a.addProperty("attachment", name);
            }
            server.table("an_announcements").add(a);
        }
        a.addProperty("schedule", Integer.parseInt(r.get("schedule")));
        a.addProperty("days", r.get("days"));
        a.addProperty("start_date", r.getLong("start_date"));
        a.addProperty("end_date", r.getLong("end_date"));
        return StubServer.success(r.get("mode").equals("1") ? "Schedule updated" : "Announcement saved", null);
    }
}

package utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import welratec.trakzee.extra.MapProvider
import welratec.trakzee.models.LoginBean
import java.util.UUID
import java.util.WeakHashMap
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The session store: the server the app talks to and its configuration, the launch count, the
 * logged-in user and the login data the app keeps, all in one preferences file.
 */
class SessionManager private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Base URL of the server's API. */
    var serverUrl: String
        get() = prefs.getString(SERVER_URL, DEFAULT_SERVER_URL)!!
        set(value) = prefs.edit().putString(SERVER_URL, value).apply()

    val serverName: String get() = prefs.getString(SERVER_NAME, "")!!

    /** Whether a server configuration was fetched and saved. */
    val isServerConnected: Boolean get() = prefs.contains(SERVER_NAME)

    val isServerConfigured: Boolean get() = serverUrl.isNotEmpty()

    var launchCount: Int
        get() = prefs.getInt(LAUNCH_COUNT, 0)
        set(value) = prefs.edit().putInt(LAUNCH_COUNT, value).apply()

    val isLoggedIn: Boolean get() = prefs.getBoolean(LOGGED_IN, false)

    val userName: String get() = prefs.getString(USER_NAME, "")!!

    val password: String get() = prefs.getString(PASSWORD, "")!!

    val userId: String get() = prefs.getString(USER_ID, "")!!

    /** The project (application) the user works in; the server answers for it. */
    var projectId: String
        get() = prefs.getString(PROJECT_ID, "")!!
        set(value) = prefs.edit().putString(PROJECT_ID, value).apply()

    /** What the server gave this login to prove it on later calls. */
    val userToken: String get() = prefs.getString(USER_TOKEN, "")!!

    /** This installation's id, made once. */
    val uniqueId: String
        get() = prefs.getString(UNIQUE_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(UNIQUE_ID, it).apply() }

    fun isFirstLaunch(): Boolean = launchCount <= 1

    fun saveServerConfig(appName: String, serverName: String, ipAddress: String, senderId: String, serverUrl: String) {
        prefs.edit()
            .putString(APP_NAME, appName)
            .putString(SERVER_NAME, serverName)
            .putString(IP_ADDRESS, ipAddress)
            .putString(SENDER_ID, senderId)
            .putString(SERVER_URL, serverUrl)
            .apply()
    }

    /** Forgets the server: a new one must be connected before login. */
    fun clearServerData() {
        prefs.edit().remove(APP_NAME).remove(SERVER_NAME).remove(IP_ADDRESS).remove(SENDER_ID)
            .putString(SERVER_URL, "").apply()
    }

    /** Keeps the logged-in user; with the password, the next start logs in again by itself. */
    fun saveLogin(userName: String, password: String, userId: String, projectId: String, token: String) {
        prefs.edit()
            .putString(USER_TOKEN, token)
            .putBoolean(LOGGED_IN, true)
            .putString(USER_NAME, userName)
            .putString(PASSWORD, password)
            .putString(USER_ID, userId)
            .putString(PROJECT_ID, projectId)
            .apply()
    }

    /** The text last searched for in a report. */
    var searchText: String
        get() = prefs.getString(SEARCH_TEXT, "")!!
        set(value) = prefs.edit().putString(SEARCH_TEXT, value).apply()

    /** How a report shows its rows until one is chosen for it: 0 a table, 1 cards. */
    var defaultViewMode: Int
        get() = prefs.getInt(DEFAULT_VIEW_MODE, 0)
        set(value) = prefs.edit().putInt(DEFAULT_VIEW_MODE, value).apply()

    /** Whether reports offer the choice of table or cards. */
    var isViewAsEnabled: Boolean
        get() = prefs.getBoolean(VIEW_AS_ENABLED, true)
        set(value) = prefs.edit().putBoolean(VIEW_AS_ENABLED, value).apply()

    /** Whether a report loads all the vehicles at once, rather than asking for the filter first. */
    var isAutoLoadReport: Boolean
        get() = prefs.getBoolean(AUTO_LOAD_REPORT, true)
        set(value) = prefs.edit().putBoolean(AUTO_LOAD_REPORT, value).apply()

    fun saveWidgetRights(json: String) = prefs.edit().putString(WIDGET_RIGHTS, json).apply()

    /** Logs the user out: the login data goes, the server and the installation stay. */
    fun clearSession() {
        prefs.edit().remove(LOGGED_IN).remove(USER_NAME).remove(PASSWORD).remove(USER_ID)
            .remove(PROJECT_ID).remove(USER_TOKEN).remove(WIDGET_RIGHTS).apply()
    }

    /** The user's data from the login answer, kept until logout. */
    fun saveUser(user: LoginBean) {
        prefs.edit().putStringSet(ALLOWED_SCREEN_IDS, user.allowedScreenIds.toSet()).apply()
        screenIds.remove(prefs)
        userRole = user.userRole
        accountType = user.accountType
        accountId = user.accountId
        groupId = user.groupId
        companyId = user.companyId
        sessionId = user.sessionId
        projects = Gson().toJson(user.projects)
        isGuestUser = user.isGuestUser
        panicRights = user.panicRights
        sosHistoryRights = user.sosHistoryRights
        immobilizerRights = user.immobilizerRights
        languageCode = user.languageCode
        startUpScreen = user.startUpScreen
        paymentType = user.paymentType
        // A map type chosen on this device stays until logout.
        if (mapTypeList.isEmpty()) mapTypeList = Gson().toJson(user.mapTypes)
        name = user.support.name
        mobile = user.support.mobile
        email = user.support.email
        whatsApp = user.support.whatsApp
        profileImage = user.support.image
        mqttInfo = Gson().toJson(user.mqttInfo)
        isMqttEnabled = user.isMqttEnabled
    }

    /** The screens (reports and settings) the user may open; the drawers may add to it while the app runs. */
    val allowedScreenIds: MutableSet<String>
        get() = screenIds.getOrPut(prefs) { HashSet(prefs.getStringSet(ALLOWED_SCREEN_IDS, emptySet())!!) }

    var userRole by int("user_role")
    var accountType by int("account_type")
    var accountId by int("account_id")
    var groupId by int("group_id")
    var companyId by int("company_id")
    var sessionId by string("session_id")
    /** The projects (applications) of the user, as JSON. */
    var projects by string("projects")
    var isGuestUser by bool("guest_user", false)
    var panicRights by string("panic_rights")
    var sosHistoryRights by string("sos_history_rights")
    var immobilizerRights by string("immobilizer_rights")
    var languageCode by string("language_code", "en")
    var isDarkMode by bool("dark_mode", false)
    /** Where a report was opened from. */
    var reportOpenedFrom by string("report_opened_from")
    /** The screen the app opens with: dashboard "2323", live tracking "2032" or object status "2347". */
    var startUpScreen by string("start_up_screen", "2323")

    /** The map types, as JSON, the default one marked. */
    var mapTypeList by string("map_type_list")
    var defaultMapData by string("default_map_data")
    var mapChanged by int("map_changed")
    var isTrafficEnabled by bool("traffic_enabled", false)
    var mapProvider: MapProvider
        get() = MapProvider.valueOf(prefs.getString("map_provider", MapProvider.MAP_PROVIDER_GOOGLE.name)!!)
        set(value) = prefs.edit().putString("map_provider", value.name).apply()

    var isNotificationEnabled by bool("notification_enabled", true)
    var isSoundEnabled by bool("sound_enabled", true)
    var isVibrateEnabled by bool("vibrate_enabled", true)
    var isCustomSoundEnabled by bool("custom_sound_enabled", false)
    var customRingtone by string("custom_ringtone", "content://settings/system/notification_sound")

    /** The support contact of the user: name, mobile, e-mail, WhatsApp number and photo. */
    var name by string("support_name")
    var mobile by string("support_mobile")
    var email by string("support_email")
    var whatsApp by string("support_whatsapp")
    var profileImage by string("support_image")
    var isSwitchChecked by bool("switch_checked", false)

    /** The user's vehicles in parking mode. */
    var parkingModeVehicleIds: ArrayList<String>
        get() = ArrayList(prefs.getStringSet("parking_vehicle_ids", emptySet())!!)
        set(value) = prefs.edit().putStringSet("parking_vehicle_ids", value.toSet()).apply()

    /** The dashboard widgets as the user last saved them, as JSON. */
    fun saveDashboardWidgets(json: String) = prefs.edit().putString("dashboard_widgets", json).apply()

    /** Forgets all that the user's logins stored and chose; the server and this installation stay. */
    fun clearUserData() {
        val edit = prefs.edit()
        prefs.all.keys.filter { it !in DEVICE_KEYS }.forEach { edit.remove(it) }
        edit.apply()
        screenIds.remove(prefs)
    }

    private fun string(key: String, default: String = "") = object : ReadWriteProperty<Any?, String> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getString(key, default)!!
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) = prefs.edit().putString(key, value).apply()
    }

    private fun int(key: String) = object : ReadWriteProperty<Any?, Int> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getInt(key, 0)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) = prefs.edit().putInt(key, value).apply()
    }

    private fun bool(key: String, default: Boolean) = object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getBoolean(key, default)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    }

    /** The invoice types (admin, reseller, company) whose payments the user sees without a filter; none: all. */
    var invoiceForIds by string("invoice_for_ids")

    /** The place (address) a screen last showed; cleared when a map opens on its own. */
    var location by string("location")

    companion object {
        const val DEFAULT_SERVER_URL = "https://vts.tracking-default.example/"
        private const val PREFS = "session"
        private const val SERVER_URL = "server_url"
        private const val APP_NAME = "app_name"
        private const val SERVER_NAME = "server_name"
        private const val IP_ADDRESS = "ip_address"
        private const val SENDER_ID = "sender_id"
        private const val LAUNCH_COUNT = "launch_count"
        private const val LOGGED_IN = "logged_in"
        private const val USER_NAME = "user_name"
        private const val PASSWORD = "password"
        private const val USER_ID = "user_id"
        private const val PROJECT_ID = "project_id"
        private const val UNIQUE_ID = "unique_id"
        private const val USER_TOKEN = "user_token"
        private const val WIDGET_RIGHTS = "widget_rights"
        private const val SEARCH_TEXT = "search_text"
        private const val DEFAULT_VIEW_MODE = "default_view_mode"
        private const val VIEW_AS_ENABLED = "view_as_enabled"
        private const val AUTO_LOAD_REPORT = "auto_load_report"
        private const val ALLOWED_SCREEN_IDS = "allowed_screen_ids"
        private val DEVICE_KEYS = setOf(SERVER_URL, APP_NAME, SERVER_NAME, IP_ADDRESS, SENDER_ID, LAUNCH_COUNT, UNIQUE_ID)

        /** The allowed screen ids in use, per preferences file. */
        private val screenIds = WeakHashMap<SharedPreferences, MutableSet<String>>()

        /** The store of this app; the preferences behind it are shared by every caller. */
        @JvmStatic
        fun getInstance(context: Context): SessionManager = SessionManager(context)
    }

    /** How the user has dates and times shown. */
    var dateFormat by string("date_format", "dd-MM-yyyy")
    var timeFormat by string("time_format", "24 hour")

    /** Whether screens offer their help video in the menu. */
    var isHelpVideoEnabled by bool("help_video_enabled", true)

    /** This device's push token; push messaging is not part of this build, so none is stored. */
    var fcmToken by string("fcm_token", "")

    /** Whether the single-vehicle screen draws the vehicle's route of today. */
    var isTrackingEnabled by bool("tracking_enabled", true)

    /** The live feed's broker (MqttInfo as JSON) and whether the user has the feed, from the login. */
    var mqttInfo by string("mqtt_info")
    var isMqttEnabled by bool("mqtt_enabled", false)

    /** Where the calls made are uploaded, in place of the address the upload names; none: that one. */
    var apiLogUrl by string("api_log_url")

    /** How the user pays: 1 post-paid, 2 prepaid (0 unknown). */
    var paymentType by int("payment_type")

    /** Whether objects carry a KYC status that the user may have verified. */
    var isKycEnabled by bool("kyc_enabled", true)

    /** The types an object's document can be of, as the server last sent them. */
    var documentTypes: ArrayList<welratec.trakzee.models.DefaultItem>
        get() = Gson().fromJson(prefs.getString("document_types", "[]"),
            object : com.google.gson.reflect.TypeToken<ArrayList<welratec.trakzee.models.DefaultItem>>() {}.type)
        set(value) = prefs.edit().putString("document_types", Gson().toJson(value)).apply()
}

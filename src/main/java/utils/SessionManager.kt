package utils

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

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

        /** The store of this app; the preferences behind it are shared by every caller. */
        @JvmStatic
        fun getInstance(context: Context): SessionManager = SessionManager(context)
    }
}

package welratec.trakzee.extra

import android.app.Application
import vehiclefilter.VehicleFilter
import androidx.appcompat.app.AppCompatDelegate
import app.list.TrackingViewModel
import utils.SessionManager

/** The application: holds the instance the screens reach and the data they cache in memory. */
class VTSApplication : Application(), androidx.work.Configuration.Provider {

    /** Data loaded once per login (lists, lookups); cleared when a user logs in or out. */
    val dataCache = HashMap<String, Any>()

    /** The filter's vehicles of each report (0: all reports), loaded once per login. */
    @Suppress("UNCHECKED_CAST")
    val vehicleCache: HashMap<Int, ArrayList<VehicleFilter>>
        get() = dataCache.getOrPut("vehicleCache") { HashMap<Int, ArrayList<VehicleFilter>>() } as HashMap<Int, ArrayList<VehicleFilter>>
    /** The report screens of the app, by screen id, with their tags (titles). */
    val reportScreenMap: LinkedHashMap<String, String> by lazy { screens(REPORT_SCREEN_IDS) }

    /** The setting screens of the app, by screen id, with their tags (titles). */
    val settingScreenMap: LinkedHashMap<String, String> by lazy { screens(SETTING_SCREEN_IDS) }

    /** The live tracking's view model while tracking runs. */
    var trackingViewModel: TrackingViewModel? = null

    /** The list on screen that reloads when the user's project changes. */
    var listRefreshable: ListRefreshable? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        applyTheme()
        // The calls made are uploaded every 15 minutes (welratec.trakzee.extra.apilog.ApiLogWorker).
        androidx.work.WorkManager.getInstance(this).enqueueUniquePeriodicWork("api_log", androidx.work.ExistingPeriodicWorkPolicy.KEEP,
            androidx.work.PeriodicWorkRequest.Builder(welratec.trakzee.extra.apilog.ApiLogWorker::class.java, 15, java.util.concurrent.TimeUnit.MINUTES)
                .setInitialDelay(15, java.util.concurrent.TimeUnit.MINUTES).build())
    }

    /** WorkManager starts on first use, with its defaults. */
    override fun getWorkManagerConfiguration(): androidx.work.Configuration = androidx.work.Configuration.Builder().build()

    /** Light or dark, as the user chose. */
    fun applyTheme() {
        AppCompatDelegate.setDefaultNightMode(
            if (SessionManager.getInstance(this).isDarkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }

    private fun screens(ids: List<String>) = ids.associateWithTo(LinkedHashMap()) {
        getString(resources.getIdentifier("drawer_$it", "string", packageName))
    }

    /** A list that can load its data again. */
    interface ListRefreshable {
        fun refreshList()
    }

    companion object {
        @JvmStatic
        lateinit var instance: VTSApplication
            private set

        /** The application with what this login loaded. */
        @JvmStatic
        val session: VTSApplication get() = instance
        private val REPORT_SCREEN_IDS = listOf("2347", "1217", "1228", "1246", "1259", "1328", "2205", "2737", "2891",
            "1244", "2329", "1611", "1397", "1427", "2316", "2317", "3213", "1443", "1447", "1970", "2576", "2903",
            "3455", "3459", "1865", "0000", "2818", "2927", "2811", "2678", "2680", "1288", "3230", "3232", "3465", "2055",
            "1374", "3229", "1785", "2450",
            "1864", "2671", "3287", "2831",
            "2741", "3030",
            "2670")

        private val SETTING_SCREEN_IDS = listOf("2253", "3021", "3023", "2910",
            "2258")
    }

    /** The user's vehicles by company, as the reminder list loaded them (a reminder's vehicle choice). */
    @Suppress("UNCHECKED_CAST")
    var filterList: ArrayList<welratec.trakzee.models.FilterItems>
        get() = dataCache["filterList"] as? ArrayList<welratec.trakzee.models.FilterItems> ?: ArrayList()
        set(value) { dataCache["filterList"] = value }

    /** The followed vehicle's floating overlay, once a vehicle was followed. */
    var floatingTooltipView: app.list.FloatingTooltipView? = null
}

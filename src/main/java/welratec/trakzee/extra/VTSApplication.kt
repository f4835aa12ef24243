package welratec.trakzee.extra

import android.app.Application
import vehiclefilter.VehicleFilter

/** The application: holds the instance the screens reach and the data they cache in memory. */
class VTSApplication : Application() {

    /** Data loaded once per login (lists, lookups); cleared when a user logs in or out. */
    val dataCache = HashMap<String, Any>()

    /** The filter's vehicles of each report (0: all reports), loaded once per login. */
    @Suppress("UNCHECKED_CAST")
    val vehicleCache: HashMap<Int, ArrayList<VehicleFilter>>
        get() = dataCache.getOrPut("vehicleCache") { HashMap<Int, ArrayList<VehicleFilter>>() } as HashMap<Int, ArrayList<VehicleFilter>>

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: VTSApplication
            private set

        /** The application with what this login loaded. */
        @JvmStatic
        val session: VTSApplication get() = instance
    }
}

package welratec.trakzee.extra

import android.app.Application

/** The application: holds the instance the screens reach and the data they cache in memory. */
class VTSApplication : Application() {

    /** Data loaded once per login (lists, lookups); cleared when a user logs in or out. */
    val dataCache = HashMap<String, Any>()

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: VTSApplication
            private set
    }
}

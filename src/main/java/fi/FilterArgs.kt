/*
 * Holds the object status screen's arguments. fromBundle reads them under other keys
 * (isFromDashboard, vehicleId, vehicleStatus) and falls back to false, "0" and 0.
 */
package fi

import android.os.Bundle

/** The object status screen's navigation arguments (nav_main's objectStatus destination). */
data class FilterArgs(val isFilterHidden: Boolean = false, val vehicleIds: String = "0", val tabPosition: Int = 0) {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = FilterArgs(
            bundle.getBoolean("isFromDashboard", false),
            bundle.getString("vehicleId") ?: "0",
            bundle.getInt("vehicleStatus", 0),
        )
    }
}

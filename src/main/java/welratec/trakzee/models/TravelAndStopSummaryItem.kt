/*
 * Holds one vehicle's row of the travel and stop summary as Gson fills it from the SerializedName
 * keys, and supplies the column titles for that table.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One vehicle's travel in the period: its trips, distance, running and idle time and speeds. */
data class TravelAndStopSummaryItem(
    @SerializedName("vehicle_id") val vehicleID: Int = 0,
    @SerializedName("vehicle_no") val vehicleNumber: String = "",
    @SerializedName("vehicle_type") val vehicleType: String = "",
    @SerializedName("speed_unit") val speedunit: String = "",
    @SerializedName("trips") val trips: String = "",
    @SerializedName("distance") val distance: String = "",
    @SerializedName("running") val running: String = "",
    @SerializedName("idle") val idle: String = "",
    @SerializedName("max_speed") val maxSpeed: String = "",
    @SerializedName("avg_speed") val avgSpeed: String = "",
) : ReportItem() {
    /**
     * Reachable from Java as TravelAndStopSummaryItem.getTitleItems because of JvmStatic.
     */
    companion object {
        /**
         * Eight of the ten properties are paired with a label; vehicle_id and speed_unit have
         * none. The list goes with the headers to TitleItem.fromHeaders.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "vehicle_type" to R.string.vehicle_type, "trips" to R.string.trips,
                "distance" to R.string.distance, "running" to R.string.running, "idle" to R.string.idle,
                "max_speed" to R.string.max_speed, "avg_speed" to R.string.avg_speed,
            )
        )
    }
}

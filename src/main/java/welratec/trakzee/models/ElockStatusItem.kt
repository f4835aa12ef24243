/*
 * Holds a vehicle's last e-lock report as Gson fills it, plus a card state that Gson skips by
 * default because it is transient, and names the report's columns. Missing coordinates default to
 * 0.0.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A vehicle's e-lock as last reported: locked (0) or unlocked (1), its battery, when and where. */
data class ElockStatusItem(
    @SerializedName("vehicle_name") val vehicleName: String = "",
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("lock_status") val lockStatus: Int = 0,
    @SerializedName("date") val date: String = "",
    @SerializedName("time") val time: String = "",
    @SerializedName("location") val location: String = "",
    @SerializedName("battery_status") val batteryStatus: String = "",
    @SerializedName("battery_status_percentage") val batteryStatusPercentage: String = "",
    @SerializedName("latitude") val latitude: Double = 0.0,
    @SerializedName("longitude") val longitude: Double = 0.0,
) : ReportItem() {
    /** Whether its card is opened (with its map). */
    @Transient
    var isExpand = false

    companion object {
        /**
         * Lists six columns. lock_status keeps its integer value, and battery_status_percentage
         * stands for the battery. vehicle_id, battery_status and the coordinates stay out of the
         * table.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_name" to R.string.vehicle, "lock_status" to R.string.lock_status,
                "date" to R.string.date, "time" to R.string.time, "location" to R.string.location,
                "battery_status_percentage" to R.string.battery,
            )
        )
    }
}

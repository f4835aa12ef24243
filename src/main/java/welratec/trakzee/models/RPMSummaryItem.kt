/*
 * Holds one vehicle's RPM summary for the period as read by Gson: peak and average RPM, how many
 * readings, and how many went over the limit, all as Strings.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A vehicle's engine RPM over the period. */
data class RPMSummaryItem(
    @SerializedName("vehicle") val vehicle: String = "",
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("max_rpm") val maxRpm: String = "",
    @SerializedName("avg_rpm") val avgRpm: String = "",
    @SerializedName("readings") val readings: String = "",
    @SerializedName("over_rpm_count") val overRpmCount: String = "",
) : ReportItem() {
    /**
     * vehicleId has no pair and so no title resource. The vehicle's number is titled through the
     * vehicle key. The other four keys map to rpm_ resources.
     */
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle" to R.string.vehicle, "max_rpm" to R.string.rpm_max, "avg_rpm" to R.string.rpm_average,
                "readings" to R.string.rpm_readings, "over_rpm_count" to R.string.rpm_over_count,
            )
        )
    }
}

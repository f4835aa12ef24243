/*
 * Holds one driver-and-vehicle row of the alert count summary as Gson fills it, and names its
 * columns from the given headers.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A driver's alerts on one vehicle in the period, by kind. */
data class DormeRaSummaryModel(
    @SerializedName("driver_name") val driverName: String = "",
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("harsh_acceleration") val harshAcceleration: Int = 0,
    @SerializedName("harsh_braking") val harshBraking: Int = 0,
    @SerializedName("harsh_cornering") val harshCornering: Int = 0,
    @SerializedName("overspeed") val overspeed: Int = 0,
    @SerializedName("total_alerts") val totalAlerts: Int = 0,
) : ReportItem() {
    companion object {
        /**
         * Covers all seven serialized keys in order: driver, vehicle, the four alert kinds, then
         * total_alerts. The total is used as the server sends it and is not summed from the four
         * counts here.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "driver_name" to R.string.driver, "vehicle_no" to R.string.vehicle,
                "harsh_acceleration" to R.string.harsh_acceleration, "harsh_braking" to R.string.harsh_braking,
                "harsh_cornering" to R.string.harsh_cornering, "overspeed" to R.string.overspeed,
                "total_alerts" to R.string.total_alerts,
            )
        )
    }
}

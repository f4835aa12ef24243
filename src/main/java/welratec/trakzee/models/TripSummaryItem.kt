/*
 * Holds one trip row of the trip summary as Gson fills it from the SerializedName keys, plus a
 * flag for whether its card is expanded. isExpand is declared in the class body with Kotlin's
 * Transient annotation. Under Gson's default settings that means it is skipped when parsing.
 * Because it is not a constructor property, it also takes no part in equals, hashCode, toString or
 * copy, so a copy starts collapsed. The companion supplies the column titles for the table.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One trip of a vehicle in the period: where and when it started and ended, how far and long. */
data class TripSummaryItem(
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("trip_no") val tripNo: String = "",
    @SerializedName("driver_name") val driverName: String = "",
    @SerializedName("start_date") val startDate: String = "",
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("start_location") val startLocation: String = "",
    @SerializedName("end_date") val endDate: String = "",
    @SerializedName("end_time") val endTime: String = "",
    @SerializedName("end_location") val endLocation: String = "",
    @SerializedName("travel_distance") val travelDistance: String = "",
    @SerializedName("distance_unit") val distanceUnit: String = "",
    @SerializedName("travel_duration") val travelDuration: String = "",
    @SerializedName("alerts") val alerts: String = "",
    @SerializedName("latitude") val latitude: Double = 0.0,
    @SerializedName("longitude") val longitude: Double = 0.0,
) : ReportItem() {
    /** Whether its card is opened (with its map). */
    @Transient
    var isExpand = false

    /**
     * JvmStatic on its function lets Java call TripSummaryItem.getTitleItems without going through
     * Companion.
     */
    companion object {
        /**
         * Twelve of the sixteen properties are paired with a label; vehicle_id, distance_unit,
         * latitude and longitude are left out, and travel_distance uses the plain distance label.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "trip_no" to R.string.trip, "driver_name" to R.string.driver,
                "start_date" to R.string.start_date, "start_time" to R.string.start_time,
                "start_location" to R.string.start_location, "end_date" to R.string.end_date,
                "end_time" to R.string.end_time, "end_location" to R.string.end_location,
                "travel_distance" to R.string.distance, "travel_duration" to R.string.duration,
                "alerts" to R.string.alert_s,
            )
        )
    }
}

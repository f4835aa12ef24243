/*
 * Holds one visit of a vehicle to a geofence as Gson reads it, with arrival and departure both as
 * text and as millisecond values, and builds seven columns through TitleItem.fromHeaders with the
 * server's headers.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One visit of a vehicle to a geofence. */
data class GeofenceReportDetailItem(
    @SerializedName("geofence_no") var geofenceNo: String = "",
    @SerializedName("driver_name") val driver_name: String = "",
    @SerializedName("arrival_time_millis") val arrivalTimeMillies: Long = 0,
    @SerializedName("departure_time_millis") val departureTimeMillies: Long = 0,
    @SerializedName("arrival_location") val arrivalLocation: String = "",
    @SerializedName("depart_location") val departLocation: String = "",
    @SerializedName("arrival_time") val arrivalTime: String = "",
    @SerializedName("departure_time") val departureTime: String = "",
    @SerializedName("duration") val duration: String = "",
    @SerializedName("travel_distance") val travelDistance: String = "",
    @SerializedName("distance_unit") val distanceUnit: String = "",
) : ReportItem() {
    companion object {
        /**
         * geofenceNo is the only var, so it can be changed after reading; its column takes the
         * master_visit label. driver_name, the two millis values and distanceUnit get no column.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "geofence_no" to R.string.master_visit, "arrival_time" to R.string.arrival_time,
                "arrival_location" to R.string.arrival_location, "departure_time" to R.string.departure_time,
                "depart_location" to R.string.departure_location, "duration" to R.string.duration,
                "travel_distance" to R.string.distance,
            )
        )
    }
}

/*
 * Holds one fuel trip of a vehicle as Gson reads it, with its span both as text and as millisecond
 * values, and builds seven columns through TitleItem.fromHeaders with the server's headers.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One trip of a vehicle with the fuel it used and what that cost. */
data class FuelTripSummaryItem(
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("vehicle_type") val vehicleType: String = "",
    @SerializedName("speed_unit") val spedUnit: String = "",
    @SerializedName("from_millis") val fromMillis: Long = 0,
    @SerializedName("to_millis") val toMillis: Long = 0,
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("end_time") val endTime: String = "",
    @SerializedName("distance") val distance: String = "",
    @SerializedName("fuel_used") val fuelUsed: String = "",
    @SerializedName("fuel_cost") val fuelCost: String = "",
) : ReportItem() {
    companion object {
        /**
         * The playback key is the only one with no field of this class behind it; vehicleId,
         * vehicleType, spedUnit, fromMillis and toMillis are read but get no column.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "start_time" to R.string.from, "end_time" to R.string.to,
                "distance" to R.string.distance, "fuel_used" to R.string.fuel_trip_used,
                "fuel_cost" to R.string.fuel_trip_cost, "playback" to R.string.fuel_trip_playback,
            )
        )
    }
}

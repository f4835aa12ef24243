/*
 * Describes a trip row of the vehicle utilization report and, through items, a list of such rows,
 * since the type nests itself; Gson fills both levels from the SerializedName keys. Its companion
 * builds a fixed set of columns from string resources and needs only a Context, not server
 * headers.
 */
package welratec.trakzee.models

import android.content.Context
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A trip of a vehicle's utilization; the server's answer is one of these holding the trips as [items]. */
data class VehicleUtilizationRow(
    @SerializedName("items") val items: ArrayList<VehicleUtilizationRow> = ArrayList(),
    @SerializedName("vehicle_name") val vehicleName: String = "",
    @SerializedName("trip_number") val tripNumber: Int = 0,
    @SerializedName("start_location") val startLocation: String = "",
    @SerializedName("end_location") val endLocation: String = "",
    @SerializedName("duration") val duration: String = "",
    @SerializedName("running_time") val runningTime: String = "",
    @SerializedName("distance") val distance: Double = 0.0,
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("speed_unit") val speedUnit: String = "",
    @SerializedName("vehicle_type") val vehicleType: String = "",
    @SerializedName("playback_from") val playbackFrom: Long = 0,
    @SerializedName("playback_to") val playbackTo: Long = 0,
) : ReportItem() {
    companion object {
        /**
         * Returns seven columns in a fixed order, each a JSON key with its localized label. items,
         * vehicle_id, speed_unit, vehicle_type, playback_from and playback_to get no column, and
         * JvmStatic exposes this method to Java.
         */
        @JvmStatic
        fun getColumns(context: Context): ArrayList<TitleItem> = arrayListOf(
            TitleItem("vehicle_name", context.getString(R.string.vehicle)),
            TitleItem("trip_number", context.getString(R.string.trip_number)),
            TitleItem("start_location", context.getString(R.string.start_location)),
            TitleItem("end_location", context.getString(R.string.end_location)),
            TitleItem("duration", context.getString(R.string.duration)),
            TitleItem("running_time", context.getString(R.string.running_time)),
            TitleItem("distance", context.getString(R.string.distance)),
        )
    }
}

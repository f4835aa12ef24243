/*
 * Gson fills one item per vehicle port with the minimum, maximum and average temperature, the
 * distance and their units. The companion makes column titles from COLUMNS, either through the
 * server's headers or for all columns. objectId, portId and both units are read but have no
 * column.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import welratec.trakzee.extra.VTSApplication

/** One temperature port of a vehicle over the period: its readings' range and where the vehicle went. */
data class MasterTemperatureSummaryItem(
    @SerializedName("object_id") val objectId: String = "",
    @SerializedName("vehicle_info") val objectName: String = "",
    @SerializedName("port_id") val portId: Int = 0,
    @SerializedName("temperature_unit") val temperatureUnit: String = "",
    @SerializedName("distance_unit") val distanceUnit: String = "",
    @SerializedName("start_location") val startLocation: String = "",
    @SerializedName("end_location") val endLocation: String = "",
    @SerializedName("min_temprature") val minTemp: Double = 0.0,
    @SerializedName("max_temprature") val maxTemp: Double = 0.0,
    @SerializedName("average_temperature") val avgTemp: Double = 0.0,
    @SerializedName("distance") val distance: Double = 0.0,
) : ReportItem() {
    companion object {
        private val COLUMNS = listOf(
            "vehicle_info" to R.string.vehicle, "start_location" to R.string.sensor_start_location,
            "end_location" to R.string.sensor_end_location, "min_temprature" to R.string.sensor_min_temperature,
            "max_temprature" to R.string.sensor_max_temperature, "average_temperature" to R.string.sensor_avg_temperature,
            "distance" to R.string.distance,
        )

        /**
         * Titles for the columns that the server's headers name, passed with COLUMNS to
         * TitleItem.fromHeaders.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>) = TitleItem.fromHeaders(activity, headers, COLUMNS)

        /** Every column, whatever the headers show. */
        @JvmStatic
        fun getAlTitleItem() = TitleItem.fromHeaders(VTSApplication.instance, COLUMNS.indices.map { Header(it) }, COLUMNS)
    }
}

/*
 * Gson fills a MasterTemperatureDetailItem with one day of one port's temperature summary. Its
 * companion turns the fixed COLUMNS list into table titles, either from the server's headers or
 * for all columns.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import welratec.trakzee.extra.VTSApplication

/** One day of a temperature port's readings. */
data class MasterTemperatureDetailItem(
    @SerializedName("date") val date: String = "",
    @SerializedName("port_id") val portId: Int = 0,
    @SerializedName("start_location") val startLocation: String = "",
    @SerializedName("end_location") val endLocation: String = "",
    @SerializedName("min_temperature") val minTemp: Double = 0.0,
    @SerializedName("max_temperature") val maxTemp: Double = 0.0,
    @SerializedName("average_temperature") val avgTemp: Double = 0.0,
    @SerializedName("distance") val distance: Double = 0.0,
) : ReportItem() {
    companion object {
        private val COLUMNS = listOf(
            "date" to R.string.master_date, "start_location" to R.string.sensor_start_location,
            "end_location" to R.string.sensor_end_location, "min_temperature" to R.string.sensor_min_temperature,
            "max_temperature" to R.string.sensor_max_temperature, "average_temperature" to R.string.sensor_avg_temperature,
            "distance" to R.string.distance,
        )

        /**
         * Passes the server's headers to TitleItem.fromHeaders together with COLUMNS.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>) = TitleItem.fromHeaders(activity, headers, COLUMNS)

        /**
         * Builds one Header per index of COLUMNS, 0 through 6, instead of taking server headers.
         * It passes VTSApplication.instance, so it needs no Activity.
         */
        @JvmStatic
        fun getAlTitleItem() = TitleItem.fromHeaders(VTSApplication.instance, COLUMNS.indices.map { Header(it) }, COLUMNS)
    }
}

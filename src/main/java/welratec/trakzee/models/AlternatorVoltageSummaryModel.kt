/*
 * Holds one vehicle's alternator voltage row as Gson fills it from the server's keys, and names
 * its columns. Every parameter has a default, so Kotlin adds a no-argument constructor, and a
 * missing key keeps 0.0, 0 or an empty string.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import welratec.trakzee.extra.VTSApplication

/** A vehicle's alternator voltage over the period, and how often it left the ideal range. */
data class AlternatorVoltageSummaryModel(
    @SerializedName("object") val objectNumber: String = "",
    @SerializedName("distance") val distance: Double = 0.0,
    @SerializedName("running") val running: String = "",
    @SerializedName("idle") val idle: String = "",
    @SerializedName("min_voltage") val minVoltage: Double = 0.0,
    @SerializedName("max_voltage") val maxVoltage: Double = 0.0,
    @SerializedName("no_of_times_above_ideal") val noAboveIdeal: Int = 0,
    @SerializedName("no_of_times_below_ideal") val noBelowIdeal: Int = 0,
) : ReportItem() {
    companion object {
        private val COLUMNS = listOf(
            "object" to R.string.vehicle, "distance" to R.string.distance, "running" to R.string.sensor_running,
            "idle" to R.string.sensor_idle, "min_voltage" to R.string.sensor_min_voltage,
            "max_voltage" to R.string.sensor_max_voltage, "no_of_times_above_ideal" to R.string.sensor_above_ideal,
            "no_of_times_below_ideal" to R.string.sensor_below_ideal,
        )

        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>) = TitleItem.fromHeaders(activity, headers, COLUMNS)

        /**
         * Builds one Header per index of COLUMNS (0 to 7 for the eight pairs), so it needs no
         * server headers. It uses the application instance as context instead of an activity.
         */
        @JvmStatic
        fun getAlTitleItem() = TitleItem.fromHeaders(VTSApplication.instance, COLUMNS.indices.map { Header(it) }, COLUMNS)
    }
}

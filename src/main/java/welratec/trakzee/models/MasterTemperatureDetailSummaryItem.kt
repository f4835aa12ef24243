/*
 * Gson fills one reading of a temperature port per item, and its companion builds the six column
 * titles from COLUMNS.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One reading of a temperature port, with the vehicle's state then. */
data class MasterTemperatureDetailSummaryItem(
    @SerializedName("time") val time: String = "",
    @SerializedName("temperature") val temperatureValue: Double = 0.0,
    @SerializedName("ac_status") val acStatus: String = "",
    @SerializedName("ignition_status") val ignitionStatus: String = "",
    @SerializedName("speed") val speed: Double = 0.0,
    @SerializedName("location") val location: String = "",
) : ReportItem() {
    companion object {
        private val COLUMNS = listOf(
            "time" to R.string.master_time, "temperature" to R.string.sensor_temperature,
            "ac_status" to R.string.sensor_ac, "ignition_status" to R.string.sensor_ignition,
            "speed" to R.string.sensor_speed, "location" to R.string.sensor_location,
        )

        /** The columns by place: time, temperature, AC, ignition, speed, location. */
        @JvmStatic
        fun getTitleItems(activity: Activity) = TitleItem.fromHeaders(activity, COLUMNS.indices.map { Header(it) }, COLUMNS)
    }
}

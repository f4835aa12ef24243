/*
 * Gson fills an IgnitionDetailItem from one ignition period of the report, and getTitleItems turns
 * the server's headers into that report's column titles. Times, running and idle come as display
 * strings. startMillis and reachMillis are numbers that stay 0 when the JSON lacks them, as lat
 * and lon stay 0.0.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One ignition period of a vehicle: from where and when to where and when, running and idle hours; [isExpand] tells whether its card shows the map. */
data class IgnitionDetailItem(
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("start_location") val startLocation: String = "",
    @SerializedName("end_time") val endTime: String = "",
    @SerializedName("end_location") val endLocation: String = "",
    @SerializedName("running") val running: String = "",
    @SerializedName("idle") val idle: String = "",
    @SerializedName("start_millis") val startMillis: Long = 0,
    @SerializedName("reach_millis") val reachMillis: Long = 0,
    @SerializedName("lat") val lat: Double = 0.0,
    @SerializedName("lon") val lon: Double = 0.0,
    @Transient var isExpand: Boolean = false,
) : ReportItem() {
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "start_time" to R.string.start_time, "start_location" to R.string.start_location,
                "end_time" to R.string.end_time, "end_location" to R.string.end_location,
                "running" to R.string.running, "idle" to R.string.idle,
            )
        )
    }
}

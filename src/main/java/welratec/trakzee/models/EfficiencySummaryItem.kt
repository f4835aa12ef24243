/*
 * Holds one vehicle's row of the efficiency summary and names its columns from the given headers.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import java.io.Serializable

/** One vehicle's running, idle and stop hours in the period, and its efficiency. */
data class EfficiencySummaryItem(
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("running") val running: String = "",
    @SerializedName("idle") val idle: String = "",
    @SerializedName("stop") val stop: String = "",
    @SerializedName("distance") val distance: String = "",
    @SerializedName("efficiency") val efficiency: String = "",
) : ReportItem(), Serializable {
    companion object {
        /**
         * Maps six of the seven keys; vehicle_id gets no column. Every value except the id is a
         * string, so the hours, distance and efficiency are kept as the server formats them, with
         * no parsing here.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "running" to R.string.running, "idle" to R.string.idle,
                "stop" to R.string.stop, "distance" to R.string.distance, "efficiency" to R.string.efficiency,
            )
        )
    }
}

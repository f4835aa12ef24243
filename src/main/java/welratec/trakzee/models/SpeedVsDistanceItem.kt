/*
 * Holds one vehicle's row of the speed against distance report: the distance driven in each of
 * five speed bands, the total distance and the top speed. All values are Strings read by Gson. The
 * companion maps each JSON key to its column title resource for TitleItem.fromHeaders.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One vehicle's distance in each band of speed in the period. */
data class SpeedVsDistanceItem(
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("speed_0_20") val speed0to20: String = "",
    @SerializedName("speed_20_40") val speed20to40: String = "",
    @SerializedName("speed_40_60") val speed40to60: String = "",
    @SerializedName("speed_60_80") val speed60to80: String = "",
    @SerializedName("speed_above_80") val speedAbove80: String = "",
    @SerializedName("total_distance") val totalDistance: String = "",
    @SerializedName("max_speed") val maxSpeed: String = "",
) : ReportItem() {
    /**
     * The pairs run from the lowest band to the open-ended speed_above_80 band, then total and max
     * speed. total_distance takes the general R.string.distance title.
     */
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "speed_0_20" to R.string.speed_0_20,
                "speed_20_40" to R.string.speed_20_40, "speed_40_60" to R.string.speed_40_60,
                "speed_60_80" to R.string.speed_60_80, "speed_above_80" to R.string.speed_above_80,
                "total_distance" to R.string.distance, "max_speed" to R.string.max_speed,
            )
        )
    }
}

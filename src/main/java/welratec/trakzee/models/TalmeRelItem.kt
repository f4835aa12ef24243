/*
 * Holds one row of the idle report as Gson fills it from the SerializedName keys, and its
 * companion builds the column titles for that report.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One vehicle's idling in the period: how often and how long. */
data class TalmeRelItem(
    @SerializedName("vehicle_id") val vehicleID: Int = 0,
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("idle_count") val idleCount: String = "",
    @SerializedName("idle_duration") val idleDuration: String = "",
) : ReportItem() {
    companion object {
        /**
         * JvmStatic lets Java call TalmeRelItem.getTitleItems directly; the list pairs JSON keys
         * with string resources for TitleItem.fromHeaders and leaves vehicle_id out.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "idle_count" to R.string.idle_count,
                "idle_duration" to R.string.duration,
            )
        )
    }
}

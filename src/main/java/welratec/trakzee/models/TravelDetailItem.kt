/*
 * Holds one day's row of a vehicle's travel detail as Gson fills it from the SerializedName keys;
 * TravelDetailWithGraphItem carries a list of these as its report data.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One day of a vehicle's travel; [millisecond] is the day's start. */
data class TravelDetailItem(
    @SerializedName("date") val date: String = "",
    @SerializedName("millisecond") val millisecond: Long = 0,
    @SerializedName("trips") val trips: String = "",
    @SerializedName("distance") val distance: String = "",
    @SerializedName("running") val running: String = "",
    @SerializedName("idle") val idle: String = "",
    @SerializedName("max_speed") val maxSpeed: String = "",
    @SerializedName("avg_speed") val avgSpeed: String = "",
) : ReportItem() {
    companion object {
        /**
         * millisecond is the only property without a label, so seven pairs go with the headers to
         * TitleItem.fromHeaders. JvmStatic makes this method callable from Java as a static.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "date" to R.string.master_date, "trips" to R.string.trips, "distance" to R.string.distance,
                "running" to R.string.running, "idle" to R.string.idle, "max_speed" to R.string.max_speed,
                "avg_speed" to R.string.avg_speed,
            )
        )
    }
}

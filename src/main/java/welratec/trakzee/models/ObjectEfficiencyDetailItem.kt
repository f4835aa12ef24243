/*
 * Gson fills one day of a vehicle's efficiency report per item, every value a string as the server
 * formats it. getTitleItems gives the column titles.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One day of a vehicle's running, idle and stop hours, and its efficiency. */
data class ObjectEfficiencyDetailItem(
    @SerializedName("date") val date: String = "",
    @SerializedName("running") val running: String = "",
    @SerializedName("idle") val idle: String = "",
    @SerializedName("stop") val stop: String = "",
    @SerializedName("distance") val distance: String = "",
    @SerializedName("efficiency") val efficiency: String = "",
) : ReportItem() {
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "date" to R.string.date, "running" to R.string.running, "idle" to R.string.idle,
                "stop" to R.string.stop, "distance" to R.string.distance, "efficiency" to R.string.efficiency,
            )
        )
    }
}

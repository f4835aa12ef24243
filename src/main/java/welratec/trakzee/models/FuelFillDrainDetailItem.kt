/*
 * Holds one fill or drain row as Gson reads it, every value as text, and builds its five columns
 * through TitleItem.fromHeaders with the server's headers.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One fuel fill or drain of a vehicle. */
data class FuelFillDrainDetailItem(
    @SerializedName("no") val no: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("date_time") val dateTime: String = "",
    @SerializedName("volume") val volume: String = "",
    @SerializedName("location") val location: String = "",
) : ReportItem() {
    companion object {
        /**
         * All five fields are columns, in declared order; the no column takes the master_no label
         * and the type column takes the fuel_event label.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "no" to R.string.master_no, "type" to R.string.fuel_event, "date_time" to R.string.date_time,
                "volume" to R.string.volume, "location" to R.string.event_location,
            )
        )
    }
}

/*
 * Holds one row of a tire's event history as Gson fills it from the SerializedName keys, with a
 * companion that supplies the column titles for that row.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One event of a tire: fitted, removed, rotated, repaired... */
data class TireEventDetailItem(
    @SerializedName("event_date") val eventDate: String = "",
    @SerializedName("event") val event: String = "",
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("tire_position") val tirePosition: String = "",
    @SerializedName("event_by") val eventBy: String = "",
    @SerializedName("description") val description: String = "",
) : ReportItem() {
    /**
     * Shared by every instance, and reachable from Java as TireEventDetailItem.getTitleItems
     * because of JvmStatic.
     */
    companion object {
        /**
         * Six keys, one for each constructor property, are each paired with a label resource and
         * passed with the headers to TitleItem.fromHeaders.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "event_date" to R.string.date_time, "event" to R.string.event, "vehicle_no" to R.string.vehicle,
                "tire_position" to R.string.tire_position, "event_by" to R.string.tire_event_by,
                "description" to R.string.tire_description,
            )
        )
    }
}

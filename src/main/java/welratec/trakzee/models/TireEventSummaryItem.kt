/*
 * Holds one row of the tire event summary as Gson fills it from the SerializedName keys. Every
 * property has a default, so Kotlin gives the class a no-argument constructor and a key missing
 * from the JSON keeps its default.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A tire with the count of its events and the last of them. */
data class TireEventSummaryItem(
    @SerializedName("tire_id") val tireId: Int = 0,
    @SerializedName("serial_no") val serialNo: String = "",
    @SerializedName("brand") val brand: String = "",
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("tire_position") val tirePosition: String = "",
    @SerializedName("total_events") val totalEvents: String = "",
    @SerializedName("last_event") val lastEvent: String = "",
) : ReportItem() {
    companion object {
        /**
         * JvmStatic exposes this to Java as a static method. tire_id is the only property without
         * a key-to-label pair; the other six go with the headers to TitleItem.fromHeaders.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "serial_no" to R.string.serial_no, "brand" to R.string.tire_brand, "vehicle_no" to R.string.vehicle,
                "tire_position" to R.string.tire_position, "total_events" to R.string.tire_total_events,
                "last_event" to R.string.tire_last_event,
            )
        )
    }
}

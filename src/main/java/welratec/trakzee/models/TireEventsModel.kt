/*
 * Holds one tire row of a vehicle's tire event list as Gson fills it from the SerializedName keys,
 * with a companion that builds the column titles for that list.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A tire on a vehicle, with the count of its events and the last of them. */
data class TireEventsModel(
    @SerializedName("tire_id") val tireId: Int = 0,
    @SerializedName("serial_no") val tireSerialNo: String? = null,
    @SerializedName("brand") val brand: String = "",
    @SerializedName("tire_position") val tirePosition: String = "",
    @SerializedName("total_events") val totalEvents: String = "",
    @SerializedName("last_event") val lastEvent: String = "",
    @SerializedName("vehicle_id") var vehicleId: Int = 0,
) : ReportItem() {
    companion object {
        /**
         * Five of the seven properties get a label; tire_id and vehicle_id are left out. vehicleId
         * is the only var, so it can be set after parsing, while tireSerialNo alone may be null.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "serial_no" to R.string.serial_no, "brand" to R.string.tire_brand, "tire_position" to R.string.tire_position,
                "total_events" to R.string.tire_total_events, "last_event" to R.string.tire_last_event,
            )
        )
    }
}

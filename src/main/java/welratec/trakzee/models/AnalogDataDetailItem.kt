/*
 * Holds one timestamped analog reading, with its value and place all kept as strings, and names
 * its columns.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One analog input reading of a vehicle. */
data class AnalogDataDetailItem(
    @SerializedName("date_time") val dateTime: String = "",
    @SerializedName("value") val value: String = "",
    @SerializedName("location") val location: String = "",
) : ReportItem() {
    companion object {
        /**
         * Offers all three keys as columns, in the order given, together with the headers passed
         * in.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "date_time" to R.string.date_time, "value" to R.string.analog_value, "location" to R.string.event_location,
            )
        )
    }
}

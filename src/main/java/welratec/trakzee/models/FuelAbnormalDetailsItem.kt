/*
 * Holds one abnormal fuel event of a vehicle as Gson reads it, and builds its table's columns by
 * handing the server's headers and the key-to-label pairs to TitleItem.fromHeaders.
 */
package welratec.trakzee.models

import android.content.Context
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One abnormal fuel event of a vehicle: its span, its kind and the fuel it moved. */
data class FuelAbnormalDetailsItem(
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("event") val event: String = "",
    @SerializedName("quantity") val quantity: String = "",
    @SerializedName("location") val location: String = "",
    @SerializedName("from_millis") val fromMillis: Long = 0,
    @SerializedName("to_millis") val toMillis: Long = 0,
    @SerializedName("trip_id") val tripId: Int = 0,
) : ReportItem() {
    companion object {
        /**
         * Four of the seven fields are columns; fromMillis, toMillis and tripId are read but get
         * none, and the event column takes the generic type label.
         */
        @JvmStatic
        fun getTitleItems(context: Context, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            context, headers, listOf(
                "start_time" to R.string.master_start_time, "event" to R.string.type,
                "quantity" to R.string.quantity, "location" to R.string.location,
            )
        )
    }
}

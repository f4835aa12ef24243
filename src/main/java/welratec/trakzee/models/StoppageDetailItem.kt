package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One stop of a vehicle: its number, where, when it came and left, how long it stood; [isExpand] tells whether its card shows the map. */
data class StoppageDetailItem(
    @SerializedName("stop_no") val stopNo: String = "",
    @SerializedName("location") val location: String = "",
    @SerializedName("arrival") val arrival: String = "",
    @SerializedName("departure") val departure: String = "",
    @SerializedName("parking") val parking: String = "",
    @SerializedName("lat") val lat: Double = 0.0,
    @SerializedName("lon") val lon: Double = 0.0,
    @Transient var isExpand: Boolean = false,
) : ReportItem() {
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "stop_no" to R.string.master_stop_no, "location" to R.string.location, "arrival" to R.string.arrival,
                "departure" to R.string.departure, "parking" to R.string.parking,
            )
        )
    }
}

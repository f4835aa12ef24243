package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One e-lock violation of a vehicle: when, which event (id and name), the vehicle's status, where and how long; [isExpand] tells whether its card shows the map. */
data class ViolationDetailItem(
    @SerializedName("date") val date: String = "",
    @SerializedName("time") val time: String = "",
    @SerializedName("event_id") val eventId: Int = 0,
    @SerializedName("event_type") val eventType: String = "",
    @SerializedName("object_status") val objectStatus: String = "",
    @SerializedName("location") val location: String = "",
    @SerializedName("duration") val duration: String = "",
    @SerializedName("lat") val lat: Double = 0.0,
    @SerializedName("lon") val lon: Double = 0.0,
    @Transient var isExpand: Boolean = false,
) : ReportItem() {
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "date" to R.string.master_date, "time" to R.string.time, "event_type" to R.string.event_type,
                "location" to R.string.location, "duration" to R.string.duration,
            )
        )
    }
}

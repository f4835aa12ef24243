package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One lock or unlock of a vehicle's e-lock: when, what, where and how long it held; [isExpand] tells whether its card shows the map. */
data class LockUnlockDetailItem(
    @SerializedName("date_time") val dateTime: String = "",
    @SerializedName("status") val status: String = "",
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
                "date_time" to R.string.master_date_time, "status" to R.string.status,
                "location" to R.string.location, "duration" to R.string.duration,
            )
        )
    }
}

package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One visit of a vehicle to a POI: who drove, when it came and left, how long, where; [isExpand] tells whether its card shows the map. */
data class POIDetailItem(
    @SerializedName("poi_no") var poiNo: String = "",
    @SerializedName("driver") val driver: String = "",
    @SerializedName("start_date") val startDate: String = "",
    @SerializedName("end_date") val endDate: String = "",
    @SerializedName("duration") val duration: String = "",
    @SerializedName("location") val location: String = "",
    @SerializedName("lat") val lat: Double = 0.0,
    @SerializedName("lon") val lon: Double = 0.0,
    @Transient var isExpand: Boolean = false,
) : ReportItem() {
    companion object {
        /** The report's own columns (the server's headers name none of them). */
        @JvmStatic
        fun getTitleItem(activity: Activity): ArrayList<TitleItem> = listOf(
            "poi_no" to R.string.no, "driver" to R.string.driver, "start_date" to R.string.start_date,
            "end_date" to R.string.end_date, "duration" to R.string.duration, "location" to R.string.location,
        ).mapTo(ArrayList()) { TitleItem(it.first, activity.getString(it.second)) }
    }
}

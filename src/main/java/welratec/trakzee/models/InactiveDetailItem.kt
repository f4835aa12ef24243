/*
 * Gson fills an InactiveDetailItem from one inactive period of the report, and getTitleItems maps
 * the server's headers to its column titles. The period comes as separate start and end date and
 * time strings plus a preformatted duration. lat and lon stay 0.0 when absent, and isExpand, being
 * @Transient, is left out of Gson's reading and writing.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One period a vehicle stood inactive: from when to when, where, where it became active, who drove; [isExpand] tells whether its card shows the map. */
data class InactiveDetailItem(
    @SerializedName("inactive_no") var inactiveNo: String = "",
    @SerializedName("start_date") val startDate: String = "",
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("end_date") val endDate: String = "",
    @SerializedName("end_time") val endTime: String = "",
    @SerializedName("location") val location: String = "",
    @SerializedName("active_location") val activeLocation: String = "",
    @SerializedName("inactive_duration") val incativeDuration: String = "",
    @SerializedName("driver") val driver: String = "",
    @SerializedName("lat") val lat: Double = 0.0,
    @SerializedName("lon") val lon: Double = 0.0,
    @Transient var isExpand: Boolean = false,
) : ReportItem() {
    companion object {
        /**
         * Nine columns are listed. The duration column uses key "inactive_duration", which Gson
         * stores in incativeDuration. "inactive_no" takes the master_no label, as the idle
         * report's number column does.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "inactive_no" to R.string.master_no, "start_date" to R.string.start_date, "start_time" to R.string.start_time,
                "end_date" to R.string.end_date, "end_time" to R.string.end_time, "location" to R.string.location,
                "active_location" to R.string.active_location, "inactive_duration" to R.string.duration, "driver" to R.string.driver,
            )
        )
    }
}

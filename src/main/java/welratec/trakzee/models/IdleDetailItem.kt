/*
 * Gson fills an IdleDetailItem from one idling record of the report's JSON, and getTitleItems
 * turns the server's headers into that report's column titles. Each column is a JSON key paired
 * with a label string resource. The keys are the same strings as the @SerializedName names above,
 * so renaming one side without the other breaks the link between a column and its field.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One idling of a vehicle: when, how long and where; [isExpand] tells whether its card shows the map. */
data class IdleDetailItem(
    @SerializedName("idle_no") var idleNo: String = "",
    @SerializedName("start_date") val startDate: String = "",
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("end_date") val endDate: String = "",
    @SerializedName("end_time") val endTime: String = "",
    @SerializedName("duration") val duration: String = "",
    @SerializedName("location") val location: String = "",
    @SerializedName("lat") val lat: Double = 0.0,
    @SerializedName("lon") val lon: Double = 0.0,
    @Transient var isExpand: Boolean = false,
) : ReportItem() {
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "idle_no" to R.string.master_no, "start_date" to R.string.master_date, "start_time" to R.string.start_time,
                "end_date" to R.string.end_date, "end_time" to R.string.end_time, "duration" to R.string.duration,
                "location" to R.string.location,
            )
        )
    }
}

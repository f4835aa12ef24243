/*
 * Holds one engine RPM reading as Gson reads it, with every value kept as a String, and supplies
 * the detail report's column titles.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One engine RPM reading of a vehicle. */
data class RPMDetailSummaryItem(
    @SerializedName("date_time") val dateTime: String = "",
    @SerializedName("rpm") val rpm: String = "",
    @SerializedName("rpm_status") val rpmStatus: String = "",
    @SerializedName("speed") val speed: String = "",
    @SerializedName("location") val location: String = "",
) : ReportItem() {
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "date_time" to R.string.date_time, "rpm" to R.string.rpm, "rpm_status" to R.string.status,
                "speed" to R.string.rpm_speed, "location" to R.string.rpm_location,
            )
        )
    }
}

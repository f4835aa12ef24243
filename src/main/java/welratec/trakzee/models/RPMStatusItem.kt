/*
 * Holds a vehicle's latest RPM reading from JSON, all Strings defaulting to empty, and supplies
 * the RPM status report's column titles.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A vehicle's last engine RPM reading. */
data class RPMStatusItem(
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("rpm") val rpm: String = "",
    @SerializedName("rpm_status") val rpmStatus: String = "",
    @SerializedName("speed") val speed: String = "",
    @SerializedName("last_update") val lastUpdate: String = "",
) : ReportItem() {
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "rpm" to R.string.rpm, "rpm_status" to R.string.status,
                "speed" to R.string.rpm_speed, "last_update" to R.string.date_time,
            )
        )
    }
}

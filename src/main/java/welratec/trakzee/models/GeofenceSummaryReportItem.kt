/*
 * Holds one vehicle's visit count and time in one geofence as Gson reads them, with the totals as
 * text, and builds five columns through TitleItem.fromHeaders with the server's headers.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One vehicle's visits to one geofence in the period. */
data class GeofenceSummaryReportItem(
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("geofence_id") val geofenceId: Int = 0,
    @SerializedName("geofence_name") val geofenceName: String = "",
    @SerializedName("geofence_type") val geofenceType: String = "",
    @SerializedName("total_visit") val totalVisit: String = "",
    @SerializedName("total_duration") val totalDuration: String = "",
) : ReportItem() {
    companion object {
        /**
         * The three ids get no column; the total_duration column takes the general duration label,
         * and every key repeats a field's JSON name.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "geofence_name" to R.string.geofence_name,
                "geofence_type" to R.string.geofence_type, "total_visit" to R.string.total_visit,
                "total_duration" to R.string.duration,
            )
        )
    }
}

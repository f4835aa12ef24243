/*
 * Holds one vehicle's row of the toll distance summary as Gson fills it from the SerializedName
 * keys, and supplies the column titles for that summary.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One vehicle's distance on toll roads in the period. */
data class TollDistanceItem(
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("vehicle_id") val vehicleId: String = "",
    @SerializedName("company_name") val companyName: String = "",
    @SerializedName("toll_count") val tollCount: String = "",
    @SerializedName("toll_distance") val tollDistance: String = "",
    @SerializedName("total_distance") val totalDistance: String = "",
) : ReportItem() {
    companion object {
        /**
         * vehicle_id has no pair, and total_distance takes the plain distance label. The pairs and
         * headers are handed to TitleItem.fromHeaders, and JvmStatic exposes this method to Java.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "company_name" to R.string.company,
                "toll_count" to R.string.toll_count, "toll_distance" to R.string.toll_distance,
                "total_distance" to R.string.distance,
            )
        )
    }
}

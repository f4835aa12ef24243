package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A vehicle's visits to one POI in the period of the POI summary: the POI and how many. */
data class SyroNixItem(
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("vehicle_no") val vehicleNumber: String = "",
    @SerializedName("poi_id") val poiId: Int = 0,
    @SerializedName("poi_type") val poiType: String = "",
    @SerializedName("visited") val visited: String = "",
) : ReportItem() {
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf("vehicle_no" to R.string.vehicle, "poi_type" to R.string.drawer_2316, "visited" to R.string.visited)
        )
    }
}

package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A vehicle that has rows of a report in the period, and how many: the plain summary its detail opens from. */
open class VehicleCountItem(
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("count") val count: String = "",
) : ReportItem() {
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf("vehicle_no" to R.string.vehicle, "count" to R.string.count)
        )
    }
}

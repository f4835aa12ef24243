package welratec.trakzee.models

import app.item.ReportItem
import com.google.gson.annotations.SerializedName

/** A vehicle's stops in the period of the stoppage summary, and how many. */
data class StopSummaryItem(
    @SerializedName("vehicle_id") val vehicleID: Int = 0,
    @SerializedName("vehicle_no") val vehicleNumber: String = "",
    @SerializedName("count") val count: String = "",
) : ReportItem()

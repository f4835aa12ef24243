package welratec.trakzee.models

import app.item.ReportItem
import com.google.gson.annotations.SerializedName

/** A vehicle's e-lock violations in the period of the violation summary, and how many. */
data class ViolationSummaryItem(
    @SerializedName("vehicle_id") val vehicleId: String = "",
    @SerializedName("vehicle_no") val vehicleName: String = "",
    @SerializedName("count") val count: String = "",
) : ReportItem()

package welratec.trakzee.models

import app.item.ReportItem
import com.google.gson.annotations.SerializedName

/** A vehicle's locks and unlocks in the period of the lock/unlock summary, and how many. */
data class LockUnlockSummaryItem(
    @SerializedName("vehicle_id") val vehicleId: String = "",
    @SerializedName("vehicle_no") val vehicle: String = "",
    @SerializedName("count") val count: String = "",
) : ReportItem()

package welratec.trakzee.models

import app.item.ReportItem
import com.google.gson.annotations.SerializedName

/** A vehicle's alerts sent by SMS or e-mail in the period of the SMS and e-mail summary, and how many. */
data class SMSEmailSummayModel(
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("vehicle_no") val objectNumber: String = "",
    @SerializedName("count") val count: String = "",
) : ReportItem()

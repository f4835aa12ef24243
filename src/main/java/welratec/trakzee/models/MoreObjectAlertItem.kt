package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A vehicle's count in an "objects with alerts" bar list. */
data class MoreObjectAlertItem(
    @SerializedName("vehicle_name") val vehicleName: String = "",
    @SerializedName("value") val value: Double = 0.0,
)

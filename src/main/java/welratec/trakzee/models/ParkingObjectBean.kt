package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A vehicle in the parking list: where it is, its status, and whether its parking alert is on. */
data class ParkingObjectBean(
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("vehicle_number") val vehicleNumber: String? = "",
    @SerializedName("location") val location: String = "",
    @SerializedName("vehicle_type") val vehicleType: String = "",
    @SerializedName("vehicle_status") val vehicleStatus: String = "",
    @SerializedName("is_parking_on_off") var isParkingOnOff: Boolean = false,
)

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

data class VehicleData(@SerializedName("vehicle_id") val vehicleId: Int = 0, @SerializedName("vehicle_no") val vehicleNo: String = "") {
    /** Chosen with its company in the company filter. */
    var isVehicle: Boolean = false
}

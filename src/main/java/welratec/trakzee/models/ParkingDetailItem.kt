package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A vehicle that broke a parking rule. */
data class ParkingDetailItem(@SerializedName("vehicle_no") val vehicleNo: String = "")

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A fuel port of a vehicle. */
data class FuelInfo(@SerializedName("port_name") val portName: String = "")

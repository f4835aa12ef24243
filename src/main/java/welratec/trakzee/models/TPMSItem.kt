package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A vehicle's tyre-pressure readings, axle by axle. */
data class TPMSItem(
    @SerializedName("tpms_wheels")
    val tpmsWheels: ArrayList<TPMSWheel> = ArrayList(),
) : Serializable

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One axle (or the spare wheel) and its tyres. */
data class TPMSWheel(
    @SerializedName("axel_number")
    val axelNumber: Int = 0,
    @SerializedName("support_tires")
    val supportTires: Int = 0,
    @SerializedName("is_spare_wheel")
    val isSpareWheel: Boolean = false,
    @SerializedName("wheels")
    val wheels: ArrayList<Wheels> = ArrayList(),
) : Serializable

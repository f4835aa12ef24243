package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A line of a diagnostic code's description. */
data class DtcDescription(
    @SerializedName("label") val label: String = "",
    @SerializedName("value") val value: String = "",
) : Serializable

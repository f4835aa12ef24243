package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An OBD reading; with ranges it shows as a health bar. */
data class ObdData(
    @SerializedName("name") val name: String = "",
    @SerializedName("value") val value: String = "",
    @SerializedName("percentage") val percentage: Double = 0.0,
    @SerializedName("range") val range: ArrayList<Range>? = null,
) : Serializable {
    /** A share of the bar in a health state (good, moderate, critical). */
    data class Range(
        @SerializedName("percentage") val percentage: Double = 0.0,
        @SerializedName("type") val type: String = "",
    ) : Serializable
}

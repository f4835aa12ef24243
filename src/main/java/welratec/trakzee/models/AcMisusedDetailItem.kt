package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One AC misuse of a vehicle: its number, from and to when, where and how long; [isExpand] tells whether its card shows the map. */
data class AcMisusedDetailItem(
    @SerializedName("no") val no: Int = 0,
    @SerializedName("from_time") val fromTime: String = "",
    @SerializedName("to_time") val toTime: String = "",
    @SerializedName("location") val location: String = "",
    @SerializedName("duration") val duration: String = "",
    @SerializedName("lat") val lat: Double = 0.0,
    @SerializedName("lon") val lon: Double = 0.0,
    @Transient var isExpand: Boolean = false,
) : Serializable

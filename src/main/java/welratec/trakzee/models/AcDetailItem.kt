package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One AC on/off period of a vehicle: where and when it started and ended, hours on and off; [isExpand] tells whether its card shows the map. */
data class AcDetailItem(
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("start_location") val startLocation: String = "",
    @SerializedName("end_time") val endTime: String = "",
    @SerializedName("end_location") val endLocation: String = "",
    @SerializedName("on_duration") val onDuration: String = "",
    @SerializedName("off_duration") val offDuration: String = "",
    @SerializedName("lat") val lat: Double = 0.0,
    @SerializedName("lon") val lon: Double = 0.0,
    @Transient var isExpand: Boolean = false,
) : Serializable

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An ADAS or DMS event of a vehicle: its driver, time, name, kind, place and video. */
data class AdasDmsObjectDetailItem(
    @SerializedName("driver") val driver: String = "",
    @SerializedName("event_time") val eventTime: String = "",
    @SerializedName("event_name") val eventName: String = "",
    @SerializedName("location") val location: String = "",
    @SerializedName("event_type") val eventType: String = "",
    @SerializedName("video_url") val videoUrl: String = "",
    @SerializedName("lat") val lat: Double = 0.0,
    @SerializedName("lon") val lon: Double = 0.0,
    var isExpand: Boolean = false,
) : Serializable

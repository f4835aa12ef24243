package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A recorded video segment of a trip. */
data class PlaybackVideoListItem(
    @SerializedName("duration")
    val duration: String = "",
    @SerializedName("from_date_time")
    val fromDateTime: String = "",
    @SerializedName("to_date_time")
    val toDateTime: String = "",
    @SerializedName("from_millis")
    val fromMillis: Long = 0,
) : Serializable

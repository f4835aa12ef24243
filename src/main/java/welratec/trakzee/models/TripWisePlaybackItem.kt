package welratec.trakzee.models

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A vehicle's route in a period, trip by trip, as the replay call gives it. */
data class TripWisePlaybackItem(
    @SerializedName("trips")
    val trips: MutableList<Trip> = ArrayList(),
) : Serializable {

    data class Trip(
        @SerializedName("start_millis")
        val startMillis: Long = 0,
        @SerializedName("path")
        val path: List<Path> = ArrayList(),
        @SerializedName("alerts")
        val alerts: List<Alert> = ArrayList(),
        @SerializedName("videos")
        val videos: List<PlaybackVideoListItem> = ArrayList(),
    ) : Serializable {

        /** One fix of the route. */
        data class Path(
            @SerializedName("lat")
            val lat: Double = 0.0,
            @SerializedName("lon")
            val lon: Double = 0.0,
            @SerializedName("is_private_mode")
            val isPrivateMode: Boolean = false,
            @SerializedName("millis")
            val millis: Long = 0,
            @SerializedName("speed")
            val speed: String = "",
        ) : Serializable {
            fun position(): LatLng = LatLng(lat, lon)
        }

        /** An alert raised along the trip, at its time. */
        data class Alert(
            @SerializedName("type")
            val type: String = "",
            @SerializedName("millis")
            val millis: Long = 0,
        ) : Serializable
    }
}

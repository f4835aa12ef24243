/*
 * Gson reads each live-feed message into an MqttLiveData. Fields stay 0, empty or a zero Position
 * when a key is missing.
 */
package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** One position of a vehicle's live feed. */
data class MqttLiveData(
        @SerializedName("time_in_millis")
        var timeInMillis: Long = 0,

        @SerializedName("angle")
        var angle: Float = 0f,

        @SerializedName("latlng")
        var latlng: Position = Position(),

        @SerializedName("speed")
        var speed: Double = 0.0,

        @SerializedName("status")
        var status: String = "",
) {
    /**
     * Takes its longitude from "lng", not "lon" as the report items do.
     */
    data class Position(
            @SerializedName("lat")
            var lat: Double = 0.0,

            @SerializedName("lng")
            var lng: Double = 0.0,
    )
}

/*
 * Carries one vehicle's state for the tooltip as Gson fills it from the SerializedName keys. Every
 * property is a var with a default, so a key missing from the JSON keeps its default and fields
 * can be updated in place. vehicleName is the only nullable property, yet it defaults to an empty
 * string.
 */
package welratec.trakzee.models

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The tooltip's vehicle: who it is, where it is and how it moves. */
data class VehicleInfo(
    @SerializedName("vehicle_id") var vehicleId: Int = 0,
    @SerializedName("imei_no") var imeiNo: Long = 0,
    @SerializedName("vehicle_name") var vehicleName: String? = "",
    @SerializedName("vehicle_type") var vehicleType: String = "",
    @SerializedName("vehicle_status") var vehicleStatus: String = "",
    @SerializedName("lat") var lat: Double = 0.0,
    @SerializedName("lng") var lng: Double = 0.0,
    @SerializedName("angle") var angle: Float = 0f,
    @SerializedName("speed") var speed: Double = 0.0,
    @SerializedName("speed_unit") var speedUnit: String = "",
    @SerializedName("distance_unit") var distanceUnit: String = "",
    @SerializedName("trip_distance") var tripDistance: String = "",
    @SerializedName("trip_duration") var tripDuration: String = "",
    @SerializedName("msg_status") var msgStatus: String = "",
    @SerializedName("mode_id") var modeId: Int = 0,
    @SerializedName("vehicle_image") var vehicleImage: String = "",
    @SerializedName("location") var location: String = "",
    @SerializedName("data_received_time") var dataReceivedTime: String = "",
    @SerializedName("data_received_millis") var dataReceivedMillis: Long = 0,
    @SerializedName("data_received_millis_utc") var dataReceivedMillisUtc: Long = 0,
) : Serializable {
    /**
     * Built afresh on each read from the current lat and lng, so later updates show up. LatLng
     * clamps latitude to -90..90 and wraps longitude, so 190 becomes -170. With no backing field,
     * this property is never serialized.
     */
    val position: LatLng get() = LatLng(lat, lng)
}

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A geofence; the map's view model keeps its points. */
class GeofenceBean {
    /** A point of a geofence's shape. */
    data class GeofencePoint(
        @SerializedName("lat") val lat: Double = 0.0,
        @SerializedName("lng") val lng: Double = 0.0,
    )
}

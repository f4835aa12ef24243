package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A geofence drawn on the map: its shape type, radius, points and colours. */
data class GeofenceDataBean(
    @SerializedName("geotype") var geotype: Int = 0,
    @SerializedName("region") var region: Double = 0.0,
    @SerializedName("geopoint") var geopoint: List<GeoPoint> = arrayListOf(),
    @SerializedName("fill_color") var fillColor: String = "",
    @SerializedName("stroke_color") var strokeColor: String = "",
) : Serializable {
    data class GeoPoint(@SerializedName("lat") var lat: Double = 0.0, @SerializedName("lon") var lon: Double = 0.0) : Serializable
}

package welratec.trakzee.models

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/** A geofence's shape and the path a vehicle took through it on one visit. */
data class GeofenceMapDetailItem(@SerializedName("geofence_data") val geofenceData: GeofenceData = GeofenceData()) {

    data class GeofenceData(
        @SerializedName("geofence_type_id") val geofenceTypeId: Int = 0,
        /** The radius of a circle, in metres. */
        @SerializedName("region") val region: Double = 0.0,
        @SerializedName("geofence_point") val geofencePoint: List<Point> = emptyList(),
        @SerializedName("fill_color") val fillColor: String = "",
        @SerializedName("stroke_color") val strokeColor: String = "",
        @SerializedName("path") val path: List<PathPoint> = emptyList(),
    )

    data class Point(
        @SerializedName("latitude") val latitude: Double = 0.0,
        @SerializedName("longitude") val longitude: Double = 0.0,
    )

    data class PathPoint(@SerializedName("position") val position: LatLng = LatLng(0.0, 0.0))
}

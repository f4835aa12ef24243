package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A POI or geofence near a vehicle: its name, type and distance in km. */
data class NearbyPlaceItem(
    @SerializedName("name") val name: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("distance") val distance: Double = 0.0,
)

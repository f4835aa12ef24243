package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A location option of the tooltip (find nearby, street view, add geofence, add POI, navigate). */
data class Options(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") var name: String = "",
) : Serializable

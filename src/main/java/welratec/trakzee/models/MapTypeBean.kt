package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A map type the app can show (GOOGLE, OSM, ...); one of them is the user's default. */
data class MapTypeBean(
        @SerializedName("map_id")
        var mapId: Int = 0,

        @SerializedName("map_name")
        var mapName: String = "",

        @SerializedName("default_map")
        var isDefaultMap: Boolean = false,

        ) : Serializable

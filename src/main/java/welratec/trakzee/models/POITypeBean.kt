package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A POI type in the POI type filter; 0 is the "All" row. */
data class POITypeBean(
    @SerializedName("poi_type_id") val poiTypeId: Int = 0,
    @SerializedName("poi_type") val poiType: String = "",
) {
    var isCheck: Boolean = false
}

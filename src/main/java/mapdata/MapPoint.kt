package mapdata

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/** A vehicle's point sent to the server (parking mode: the flag in isVisible, the IMEI in snippet). */
class MapPoint {
    var index: Int = 0
    var title: String? = null
    var isVisible: Boolean = false
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var snippet: String? = null

    /** The type of a list of points, for Gson. */
    val type: Type get() = object : TypeToken<ArrayList<MapPoint>>() {}.type
}

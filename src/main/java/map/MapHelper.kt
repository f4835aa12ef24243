package map

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

/** Map geometry for moving a marker smoothly from one fix to the next. */
class MapHelper {

    /** The points from [from] to [to] (both ends included) that a marker steps through, [STEPS] apart. */
    fun getIntermediatePoints(from: LatLng, to: LatLng): ArrayList<LatLng> {
        val points = ArrayList<LatLng>()
        for (step in 1..STEPS) {
            points.add(SphericalUtil.interpolate(from, to, step.toDouble() / STEPS))
        }
        return points
    }

    companion object {
        const val STEPS = 20
    }
}

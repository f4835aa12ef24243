package welratec.trakzee.main

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import map.BaseMapActivity
import welratec.trakzee.databinding.ActivitySingleVehicleBinding

class SingleVehicleActivity :
    BaseMapActivity<ActivitySingleVehicleBinding>(ActivitySingleVehicleBinding::inflate) {

    // Computes the distance off the main thread, then refreshes the vehicle marker with it
    override suspend fun updateMarkerWithDistance(marker: Any, latLng: LatLng) {
        // currentLatLng must already be set, or the !! throws inside the IO block.
        val distance = withContext(Dispatchers.IO) {
            calculateDistance(currentLatLng!!, latLng)
        }
        // The marker update runs after the IO block returns, on the caller's context.
        updateVehicleMarker(marker, distance, resolveMarkerIcon())
    }

    override fun moveToCurrentLocation() {

    }
}

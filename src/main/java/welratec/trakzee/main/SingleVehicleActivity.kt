package welratec.trakzee.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.binding.ActivitySingleVehicleBinding
import base.BaseMapActivity
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.SphericalUtil
import com.marutigpsindia.marutigpstrack.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import utils.IdleIconFactory
import welratec.trakzee.models.LiveTrackingModel

class SingleVehicleActivity :
    BaseMapActivity<ActivitySingleVehicleBinding>(ActivitySingleVehicleBinding::inflate) {

    private var currentLatLng: LatLng? = null
    private var distanceUnit = "km"
    private var model: LiveTrackingModel? = null
    private var vehicleMarker: Marker? = null

    // Computes the distance off the main thread, then refreshes the vehicle marker with it
    suspend fun updateMarkerWithDistance(marker: Any, latLng: LatLng) {
        // currentLatLng must already be set, or the !! throws inside the IO block.
        val distance = withContext(Dispatchers.IO) {
            calculateDistance(currentLatLng!!, latLng)
        }
        // The marker update runs after the IO block returns, on the caller's context.
        updateVehicleMarker(marker, distance, resolveMarkerIcon())
    }

    fun moveToCurrentLocation() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        // The caller must put a LiveTrackingModel under "openTooltipModel", or the cast throws.
        val model = intent.getSerializableExtra("openTooltipModel") as LiveTrackingModel
        this.model = model
        setToolbarTitle(model.vehicleNumber.orEmpty())
        binding.panelVehicleToolbar.tvStatus.text = "${model.vehiclestatus}  ${model.insertedTime}"
        setStatusBackground(model.vehiclestatus.orEmpty())
        setupMap()
    }

    override fun getMapContainerId(): Int = R.id.mapContainer

    override fun onMapInitialized() {
        val model = model ?: return
        currentLatLng = LatLng(model.lat, model.lon)
        vehicleMarker = map?.addMarker(MarkerOptions().position(currentLatLng!!).title(model.vehicleNumber)
            .icon(BitmapDescriptorFactory.fromBitmap(resolveMarkerIcon())))
        moveCamera(model.lat, model.lon)
    }

    // Converts meters to the selected unit; nautical miles when the unit is neither km nor miles
    private fun calculateDistance(end_latlng: LatLng, start_latlng: LatLng): Double {
        val dis = SphericalUtil.computeDistanceBetween(end_latlng, start_latlng)
        val divisor: Double
        if (distanceUnit.equals("km", ignoreCase = true)) {
            divisor = 1000.0
        } else {
            if (!distanceUnit.equals("miles", ignoreCase = true)) {
                return dis * 0.000539957
            }
            divisor = 1609.34
        }
        return (dis / divisor).toFloat().toDouble()
    }

    /** The vehicle's icon for its type and status. */
    private fun resolveMarkerIcon(): Bitmap {
        val drawable = ContextCompat.getDrawable(this,
            IdleIconFactory(this).getIcon(model?.vehicletype.orEmpty(), model?.vehiclestatus.orEmpty()))!!
        val size = (24 * resources.displayMetrics.density).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, size, size)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    /** The marker shows the vehicle's icon and the distance it moved. */
    private fun updateVehicleMarker(marker: Any, distance: Double, icon: Bitmap) {
        (marker as? Marker)?.apply {
            setIcon(BitmapDescriptorFactory.fromBitmap(icon))
            snippet = "%.2f %s".format(distance, distanceUnit)
        }
    }

    private fun setStatusBackground(name: String) {
        // Lowercasing with Locale.ENGLISH keeps matches like "idle" working under locales with
        // other case rules, such as Turkish. A status outside these four leaves both backgrounds
        // unchanged.
        when (name.lowercase(Locale.ENGLISH)) {
            "running" -> {
                binding.panelVehicleToolbar.clToolbar.background =
                    ContextCompat.getDrawable(
                        this,
                        com.marutigpsindia.marutigpstrack.R.drawable.bg_tooltip_toolbar_running
                    )
                binding.panelVehicleToolbar.clSubDetail.background =
                    ContextCompat.getDrawable(
                        this,
                        com.marutigpsindia.marutigpstrack.R.drawable.bg_tooltip_toolbar_sub_detail_running
                    )
            }

            "stop" -> {
                binding.panelVehicleToolbar.clToolbar.background =
                    ContextCompat.getDrawable(
                        this,
                        com.marutigpsindia.marutigpstrack.R.drawable.bg_tooltip_toolbar_stop
                    )
                binding.panelVehicleToolbar.clSubDetail.background =
                    ContextCompat.getDrawable(
                        this,
                        com.marutigpsindia.marutigpstrack.R.drawable.bg_tooltip_toolbar_sub_detail_stop
                    )
            }

            "idle" -> {
                binding.panelVehicleToolbar.clToolbar.background =
                    ContextCompat.getDrawable(
                        this,
                        com.marutigpsindia.marutigpstrack.R.drawable.bg_tooltip_toolbar_idle
                    )
                binding.panelVehicleToolbar.clSubDetail.background =
                    ContextCompat.getDrawable(
                        this,
                        com.marutigpsindia.marutigpstrack.R.drawable.bg_tooltip_toolbar_sub_detail_idle
                    )
            }

            "inactive" -> {
                binding.panelVehicleToolbar.clToolbar.background =
                    ContextCompat.getDrawable(
                        this,
                        com.marutigpsindia.marutigpstrack.R.drawable.bg_tooltip_toolbar_inactive
                    )
                binding.panelVehicleToolbar.clSubDetail.background =
                    ContextCompat.getDrawable(
                        this,
                        com.marutigpsindia.marutigpstrack.R.drawable.bg_tooltip_toolbar_sub_detail_inactive
                    )
            }

        }
    }
}

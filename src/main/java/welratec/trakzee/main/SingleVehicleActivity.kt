package welratec.trakzee.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import androidx.core.content.ContextCompat
import adapter.OptionsAdapter
import adapter.SummaryAdapter
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.binding.ActivitySingleVehicleBinding
import app.list.SingleVehicleTooltipController
import network.Resource
import tooltip.TooltipViewModel
import welratec.trakzee.models.TooltipBean
import welratec.trakzee.models.WidgetTooltipData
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
    BaseMapActivity<ActivitySingleVehicleBinding>(ActivitySingleVehicleBinding::inflate),
    OptionsAdapter.OptionListener, SummaryAdapter.SummaryListener {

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
        initBottomSheet()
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

    // The tooltip panel: STC on the bottom panel, filled from each tooltip answer; its port cards
    // open the immobilize, door and boot screens, and its e-lock unlock sends the command.
    private lateinit var customizeTooltip: SingleVehicleTooltipController
    private lateinit var mTooltipViewModel: TooltipViewModel
    private var selectedTooltip: TooltipBean? = null

    private fun initBottomSheet() {
        customizeTooltip = SingleVehicleTooltipController(this, binding.panelCustomizeTooltip)
        mTooltipViewModel = ViewModelProvider(this).get(TooltipViewModel::class.java)
        mTooltipViewModel.tooltipData.observe(this) { resource ->
            if (resource is Resource.Success<TooltipBean>) {
                selectedTooltip = resource.data
                customizeTooltip.bind(resource.data)
            }
        }
        mTooltipViewModel.vehicleOptionsData.observe(this) { result ->
            if (result is Resource.Success) {
                mTooltipViewModel.selectedVehicleOption = result.data
                customizeTooltip.setCameraEnabled(true)
                refreshVehicleData()
            }
        }
        mTooltipViewModel.commandResult.observe(this) { response ->
            hideLoading()
            if (response is Resource.Success) showMessage(response.data.message)
            else showServerError()
        }
        customizeTooltip.setImmobilizeInfoCallback {
            selectedTooltip?.vehicleInfo?.let { selected ->
                startActivity(Intent(this, ImmobilizeActivity::class.java)
                    .putExtra("vehicleId", selected.vehicleId)
                    .putExtra("imeiNo", selected.imeiNo.toString())
                    .putExtra("vehicleNumber", selected.vehicleName)
                    .putExtra("isImmobilize", true)
                    .putExtra("isSecurity", false))
            }
        }
        customizeTooltip.setDoorCallback {
            selectedTooltip?.vehicleInfo?.let { selected ->
                startActivity(Intent(this, DoorActivity::class.java)
                    .putExtra("vehicleId", selected.vehicleId)
                    .putExtra("imeiNo", selected.imeiNo)
                    .putExtra("vehicleNumber", selected.vehicleName))
            }
        }
        customizeTooltip.setBootCallback {
            selectedTooltip?.vehicleInfo?.let { selected ->
                startActivity(Intent(this, BootActivity::class.java)
                    .putExtra("vehicleId", selected.vehicleId)
                    .putExtra("imeiNo", selected.imeiNo.toString())
                    .putExtra("vehicleNumber", selected.vehicleName)
                    .putExtra("isBoot", true))
            }
        }
        // Always sends "Off"; the tooltip is asked again at once.
        customizeTooltip.setTooltipClickCallback {
            it.vehicleInfo?.let { vehicleInfo ->
                mTooltipViewModel.applyElockUnlockCommand(vehicleInfo.vehicleId, vehicleInfo.imeiNo, "Off")
                refreshVehicleData()
            }
        }
        mTooltipViewModel.loadVehicleMoreOptions(model?.vehicleId ?: 0)
    }

    private fun refreshVehicleData() = mTooltipViewModel.loadVehicleTooltipData(model?.vehicleId ?: 0)

    override fun onTooltipOptionSelected(optionId: Int) {
        Toast.makeText(this, selectedTooltip?.options?.firstOrNull { it.id == optionId }?.name, Toast.LENGTH_SHORT).show()
    }

    override fun onWidgetClicked(widgetTooltipData: WidgetTooltipData) {
        startActivity(Intent(this, TooltipWidgetDetailActivity::class.java).putExtra("tooltipWidgetData", widgetTooltipData))
    }
}

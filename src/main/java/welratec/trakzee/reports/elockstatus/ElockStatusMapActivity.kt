/*
 * Shows one e-lock status row as text and as a map marker. onCreate sets item before setupViews
 * and setupMap, so it is ready when onMapInitialized places the marker and moves the camera there.
 */
package welratec.trakzee.reports.elockstatus

import android.os.Bundle
import app.binding.ActivityElockStatusMapBinding
import base.BaseMapActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.ElockStatusItem

/** The e-lock row a summary handed ("elockStatusItem"): its state and a marker where it was reported. */
class ElockStatusMapActivity : BaseMapActivity<ActivityElockStatusMapBinding>(ActivityElockStatusMapBinding::inflate) {

    /**
     * Set first thing in onCreate and read again in onMapInitialized, so it must be set before
     * setupMap runs.
     */
    private lateinit var item: ElockStatusItem

    override fun getMapContainerId(): Int = R.id.mapContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        item = intent.getSerializableExtra("elockStatusItem") as ElockStatusItem
        setupViews()
        // A "vehicleNo" extra is used when it is present and not empty; otherwise the title falls
        // back to the row's vehicle name.
        setToolbarTitle(intent.getStringExtra("vehicleNo").orEmpty().ifEmpty { item.vehicleName })
        binding.tvVehicleName.text = item.vehicleName
        // Only 0 means locked; any other value, e.g. 1, shows unlocked.
        binding.tvLockStatus.setText(if (item.lockStatus == 0) R.string.locked else R.string.unlocked)
        binding.tvDateTime.text = item.date + " " + item.time
        binding.tvLocation.text = item.location
        // For a percentage of 80 this reads as the battery label, then ": 80 %".
        binding.tvBattery.text = getString(R.string.battery) + ": " + item.batteryStatusPercentage + " %"
        setupMap()
    }

    override fun onMapInitialized() {
        val position = LatLng(item.latitude, item.longitude)
        map?.addMarker(MarkerOptions().position(position).title(item.vehicleName))
        // The camera centres on the marker at zoom 15.
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f))
        // The base class is told loading is done only after the marker is placed.
        onFetchFinished()
    }
}

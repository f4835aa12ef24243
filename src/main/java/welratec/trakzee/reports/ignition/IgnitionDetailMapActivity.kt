/*
 * Shows one ignition period of a vehicle: its places, times and running and idle durations as
 * text, and a marker at its start on the map. item is set after setupViews but before setupMap, so
 * onMapInitialized can read it.
 */
package welratec.trakzee.reports.ignition

import android.os.Bundle
import app.binding.ActivityStoppageMapBinding
import base.BaseMapActivity
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.LatLng
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.IgnitionDetailItem

/** One ignition period of a vehicle on the map: where it started, with its times and places. */
class IgnitionDetailMapActivity : BaseMapActivity<ActivityStoppageMapBinding>(ActivityStoppageMapBinding::inflate) {

    /**
     * Read from "ignitionDetailData" in onCreate and used again when the map is ready.
     */
    private lateinit var item: IgnitionDetailItem

    override fun getMapContainerId(): Int = R.id.mapContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        item = intent.getSerializableExtra("ignitionDetailData") as IgnitionDetailItem
        // The title is empty when the "vehicleNo" extra is missing.
        setToolbarTitle(intent.getStringExtra("vehicleNo").orEmpty())
        binding.selectedRow.eventName.text = getString(R.string.ignition_detail)
        // Example: start place A and end place B show as "A - B"; the times follow the same
        // pattern.
        binding.selectedRow.locationName.text = "${item.startLocation} - ${item.endLocation}"
        binding.selectedRow.time.text = "${item.startTime} - ${item.endTime}"
        // Running and idle are each shown after their own label, separated by a comma.
        binding.selectedRow.duration.text = "${getString(R.string.running)} ${item.running}, ${getString(R.string.idle)} ${item.idle}"
        setupMap()
    }

    override fun onMapInitialized() {
        hideProgress()
        // The camera is moved to the item's lat and lon, and the marker is placed at that same
        // point and titled with the start place.
        moveCamera(item.lat, item.lon)
        map?.addMarker(MarkerOptions().position(LatLng(item.lat, item.lon)).title(item.startLocation))
    }
}

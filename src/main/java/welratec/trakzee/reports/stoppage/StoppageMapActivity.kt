/*
 * Shows one stop passed in the intent. onCreate reads the item, fills the selected-row panel with
 * its arrival and parking values and then calls setupMap. onMapInitialized hides the progress
 * indicator, centres the camera on the stop and adds one marker titled with its location.
 */
package welratec.trakzee.reports.stoppage

import android.os.Bundle
import app.binding.ActivityStoppageMapBinding
import base.BaseMapActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.StoppageDetailItem

/** One stop of a vehicle on the map: where it stood, when it came and how long. */
class StoppageMapActivity : BaseMapActivity<ActivityStoppageMapBinding>(ActivityStoppageMapBinding::inflate) {

    private lateinit var item: StoppageDetailItem

    override fun getMapContainerId(): Int = R.id.mapContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        // The cast throws if the extra is missing or is not a StoppageDetailItem.
        item = intent.getSerializableExtra("stoppageDetailData") as StoppageDetailItem
        setToolbarTitle(intent.getStringExtra("vehicleNo").orEmpty())
        binding.selectedRow.number.text = item.stopNo
        binding.selectedRow.eventName.text = getString(R.string.stop)
        binding.selectedRow.locationName.text = item.location
        binding.selectedRow.time.text = item.arrival
        binding.selectedRow.duration.text = item.parking
        // This call comes after item is assigned because onMapInitialized reads the lateinit item,
        // and reading it before assignment throws.
        setupMap()
    }

    override fun onMapInitialized() {
        hideProgress()
        moveCamera(item.lat, item.lon)
        // When map is null, no marker is added.
        map?.addMarker(MarkerOptions().position(LatLng(item.lat, item.lon)).title(item.location))
    }
}

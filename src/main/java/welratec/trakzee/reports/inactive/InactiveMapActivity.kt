/*
 * Shows one inactive period passed in the intent. onCreate reads the item, fills the selected-row
 * panel and then calls setupMap. onMapInitialized hides the progress indicator, centres the camera
 * on the item's coordinates and adds one marker titled with its location.
 */
package welratec.trakzee.reports.inactive

import android.os.Bundle
import app.binding.ActivityStoppageMapBinding
import base.BaseMapActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.InactiveDetailItem

/** One inactive period of a vehicle on the map: where it stood, when and how long. */
class InactiveMapActivity : BaseMapActivity<ActivityStoppageMapBinding>(ActivityStoppageMapBinding::inflate) {

    private lateinit var item: InactiveDetailItem

    override fun getMapContainerId(): Int = R.id.mapContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        // The cast throws if the extra is missing or is not an InactiveDetailItem, so callers must
        // pass one under this key.
        item = intent.getSerializableExtra("inactiveDetailItem") as InactiveDetailItem
        setToolbarTitle(intent.getStringExtra("vehicleNo").orEmpty())
        binding.selectedRow.number.text = item.inactiveNo
        binding.selectedRow.eventName.text = getString(R.string.inactive)
        binding.selectedRow.locationName.text = item.location
        // The date and time are joined with one space, as "startDate startTime".
        binding.selectedRow.time.text = "${item.startDate} ${item.startTime}"
        binding.selectedRow.duration.text = item.incativeDuration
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

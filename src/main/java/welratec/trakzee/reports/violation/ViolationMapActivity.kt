/*
 * Shows one violation on a map: the camera and a marker go to its coordinates, and a detail panel
 * lists its location, event type, and date with time. The item is read from the intent inside
 * onMapInitialized rather than in onCreate.
 */
package welratec.trakzee.reports.violation

import android.os.Bundle
import com.google.android.gms.maps.model.LatLng
import com.marutigpsindia.marutigpstrack.R
import base.BaseMapActivity
import utils.IdleIconFactory
import app.binding.ActivityStoppageMapBinding
import welratec.trakzee.models.ViolationDetailItem

class ViolationMapActivity : BaseMapActivity<ActivityStoppageMapBinding>(ActivityStoppageMapBinding::inflate) {
    private lateinit var violationDetailItem: ViolationDetailItem
    override fun getMapContainerId(): Int = R.id.mapContainer

    override fun onMapInitialized() {
        try {
            violationDetailItem =
                intent.getSerializableExtra("violationDetailData") as ViolationDetailItem
            moveCamera(violationDetailItem.lat, violationDetailItem.lon)
            addMarker(
                LatLng(violationDetailItem.lat, violationDetailItem.lon),
                IdleIconFactory(this).getIcon(R.drawable.ic_report_map_icon)
            )
            binding.layoutDetail.tvLocation.text = violationDetailItem.location
            binding.layoutDetail.tvDuration.text = violationDetailItem.duration
            // The duration label and value are reused to show the event type, so the event type
            // replaces the duration written just above.
            binding.layoutDetail.tvDurationLabel.text = getString(R.string.event_type) + " - "
            binding.layoutDetail.tvDuration.text = violationDetailItem.eventType
            binding.layoutDetail.tvDateTime.text = "${violationDetailItem.date} ${violationDetailItem.time}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.location))
        setupMap()
    }
}

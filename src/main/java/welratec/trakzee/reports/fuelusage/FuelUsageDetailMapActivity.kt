/*
 * Shows one trip from the fuel usage detail. The text shows its start, end and fuel used, and the
 * map shows its path. trip is read from the intent before setupMap, so onMapInitialized can draw
 * the path and fit the camera to it.
 */
package welratec.trakzee.reports.fuelusage

import android.graphics.Color
import android.os.Bundle
import app.binding.ActivityFuelUsageDetailMapBinding
import base.BaseMapActivity
import com.google.android.gms.maps.model.LatLng
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.FuelUsageDetailItem

/** The path of one trip of the fuel usage detail on the map, with where and when it started and ended. */
class FuelUsageDetailMapActivity :
    BaseMapActivity<ActivityFuelUsageDetailMapBinding>(ActivityFuelUsageDetailMapBinding::inflate) {

    /**
     * Set from the "tripDetailData" extra in onCreate and read again in onMapInitialized.
     */
    private lateinit var trip: FuelUsageDetailItem

    override fun getMapContainerId(): Int = R.id.mapContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trip = intent.getSerializableExtra("tripDetailData") as FuelUsageDetailItem
        setupViews()
        setToolbarTitle(intent.getStringExtra("vehicleNo").orEmpty())
        // Each line fills a format string with two values, e.g. the start time and start place.
        binding.tvStart.text = getString(R.string.fuel_map_start, trip.startTime, trip.startLocation)
        binding.tvReach.text = getString(R.string.fuel_map_reach, trip.reachTime, trip.reachLocation)
        binding.tvFuelUsed.text = getString(R.string.fuel_map_used, trip.fuelUsed, trip.distance)
        setupMap()
        // Progress is hidden at once because all data comes from the intent.
        hideProgress()
    }

    override fun onMapInitialized() {
        // Each path entry is read as [latitude, longitude]; an entry with fewer than two values
        // throws.
        val points = trip.path.map { LatLng(it[0], it[1]) }
        // The path is drawn as a blue line of width 8.
        drawPolyline(Color.BLUE, 8, points)
        // Fits the camera to every path point, with 80 as padding.
        zoomToBounds(80, points, false)
    }
}

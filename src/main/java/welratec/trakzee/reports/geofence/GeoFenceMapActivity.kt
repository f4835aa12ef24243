/*
 * Shows one geofence visit on a map. onCreate reads the visit, the vehicle id and the geofence id
 * from the launching intent, then observes the report ViewModel's geofence map data. Once the map
 * is ready, onMapInitialized requests that visit's details. Each emitted Resource goes to
 * handleGeofenceState. On success it fills the detail labels, draws the geofence shape, draws the
 * travelled path with entry and exit markers, and zooms to the geofence. On failure it hands the
 * error to ErrorHandler.
 */
package welratec.trakzee.reports.geofence

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProvider
import base.BaseMapActivity
import network.Resource
import com.google.android.gms.maps.model.LatLng
import com.marutigpsindia.marutigpstrack.R
import errors.ErrorHandler
import app.reports.ReportViewModel
import app.binding.ActivityGeofenceMapBinding
import welratec.trakzee.models.GeofenceMapDetailItem
import welratec.trakzee.models.GeofenceReportDetailItem

class GeoFenceMapActivity : BaseMapActivity<ActivityGeofenceMapBinding>(ActivityGeofenceMapBinding::inflate) {

    private lateinit var geoFenceName: String
    /**
     * Visit row passed in through the intent; it supplies both the time window for the request and
     * the text shown by showGeofenceDetails.
     */
    private lateinit var geoFenceItem: GeofenceReportDetailItem
    private lateinit var mBaseReportViewModel: ReportViewModel
    /**
     * Both ids stay 0 when the intent lacks the matching extra.
     */
    private var vehicleId: Int = 0
    private var geofenceId: Int = 0

    override fun getMapContainerId(): Int = R.id.mapContainer

    /**
     * Requests details for this vehicle and geofence, limited to the visit's arrival-to-departure
     * span in millis. It reads fields assigned in onCreate, so those assignments must have run
     * first.
     */
    override fun onMapInitialized() {
        mBaseReportViewModel.getGeofenceMapDetails(
            vehicleId,
            geofenceId,
            geoFenceItem.arrivalTimeMillies,
            geoFenceItem.departureTimeMillies
        )
        onFetchFinished()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is created before setupMap because the map-ready callback calls it.
        mBaseReportViewModel = ViewModelProvider(this)[ReportViewModel::class.java]
        setupViews()
        setupMap()

        geoFenceItem =
            intent.getSerializableExtra("geofenceDetailData") as GeofenceReportDetailItem
        // If the extra is missing, toString() on null yields the text "null" rather than failing.
        geoFenceName = intent.getStringExtra("geofenceName").toString()
        vehicleId = intent.getIntExtra("vehicle_id", 0)
        geofenceId = intent.getIntExtra("geofence_id", 0)

        setToolbarTitle(geoFenceName)
        // Results arrive asynchronously, and every emission passes through handleGeofenceState,
        // whatever its state.
        mBaseReportViewModel.getGeofenceMapDetail().observe(this) { handleGeofenceState(this, it) }
    }

    /**
     * Renders a drawable resource into a bitmap at its intrinsic size, for use as a marker icon.
     * If the resource resolves to null, an empty 20 by 20 bitmap is returned instead.
     */
    private fun createIconBitmap(drawable: Int): Bitmap {
        var d = ContextCompat.getDrawable(applicationContext, drawable)

        var dimens = 20

        var bitmap = Bitmap.createBitmap(dimens, dimens, Bitmap.Config.ARGB_8888)

        if (d != null) {
            if (Build.VERSION.SDK_INT < 21) {
                // Below API 21 the drawable is wrapped and mutated so its state is not shared with
                // other users of the same resource.
                d = DrawableCompat.wrap(d).mutate() as Drawable
            }
            bitmap = Bitmap.createBitmap(
                d.intrinsicWidth, d.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap!!)
            // Bounds match the canvas, so the drawable fills the whole bitmap.
            d.setBounds(0, 0, canvas.width, canvas.height)
            d.draw(canvas)
        }
        return bitmap
    }

    private fun handleGeofenceState(
        view: GeoFenceMapActivity,
        it: Resource<GeofenceMapDetailItem>
    ) {
        // Progress is hidden for every state, including those that fall into the empty else
        // branch.
        view.hideProgress()
        when (it) {
            is Resource.Success -> {
                // These labels come from the intent's visit item, not from the fetched data.
                view.showGeofenceDetails()
                val geofenceData =
                    it.data.geofenceData
                val geofenceType = geofenceData.geofenceTypeId
                // region is passed on as the radius, converted to Double.
                val radius = geofenceData.region

                val geofencePoints = mutableListOf<LatLng>()
                geofenceData.geofencePoint.forEach {
                    geofencePoints.add(
                        LatLng(
                            it.latitude,
                            it.longitude
                        )
                    )
                }

                view.drawGeofence(
                    geofencePoints,
                    radius.toDouble(),
                    geofenceType,
                    geofenceData.fillColor,
                    geofenceData.strokeColor
                )

                val playbackEntities = geofenceData.path
                val path = playbackEntities.map {
                    it.position
                }

                // The entry marker goes on the first path position and the exit marker on the
                // last. With a single position, both sit on the same point. An empty path draws no
                // line or markers.
                if (path.size > 0) {
                    view.addMarker(
                        path[0],
                        view.createIconBitmap(R.drawable.ic_geofence_enter),
                        0.5f, 0.5f, 0f
                    )
                    // Path line is 5 wide, in the report path color, joining every position in
                    // order.
                    view.drawPolyline(
                        ContextCompat.getColor(applicationContext, R.color.report_path_color),
                        5, path
                    )
                    view.addMarker(
                        path[path.size - 1],
                        view.createIconBitmap(R.drawable.ic_geofence_exit),
                        0.5f, 0.5f, 0f
                    )
                }
                try {
                    // Bounds cover only the geofence vertices, with 150 padding, so path points
                    // are not included. Camera exceptions are printed and ignored.
                    view.zoomToBounds(150, geofencePoints, true)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            is Resource.Failure -> {
                ErrorHandler.handle(it, view)
            }

            else -> {}
        }
    }

    fun showGeofenceDetails() {
        binding.geofenceno.text = geoFenceItem.geofenceNo
        binding.arrivallocation.text = geoFenceItem.arrivalLocation
        binding.departlocation.text = geoFenceItem.departLocation
        binding.arrivaltime.text = geoFenceItem.arrivalTime
        binding.departtime.text = geoFenceItem.departureTime
        binding.duration.text = geoFenceItem.duration
        binding.distance.text = geoFenceItem.travelDistance
        binding.distanceUnit.text = geoFenceItem.distanceUnit
    }

}

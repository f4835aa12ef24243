/*
 * Shows one tracked vehicle on a map with a detail bottom sheet, and sends tooltip options, widget
 * taps and camera menu items to other screens. setupMap registers the map button, tap and
 * long-press handlers and observers on the tooltip, job-detail and command-result data of a
 * TooltipViewModel, all inside a check of initialized, then loads trip playback when the tracking
 * preference is on. Each tooltip result passes a timestamp check against lastDataReceivedMillis
 * before the panel is updated, so an older fix keeps the last known position. onTooltipUpdated
 * redraws the marker when the shared tracking view model reports this vehicle's id, and
 * drawRoutePolyline clears extra map objects and keeps one reused blue route line.
 */
package welratec.trakzee.main

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.marutigpsindia.marutigpstrack.R
import jb.MapHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tooltip.TooltipViewModel
import mj.ReminderDialog
import app.reminder.GeofenceListViewModel
import of.OptionsAdapter
import of.SummaryAdapter
import pf.BaseMapActivity
import pf.Resource
import app.binding.SingleVehicleBinding
import welratec.trakzee.extra.Constants
import welratec.trakzee.extra.MapProvider
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.main.findnearby.FindNearByActivity
import welratec.trakzee.main.livecamera.dashcam.DashCamRecordActivity
import welratec.trakzee.main.livecamera.dashcam.DashCamSnapshotActivity
import welratec.trakzee.main.livecamera.dashcam.DashCamVideoActivity
import welratec.trakzee.main.livecamera.mdvr.LiveVideoPortraitActivity
import welratec.trakzee.main.livecamera.mdvr.LiveVideoSnapshotActivity
import welratec.trakzee.models.JobDetailBean
import welratec.trakzee.models.TooltipBean
import welratec.trakzee.models.TripWisePlaybackItem
import welratec.trakzee.models.VehicleInfo
import welratec.trakzee.models.WidgetTooltipData
import welratec.trakzee.reports.addgeofence.AddGeofenceActivity
import welratec.trakzee.reports.addpoi.AddPOIActivity
import wf.AppConfig
import app.list.TrackingViewModel
import ye.MapLayer
import java.util.Hashtable

/**
 * Acts as the callback target for the tracking view model, reminder dialog, options adapter,
 * summary adapter and view clicks, so each of those routes its events into the methods below.
 */
class SingleVehicleActivity : BaseMapActivity<SingleVehicleBinding>(),
    TrackingViewModel.Listener, ReminderDialog.Listener,
    View.OnClickListener, OptionsAdapter.Listener, SummaryAdapter.Listener {
    /**
     * Tooltip handed to detail screens as the "toolTipModel" extra; it is replaced in
     * onTooltipUpdated.
     */
    private var currentTooltip: TooltipBean? = null
    /**
     * Handle returned by addPolyline; null until the first drawRoutePolyline call, after which the
     * same line is updated rather than added again.
     */
    private var gPolyline: Any? = null
    private var playbackItem: TripWisePlaybackItem? = null
    /**
     * Vehicle marker; onTooltipUpdated clears and nulls it before drawInitialMarker runs, so two
     * markers are not left on the map.
     */
    private var marker: Any? = null
    private var mapHelper: MapHelper? = null
    /**
     * Follow mode, switched by the my-location button and by setFollowVehicle.
     */
    private var followVehicle = false
    private var autoFollow = true
    private var autoUpdate = true
    private var dataTimeText = ""
    private var lastAddress = ""
    private var mapObjects: ArrayList<Any> = arrayListOf()
    private lateinit var mTooltipViewModel: TooltipViewModel
    private var pendingRequestCount = 0
    private var isRefreshing = false
    private var isAutoRefresh = true
    private var topMargin = 0
    private var selectedTooltip: TooltipBean? = null
    private var trackingEnabled = false
    private var dialog: AlertDialog? = null
    /**
     * Time of the newest accepted fix; while it is null the next tooltip result is taken without a
     * staleness check.
     */
    private var lastDataReceivedMillis: Long? = null
    /**
     * Position written into a tooltip whose fix is not newer than lastDataReceivedMillis.
     */
    private var lastLatLng: LatLng? = null
    private var initialized = false
    private var awaitingTooltip = true
    private lateinit var activityLauncher2: ActivityResultLauncher<Intent>
    private var vehicleNames = Hashtable<Long, String>()
    /**
     * State of the my-location button; it decides which icon is shown and what the next press
     * does.
     */
    private var isTracking = false
    /**
     * Position used to recentre the camera; currentLatLng2 holds the last point the user tapped.
     */
    private var currentLatLng: LatLng? = null
    private var currentLatLng2: LatLng? = null
    private var endLatLng: LatLng? = null
    private var vehicleNumber: String? = null
    private var vehicleId = 0
    private lateinit var locationPermissionLauncher: ActivityResultLauncher<String>

    companion object {
        // Set from outside the shown code; reading it before assignment throws
        // UninitializedPropertyAccessException.
        lateinit var instance: SingleVehicleActivity
    }

    /**
     * Everything inside the initialized check registers listeners and observers; the tracking
     * preference check after it runs on every call.
     */
    override fun setupMap() {
        if (!initialized) {
            // Markers are refreshed on map-ready only when both a tooltip and a position are
            // already known, so a map that loads first waits for the data.
            runOnMapReady {
                setMapLoading(true)
                initTrackingMap()
                if (selectedTooltip != null && currentLatLng != null) {
                    refreshMarkers()
                    setFirstLoad(true)
                }
            }
            // The map starts without user interaction and without following; the my-location
            // button switches both on and off together.
            followVehicle = false
            setUserInteractionEnabled(false)
            // First press turns on follow mode and interaction and requests location permission;
            // the next press turns both off and recentres on the vehicle.
            binding.mapControls.btnMyLocation.setOnClickListener {
                setMapLoading(false)
                if (!isTracking) {
                    followVehicle = true
                    setUserInteractionEnabled(true)
                    requestLocationPermission2()
                    isTracking = true
                    binding.mapControls.ivMyLocation.setImageResource(R.drawable.ic_single_vehicle_location)
                } else {
                    isTracking = false
                    followVehicle = false
                    setUserInteractionEnabled(false)
                    binding.mapControls.ivMyLocation.setImageResource(R.drawable.ic_single_vehicle_current_location)
                    // Recentring is skipped while currentLatLng is null.
                    if (isMapReady()) currentLatLng?.let { moveCamera(it) }
                }
            }
            // Only the top edge is padded, using the dimension truncated to whole pixels.
            setMapPadding(0, resources.getDimension(R.dimen.multiple_map_scale_top_margin).toInt(), 0, 0)
            // Progress is hidden on every emission, but geofences are drawn only when the list is
            // non-empty.
            ViewModelProvider(this).get(GeofenceListViewModel::class.java).geofences.observe(this) { geofences ->
                hideProgress()
                if (geofences.size > 0) drawGeofences(geofences)
            }
            initGeofenceMap()
            // A tap records the point; during a trip the detail marker is animated to the last
            // start point, otherwise the button shows tracking if following is allowed.
            setMapClickHandler { latLng ->
                currentLatLng2 = latLng
                if (isTripStarted()) {
                    val marker = getDetailValue()
                    val startLatLng = getLastStartLatLng()
                    if (marker != null && startLatLng != null) {
                        // animateMarker runs in a coroutine on Dispatchers.Main, which keeps the
                        // marker work on the UI thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            animateMarker(marker, startLatLng)
                        }
                    }
                } else if (isFollowAllowed()) {
                    isTracking = true
                    binding.mapControls.ivMyLocation.setImageResource(R.drawable.ic_single_vehicle_location)
                }
            }
            // Long press disables first-load handling and, for the OSM provider only, refreshes
            // the detail layer when it is a ready MapLayer.
            setMapLongPressHandler {
                setFirstLoad(false)
                if (VTSApplication.getInstance().mapProvider == MapProvider.MAP_PROVIDER_OSM) {
                    val marker = getDetailValue()
                    if (marker is MapLayer) {
                        val tileLoader = marker as MapLayer
                        if (tileLoader.isReady()) tileLoader.refresh()
                    }
                }
            }
            mTooltipViewModel.getTooltipData().observe(this) { resource ->
                awaitingTooltip = true
                // Failure results close the loading state and show an error; other resource types
                // are ignored.
                if (resource is Resource.Success<TooltipBean>) {
                    if (lastDataReceivedMillis != null) {
                        val vehicleInfo = resource.data.vehicleInfo
                        if (vehicleInfo != null) {
                            // When the new fix is not newer than the last one seen, its position
                            // is replaced with lastLatLng so the marker does not move back to a
                            // stale point. For example, with 1000 stored and 900 arriving, the
                            // coordinates become lastLatLng and the stored time stays 1000.
                            if (vehicleInfo.dataReceivedMillisUtc <= lastDataReceivedMillis!!) {
                                if (lastLatLng != null) {
                                    vehicleInfo.lat = lastLatLng!!.latitude
                                    vehicleInfo.lng = lastLatLng!!.longitude
                                }
                            } else {
                                lastDataReceivedMillis = vehicleInfo.dataReceivedMillisUtc
                            }
                        } else {
                            // A result without vehicle info resets the stored time, so the next
                            // result is accepted without a check.
                            lastDataReceivedMillis = null
                        }
                    } else {
                        // First result: its fix time becomes the baseline, or null when it has no
                        // vehicle info.
                        lastDataReceivedMillis = resource.data.vehicleInfo?.dataReceivedMillisUtc
                    }
                    // Widgets are grouped and the tooltip applied before selectedTooltip is stored
                    // and the panel shown, so the panel reads the new data.
                    groupRefreshableWidgets(resource.data.widgetTooltipData)
                    updateTooltip(resource.data)
                    selectedTooltip = resource.data
                    showVehicleInfoPanel()
                } else if (resource is Resource.Failure) {
                    dismissLoading()
                    showErrorMessage()
                }
            }
            mTooltipViewModel.getJobDetail().observe(this) { resource ->
                dismissLoading()
                if (resource is Resource.Success<JobDetailBean>) {
                    // isRefreshing marks a refresh the user asked for; only then does the result
                    // give feedback, and the flag is cleared afterwards.
                    if (isRefreshing) {
                        if (resource.data.isVehicleOnJob) {
                            animateTooltipReveal()
                            animateTooltip(true)
                            startTooltipTimer()
                        } else {
                            showToast(getString(R.string.no_record_found))
                        }
                        isRefreshing = false
                    }
                    // Job summary fields are filled whenever job data is present, whether or not a
                    // refresh was requested.
                    val jobData = resource.data.jobData
                    if (jobData != null) {
                        binding.bottomSheet.layoutJobSummary.tvJobName.text = jobData.jobName
                        binding.bottomSheet.layoutJobSummary.tvTotalPoint.text = jobData.jobTotalPoint.toString()
                        binding.bottomSheet.layoutJobSummary.tvVisitedPoint.text = jobData.jobVisitedPoint.toString()
                        binding.bottomSheet.layoutJobSummary.tvUpcomingPoint.text = jobData.jobUpcomingPoint.toString()
                    }
                } else if (resource is Resource.Failure) {
                    showErrorMessage()
                }
            }
            mTooltipViewModel.getCommandResult().observe(this) { resource -> handleCommandResponse(resource) }
        }
        // Read on every call, so a preference change takes effect the next time setupMap runs.
        trackingEnabled = getPreferenceHelper().isTrackingEnabled
        if (trackingEnabled) loadTripPlayback()
    }

    /**
     * Acts only when the shared tracking view model's current id equals vehicleId, checked before
     * vehicleId is replaced from the tooltip; any exception is printed and swallowed.
     */
    override fun onTooltipUpdated(tooltip: TooltipBean?) {
        if (tooltip == null) return
        try {
            val vehicleInfo: VehicleInfo = tooltip.vehicleInfo ?: return
            val viewModel = VTSApplication.getInstance().getTrackingViewModel()
            if (viewModel != null && viewModel.getCurrentVehicleId() == vehicleId) {
                autoFollow = true
                marker?.let {
                    clearMarker(it)
                    marker = null
                }
                vehicleId = vehicleInfo.vehicleId
                VTSApplication.getInstance().getTrackingViewModel()?.refresh()
                currentTooltip = tooltip
                drawInitialMarker()
                // The screen title follows the vehicle name from the newest tooltip.
                title = vehicleInfo.vehicleName
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private inner class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Collapsing scrolls the sheet content back to the top, so it opens again at its
            // start.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                binding.bottomSheet.scrollView.scrollTo(0, 0)
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /**
     * Options 1, 3 and 4 build an intent and share the startActivity at the end with the tooltip
     * extra; 2 and 5 act and return; any other value does nothing.
     */
    override fun onTooltipOptionSelected(option: Int) {
        var intent: Intent
        when (option) {
            1 -> {
                logEvent("tooltip_location_option", "tooltip_find_near_by")
                // Without location permission a rationale is shown and no screen opens.
                if (!isLocationPermissionGranted()) {
                    showPermissionRationale()
                    return
                }
                intent = Intent(this, FindNearByActivity::class.java)
            }
            2 -> {
                logEvent("tooltip_location_option", "tooltip_street_view")
                // Both coordinates are needed; if the tooltip, its vehicle info or either
                // coordinate is null, the option returns silently.
                val tooltipBean = currentTooltip ?: return
                val lat = tooltipBean.vehicleInfo?.lat ?: return
                val lng = currentTooltip?.vehicleInfo?.lng ?: return
                try {
                    // Coordinates are placed in the URI as they are, e.g. lat 12.5 and lng 77.6
                    // give "google.streetview:cbll=12.5,77.6"; if the pinned package is missing,
                    // the thrown exception is caught and a toast is shown.
                    val launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=$lat,$lng"))
                    launchIntent.setPackage(if (isGoogleMapsLiteInstalled()) "com.google.android.apps.mapslite" else "com.google.android.apps.maps")
                    startActivity(launchIntent)
                } catch (e: Exception) {
                    showToast(getString(R.string.google_map_not_found))
                    e.printStackTrace()
                }
                return
            }
            3 -> {
                logEvent("tooltip_location_option", "tooltip_add_geofence")
                intent = Intent(this, AddGeofenceActivity::class.java).putExtra("isFromTracking", true)
            }
            4 -> {
                logEvent("tooltip_location_option", "tooltip_add_address")
                intent = Intent(this, AddPOIActivity::class.java).putExtra("poiDataIU", "insert")
                    .putExtra("isFromTracking", true)
            }
            5 -> {
                logEvent("tooltip_location_option", "tooltip_driver_navigate")
                navigateToLocation()
                return
            }
            else -> return
        }
        startActivity(intent.putExtra("toolTipModel", currentTooltip))
    }

    override fun onWidgetClicked(widgetData: WidgetTooltipData) {
        val intent: Intent
        // Category -1 opens the engine-parameter screen; every other category opens the widget
        // detail screen, and the listed ids only choose the logged event name.
        if (widgetData.categoryId == -1) {
            logEvent("tooltip_detail_widget", "tooltip_engine_parameter_detail")
            intent = Intent(this, OBDParameterActivity::class.java)
            intent.putExtra("ObdParameterItem", currentTooltip)
            intent.putExtra("ObdParameterTitle", AppConfig.Flags.getLabel("2032", widgetData.label))
        } else {
            when (widgetData.categoryId) {
                100, 89 -> logEvent("tooltip_detail_widget", "tooltip_gps_information_detail")
                65 -> logEvent("tooltip_detail_widget", "tooltip_driving_behaviour_detail")
                66 -> logEvent("tooltip_detail_widget", "tooltip_object_information_detail")
                67 -> logEvent("tooltip_detail_widget", "tooltip_alert_info_detail")
                69 -> logEvent("tooltip_detail_widget", "tooltip_live_job_summary_detail")
                71 -> logEvent("tooltip_detail_widget", "tooltip_gps_device_parameter_detail")
                72 -> logEvent("tooltip_detail_widget", "tooltip_network_parameter_detail")
                else -> {}
            }
            intent = Intent(this, TooltipWidgetDetailActivity::class.java)
            intent.putExtra("tooltipWidgetData", widgetData)
            intent.putExtra("vehicle_id", vehicleId)
            intent.putExtra("vehicle_number", vehicleNumber)
            // The IMEI extra is added only when the tooltip has vehicle info.
            if (currentTooltip?.vehicleInfo != null) intent.putExtra("imeiNo", currentTooltip!!.vehicleInfo!!.imeiNo)
        }
        startActivity(intent)
    }

    // Opens the live, recording or snapshot screen that matches the selected menu item and camera type
    private fun onCameraMenuItemClick(cameraTypeName: String, info: VehicleInfo, item: MenuItem): Boolean {
        // Unsupported pairs, such as recording with an MDVR camera, return true without opening
        // anything, so the item still counts as handled.
        val intent: Intent = when (item.itemId) {
            R.id.menu_live -> when (cameraTypeName) {
                Constants.CameraType.MDVR.typeName -> Intent(this, LiveVideoPortraitActivity::class.java)
                Constants.CameraType.DASHCAM.typeName -> Intent(this, DashCamVideoActivity::class.java)
                else -> return true
            }
            R.id.menu_recording -> when (cameraTypeName) {
                Constants.CameraType.DASHCAM.typeName -> Intent(this, DashCamRecordActivity::class.java)
                else -> return true
            }
            R.id.menu_snap -> when (cameraTypeName) {
                Constants.CameraType.MDVR.typeName -> Intent(this, LiveVideoSnapshotActivity::class.java)
                Constants.CameraType.DASHCAM.typeName -> Intent(this, DashCamSnapshotActivity::class.java)
                else -> return true
            }
            else -> return true
        }
        // The tooltip passed here comes from the view model, not from currentTooltip.
        startActivity(
            intent.putExtra("toolTipModel", mTooltipViewModel.getTooltipBean())
                .putExtra("vehicleId", info.vehicleId)
                .putExtra("imeiNo", info.imeiNo)
        )
        return true
    }

    fun setPendingRequestCount(count: Int) {
        pendingRequestCount = count
    }

    fun setFollowVehicle(follow: Boolean) {
        followVehicle = follow
    }

    // Removes the drawn map objects and draws or updates the blue route line through the positions
    fun drawRoutePolyline() {
        // Every drawn map object is removed and the list emptied before the route is drawn, so
        // earlier objects do not pile up.
        for (mapObject in mapObjects) {
            removeMapObject(mapObject)
        }
        mapObjects.clear()
        val polyline = gPolyline
        if (polyline != null) {
            // Later calls reuse the existing line and replace its points with the current
            // positions.
            updatePolyline(getPositions(), polyline)
        } else {
            gPolyline = addPolyline(Color.BLUE, 8, getPositions())
        }
    }

}

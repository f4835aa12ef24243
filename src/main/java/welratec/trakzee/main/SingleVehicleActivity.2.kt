/*
 * Shows one vehicle on a Google or OSM map and reacts to its tooltip data, route data, timer
 * ticks, clicks and network changes. Tooltip beans first get a corrected heading in
 * updateVehicleAngle, which keeps per-vehicle history in htLastLatLng and htPrevAngle.
 * updateMarkerIcon then uses that heading and the vehicle status to set the marker's icon and
 * rotation. Route polylines are kept in items, so drawTripRoute builds them from the playback
 * paths only once and afterwards just toggles their visibility. The lateinit hashtables,
 * imageHelper and mTooltipViewModel must be assigned before the methods that read them run.
 */
package welratec.trakzee.main

import adapter.OptionsAdapter
import adapter.SummaryAdapter
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import base.BaseMapActivity
import base.Resource
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.marutigpsindia.marutigpstrack.R
import app.binding.SingleVehicleBinding
import errorhandler.ErrorHandler
import helper.IdleIconFactory
import helper.MapUtils
import helper.NetworkHelper
import helper.SessionManager
import torlevo.JobCheckpointsFragment
import map.MapHelper
import org.osmdroid.views.overlay.Marker as OsmMarker
import timer.TimerLogger
import app.timer.TimerViewModel
import tooltip.TooltipViewModel
import app.list.TrackingViewModel
import tracking.VehicleTracker
import welratec.trakzee.extra.MapProvider
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.models.TooltipBean
import welratec.trakzee.models.TripWisePlaybackItem
import welratec.trakzee.models.VehicleInfo
import utils.ConfirmDialog
import utils.FragmentHelper
import utils.MqttManager
import java.util.ArrayList
import java.util.Hashtable
import java.util.Locale

/**
 * Implements the tracking, MQTT, click, option and summary listener interfaces, so those
 * components call back into this activity.
 */
class SingleVehicleActivity : BaseMapActivity<SingleVehicleBinding>(SingleVehicleBinding::inflate), TrackingViewModel.Listener, MqttManager.Listener, View.OnClickListener, OptionsAdapter.OptionListener, SummaryAdapter.SummaryListener {

    private var endIndex = 0
    private var currentIndex = 0
    private lateinit var alTooltipData: ArrayList<TooltipBean>
    private lateinit var latLngList: ArrayList<LatLng>
    private lateinit var mapHelper: MapHelper
    private var startLatLng: LatLng? = null
    private var endLatLng: LatLng? = null
    private var currentMarker: Any? = null
    private var vehicleNumber: String? = null
    private var vehicleName: String? = null
    private var totalDistance = 0.0
    private var isTracking = false
    private var mapId = -1
    private var speedUnit = "Km/h"
    /**
     * A pair of exact zeros counts as "no location" in openNavigation.
     */
    private var lat = 0.0
    private var lng = 0.0
    private lateinit var mTooltipViewModel: TooltipViewModel
    private var isRefreshing = false
    private var tripMarker: Any? = null
    private var lastUpdateTime = 0L
    private var lastLatLng: LatLng? = null
    private var currentLatLng2: LatLng? = null
    private var vehicleType = ""
    private var locationEnabled = false
    private var tripId = 0
    private var distanceUnit = ""
    private var pendingRequestCount = 0
    private var dialog: AlertDialog? = null
    private var detailDialog: AlertDialog? = null
    private var followVehicle = false
    private var isAutoRefresh = false
    private var disposable: MapHelper? = null
    private var vehicleTracker: VehicleTracker? = null
    private var routePoints = ArrayList<LatLng>()
    private var openFromWindow = false
    private var overlayObjects = ArrayList<Any>()
    private var lastDataReceivedMillis: Long? = null
    /**
     * Route polylines already on the map; while this list is non-empty, drawTripRoute does not
     * redraw them.
     */
    private var items = ArrayList<Any>()
    private var tripStartLatLng: LatLng? = null
    private var currentLatLng: LatLng? = null
    private var mqttClient: MqttManager? = null
    private var currentPath: TripWisePlaybackItem.Trip.Path? = null
    /**
     * Its vehicleData is sent with the tooltip request on a timer tick; when nothing is selected,
     * null is sent.
     */
    private var selectedTooltip: TooltipBean? = null
    private val pathPoints: ArrayList<LatLng> = ArrayList()
    private var initialized = false
    private var selectedPosition = 0
    /**
     * Decides both whether playback paths are turned into polylines and whether existing polylines
     * are shown.
     */
    private var trackingEnabled = false
    private var vehicleId = 0
    private var playbackItem: TripWisePlaybackItem? = null
    private lateinit var imageHelper: IdleIconFactory
    /**
     * Last position seen for each vehicle id, used to tell whether the vehicle has moved since the
     * previous tooltip.
     */
    private lateinit var htLastLatLng: Hashtable<Int, LatLng>
    private val alPlaybackTripPath: ArrayList<TripWisePlaybackItem.Trip.Path> = ArrayList()
    private lateinit var mTimerViewModel: TimerViewModel
    /**
     * Last heading for each vehicle id, reused when the vehicle stands still and reports an angle
     * of 0.
     */
    private lateinit var htPrevAngle: Hashtable<Int, Float>
    /**
     * Stays true until a timer tick issues the tooltip load; it is then cleared, so later ticks do
     * not repeat the load.
     */
    private var awaitingTooltip = true
    private var markerLatLng: LatLng? = null
    private var vehicleNames = Hashtable<Long, String>()
    /**
     * Typed Any because it holds either a Google Maps Marker or an osmdroid Marker, depending on
     * the map provider, and is cast where used.
     */
    private var vehicleMarker: Any? = null
    private var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>? = null
    private var currentTooltip: TooltipBean? = null
    private var isFirstLoad = true
    private var isMapReady = false
    private var previousLatLng: LatLng? = null
    private var nextLatLng: LatLng? = null
    private var autoUpdate = true

    /**
     * AndroidX requires result launchers to be registered before the activity is started, which is
     * why this and the two launchers below are field initializers.
     */
    private val locationPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onLocationPermissionResult(isGranted)
    }

    private val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        handleActivityResult(result)
    }

    /**
     * Launched by checkOverlayPermission; its result goes to handleOverlayPermissionResult.
     */
    private val activityLauncher2: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        handleOverlayPermissionResult(result)
    }

    // Reconnects the MQTT client when the network comes back
    private val backCallback = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (NetworkHelper.isNetworkAvailable(this@SingleVehicleActivity)) {
                Log.d("Connection", "Connection Change")
                // Copied into a local val so Kotlin can smart-cast the mutable field to non-null;
                // connect is called only when the client exists and reports that it is not
                // connected.
                val client = mqttClient
                if (client != null && !client.isConnected()) {
                    client.connect()
                }
            }
        }
    }

    /**
     * Every response hides the loading indicator; success shows a message, failure goes to
     * ErrorHandler, and any other state is ignored.
     */
    private fun handleCommandResponse(response: Resource<*>) {
        hideLoading()
        when (response) {
            is Resource.Success -> showSuccess(getString(R.string.command_added_successfully))
            is Resource.Failure -> ErrorHandler.handle(response, this@SingleVehicleActivity)
            else -> {}
        }
    }

    /**
     * A null tick does nothing, and so does a tick that arrives while the activity is not active.
     */
    private fun onTimerTick(millis: Long?) {
        val mills = millis ?: return
        if (!isActivityActive()) return
        val vehicleId = vehicleId
        TimerLogger.log("getTrackingWidgets")
        if (awaitingTooltip) {
            // The request is built from the vehicle id, category ids derived from the tick value,
            // and the selected tooltip's vehicle data.
            mTooltipViewModel.loadVehicleTooltipData(vehicleId, buildCategoryIds(mills), selectedTooltip?.vehicleData)
            awaitingTooltip = false
        }
        mTimerViewModel.getElapsed().m(null)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Status 1 with its own fragment tag; the upcoming-job handler below passes status 2, so both
     * lists use the same fragment with different arguments.
     */
    private fun onVisitedJobClick(view: View) {
        val tvVisitedJobValue = binding.panelCustomizeTooltip.panelJobDetail.tvVisitedJobValue
        showPointFragment(1, "visitedPointTag", tvVisitedJobValue)
    }

    private fun onUpcomingJobClick(view: View) {
        val tvUpComingJobValue = binding.panelCustomizeTooltip.panelJobDetail.tvUpComingJobValue
        showPointFragment(2, "upComingPointTag", tvUpComingJobValue)
    }

    private fun showPointFragment(
        status: Int,
        tag: String,
        view: AppCompatTextView,
    ) {
        // Opens only when the count text has a value other than "0"; for example, "3" opens the
        // list, while "" or "0" does nothing.
        if (!view.text.isNullOrEmpty() && view.text != "0") {
            FragmentHelper.addFragment(
                supportFragmentManager,
                JobCheckpointsFragment().apply {
                    arguments = Bundle().apply {
                        putInt("pointStatus", status)
                    }
                },
                R.id.container,
                tag,
                true
            )
        }
    }

    // Draws the existing route polylines, or builds them from the playback trip path
    private fun drawTripRoute() {
        try {
            // Once polylines exist, only their visibility follows trackingEnabled; nothing is
            // added or rebuilt.
            if (items.size > 0) {
                for (item in items) {
                    setPolylineVisible(item, trackingEnabled)
                }
            } else {
                // If tracking is disabled or there are no playback paths, nothing is drawn.
                if (alPlaybackTripPath.size > 0 && trackingEnabled) {
                    for (index in 0 until alPlaybackTripPath.size) {
                        drawPolylineSegment(alPlaybackTripPath[index])
                        // currentLatLng and currentPath point at the path being processed and are
                        // reset to null at the last index.
                        currentLatLng = alPlaybackTripPath[index].position()
                        currentPath = alPlaybackTripPath[index]
                        // At the last path, whatever pathPoints holds is drawn as a single
                        // polyline, so the route's style depends only on that last path.
                        if (alPlaybackTripPath.size - 1 == index) {
                            currentLatLng = null
                            currentPath = null
                            val route: Any
                            // Private-mode routes use the private-mode colour at width 20; other
                            // routes are blue at width 8.
                            if (alPlaybackTripPath[index].isPrivateMode()) {
                                route = drawPolylineWithColorRes(R.color.colorPrivateMode, 20, pathPoints)
                                items.add(route)
                            } else {
                                route = drawPolyline(Color.BLUE, 8, pathPoints)
                                items.add(route)
                            }
                            // Cleared so that the next build starts from an empty point list.
                            pathPoints.clear()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception is logged and swallowed; polylines already added to items stay there.
            e.printStackTrace()
            Log.e("error", "error", e)
        }
    }

    private fun openNavigation() {
        // Coordinates of exactly 0,0 show an error instead of starting navigation.
        if (lat == 0.0 && lng == 0.0) {
            showError(getString(R.string.location_not_proper))
        } else {
            // Formatted with Locale.ENGLISH so the decimal separator is a dot; with the default
            // %f, lat 12.5 becomes "12.500000".
            val geoUri = String.format(Locale.ENGLISH, "geo:0,0?q=") +
                    Uri.encode(String.format(Locale.ENGLISH, "%s@%f,%f", "Source", lat, lng), "UTF-8")
            // When Google Maps is installed, a maps URL with the vehicle as destination (daddr) is
            // used; otherwise a geo: URI is built, and a chooser lets the user pick the app.
            val url = if (appHelper.isGoogleMapsInstalled(this)) "http://maps.google.com/maps?daddr=$lat,$lng" else geoUri
            startActivity(
                Intent.createChooser(
                    Intent("android.intent.action.VIEW", Uri.parse(url)),
                    "Select an application"
                )
            )
        }
    }

    /**
     * A vehicle seen for the first time keeps its reported angle, which is also stored as its
     * previous angle. After that, the bearing from the stored position is used whenever the
     * vehicle has moved. Negative results are shifted into 0..360, so a bearing of -90 becomes
     * 270.
     */
    private fun updateVehicleAngle(bean: TooltipBean) {
        try {
            bean.vehicleInfo?.let {
                var angle = it.angle
                if (htLastLatLng.containsKey(it.vehicleId)) {
                    // A new bearing is calculated only when the vehicle has moved
                    if (MapUtils.distance(
                            htLastLatLng[it.vehicleId]?.latitude!!,
                            it.lat,
                            htLastLatLng[it.vehicleId]?.longitude!!,
                            it.lng
                        ) > 0.0
                    ) {
                        // A positive distance between the stored and the new coordinates counts as
                        // movement.
                        angle = MapUtils.getBearing(htLastLatLng[it.vehicleId], it.position)
                        if (angle < 0f) {
                            angle += 360
                        }
                        htPrevAngle[it.vehicleId] = angle
                    } else {
                        if (angle == 0f) {
                            // A stationary vehicle that reports 0 takes its last stored heading,
                            // so the marker does not snap to north.
                            angle = htPrevAngle[it.vehicleId]!!
                        }
                        if (angle < 0f) {
                            angle += 360
                        }
                    }
                } else {
                    htPrevAngle[it.vehicleId] = angle
                }
                // Stored after every update, so the next call measures movement against this
                // position.
                htLastLatLng[it.vehicleId] = it.position
                // Written back into the bean, which updateMarkerIcon then reads for rotation.
                it.angle = angle
            }
        } catch (e: Exception) {
            // On failure the bean's angle is left as it was.
            e.printStackTrace()
        }
    }

    private fun syncTooltipData() {
        // A tracking vehicle id of 0 means no vehicle is being followed. The tooltip data is then
        // handed over and the floating view started. A different id triggers the unfollow dialog,
        // and this vehicle's own id leads to no action.
        if (VTSApplication.instance.trackingViewModel?.getTrackingVehicleId() == 0) {
            VTSApplication.instance.trackingViewModel?.apply {
                setTooltipData(
                    currentTooltip,
                    alTooltipData
                )
            }
            startFloatingView()
        } else if (VTSApplication.instance.trackingViewModel?.getTrackingVehicleId() != vehicleId) {
            showUnfollowDialog()
        }
    }

    /**
     * Returns early when the bean has no vehicleInfo. forceRunning selects the running icon; a
     * status that already equals "RUNNING", ignoring case, keeps its own spelling.
     */
    private fun updateMarkerIcon(bean: TooltipBean, forceRunning: Boolean = false) {
        val vehicleInfo = bean.vehicleInfo ?: return
        var vehicleStatus = vehicleInfo.vehicleStatus
        if (forceRunning) {
            vehicleStatus = if (vehicleInfo.vehicleStatus.equals("RUNNING", true)) {
                vehicleInfo.vehicleStatus
            } else {
                "RUNNING"
            }
        }
        when (VTSApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                // On Google maps the marker is updated only when it exists; non-rotatable vehicle
                // types are drawn at 0 degrees.
                if (vehicleMarker != null) {
                    (vehicleMarker as Marker).setIcon(
                        BitmapDescriptorFactory.fromResource(
                            imageHelper.getVehicleIcon(vehicleInfo.vehicleType, vehicleStatus)
                        )
                    )
                    (vehicleMarker as Marker).rotation =
                        if (!MapUtils.isNonRotatableIcon(vehicleInfo.vehicleType)) vehicleInfo.angle else 0f
                }
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                (vehicleMarker as? OsmMarker)?.let {
                    it.icon = BitmapDrawable(
                        resources,
                        BitmapFactory.decodeResource(
                            resources,
                            imageHelper.getVehicleIcon(vehicleInfo.vehicleType, vehicleStatus)
                        )
                    )
                    // The OSM marker rotates the other way round
                    it.rotation = 360 - (if (!MapUtils.isNonRotatableIcon(vehicleInfo.vehicleType)) vehicleInfo.angle else 0f)
                }
            }

            else -> {}
        }
    }

    private fun setParkingIcon(yes: Boolean) {
        if (yes) {
            binding.panelTooltipAction.ivParking.setImageResource(R.drawable.ic_tooltip_parking_on)
        } else {
            binding.panelTooltipAction.ivParking.setImageResource(R.drawable.ic_tooltip_parking_off)
        }
    }

    private fun updateParkingIcon(vehicleId: Int) {
        // The stored parking ids are strings, so the id is converted before the lookup; for
        // example, 42 is looked up as "42".
        setParkingIcon(SessionManager.getInstance(this).getParkingVehicleIds().contains(vehicleId.toString()))
    }

    private fun checkOverlayPermission() {
        try {
            ConfirmDialog.showDialog(
                this,
                getString(R.string.permission_draw_over_application),
                getString(R.string.permission_draw_over_application_messege),
                getString(R.string.grant_permission),
                getString(R.string.cancel),
                false,
                object : ConfirmDialog.ConfirmDialogListener {
                    override fun onNegative() {}

                    // Opens the overlay settings for this package only on API 23 and higher, and
                    // only when the permission is not yet granted; on older versions, tapping does
                    // nothing.
                    override fun onPositive() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.canDrawOverlays(this@SingleVehicleActivity)) {
                                val intent = Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:$packageName")
                                )
                                activityLauncher2.launch(intent)
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private inner class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Collapsing scrolls the panel back to the top, so the next expansion starts at the
            // first item.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                binding.panelCustomizeTooltip.nestedScrollView.scrollTo(0, 0)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    companion object {
        /**
         * Lint is suppressed for holding an Activity in a static field; reading instance before it
         * is assigned throws UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: SingleVehicleActivity
    }
}

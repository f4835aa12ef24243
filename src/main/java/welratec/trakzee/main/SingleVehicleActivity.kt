/*
 * Shows one vehicle live on a map, with its tooltip panel, action buttons and a more-options menu.
 * A timer started in onCreate asks TooltipViewModel for tooltip data. Each answer, and each MQTT
 * live fix when MQTT is enabled, goes through updateTooltip. updateTooltip fills the panels and
 * either redraws the marker or queues the fix in alTooltipData, which startSmoothMove then
 * animates along interpolated points. The app-wide TrackingViewModel and the floating overlay
 * share the followed vehicle's tooltip list with this screen. Menu items and buttons open related
 * screens, switch parking mode and start or end classified trips through the API.
 */
package welratec.trakzee.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.util.TypedValue
import kotlin.math.roundToInt
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.animation.Animator
import android.content.pm.PackageManager
import android.Manifest
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import app.list.TrackingViewModel
import welratec.trakzee.extra.VTSApplication
import java.util.Collections
import welratec.trakzee.models.TripWisePlaybackItem
import android.view.WindowManager
import com.google.gson.Gson
import mqtt.MqttClientHelper
import welratec.trakzee.models.MqttInfo
import welratec.trakzee.models.MqttLiveData
import android.provider.Settings
import app.reminder.GeofenceListViewModel
import dialog.ConfirmDialog
import welratec.trakzee.models.GeofenceDataBean
import android.view.animation.AnimationUtils
import torlevo.JobCheckpointsFragment
import welratec.trakzee.models.JobDetailBean
import android.view.ViewAnimationUtils
import androidx.core.view.isVisible
import kotlin.math.hypot
import mapdata.MapPoint
import ui.adapters.OptionMenuAdapter
import utils.JsonHelper
import utils.SessionManager
import welratec.trakzee.main.findnearby.FindNearByActivity
import welratec.trakzee.models.OptionMenuItem
import welratec.trakzee.reports.addgeofence.AddGeofenceActivity
import welratec.trakzee.reports.addpoi.AddPOIActivity
import welratec.trakzee.reports.maintenance.MaintenanceDetailActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.api.ApiResponse
import app.binding.ActivitySingleVehicleBinding
import app.timer.TimerViewModel
import adapter.OptionsAdapter
import adapter.SummaryAdapter
import android.widget.Toast
import app.list.SingleVehicleTooltipController
import network.Resource
import tooltip.TooltipViewModel
import welratec.trakzee.models.TooltipBean
import welratec.trakzee.models.WidgetTooltipData
import welratec.trakzee.main.expense.ExpenseDetailActivity
import welratec.trakzee.main.livecamera.twog_fourg.Live2g4gImagesActivity
import welratec.trakzee.main.livecamera.dashcam.DashCamRecordActivity
import welratec.trakzee.main.livecamera.dashcam.DashCamSnapshotActivity
import welratec.trakzee.main.livecamera.dashcam.DashCamVideoActivity
import welratec.trakzee.main.livecamera.mdvr.LiveVideoPortraitActivity
import welratec.trakzee.main.livecamera.mdvr.LiveVideoSnapshotActivity
import welratec.trakzee.extra.Constants
import app.list.PopupMenuHelper
import app.list.FloatingTooltipView
import config.AppConfig
import android.view.Gravity
import base.BaseMapActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonObject
import com.google.maps.android.SphericalUtil
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import map.MapHelper
import network.ApiCallback
import java.util.Calendar
import java.util.Hashtable
import java.util.Locale
import java.util.concurrent.TimeUnit
import utils.AnalyticsTracker
import utils.Flags
import utils.IdleIconFactory
import util.DateFormatter
import welratec.trakzee.models.LiveTrackingModel
import welratec.trakzee.models.TripClasiificationDetailItem
import welratec.trakzee.models.VehicleInfo
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter

/**
 * Besides being a map screen, the activity is the listener for the MQTT client, the options and
 * summary adapters and the floating overlay, so their callbacks land in the methods below.
 */
class SingleVehicleActivity :
    BaseMapActivity<ActivitySingleVehicleBinding>(ActivitySingleVehicleBinding::inflate), View.OnClickListener,
    MqttClientHelper.Listener, OptionsAdapter.OptionListener, SummaryAdapter.SummaryListener, FloatingTooltipView.Listener {

    companion object {
        /**
         * book5 is the tag that logEvent gets for the action-button taps in onClick.
         */
        private const val book5 = "tooltip"

        /**
         * Set in onCreate to the most recently created instance of this screen.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: SingleVehicleActivity
    }

    /**
     * Position of the marker as last drawn. onMapInitialized, drawInitialMarker and every
     * smooth-move tick set it. updateMarkerWithDistance and the my-location toggle read it with
     * !!, so a map must have been initialized before they run.
     */
    private var currentLatLng: LatLng? = null
    /**
     * updateTooltip derives it from the part of speedUnit before "/": "Km/h" gives "Km".
     * calculateDistance compares it ignoring case, so "Km" still counts as kilometres.
     */
    private var distanceUnit = "km"
    private var model: LiveTrackingModel? = null
    private var marker: Marker? = null

    private lateinit var mTimerViewModel: TimerViewModel
    private lateinit var mTooltipViewModel: TooltipViewModel
    private lateinit var imageHelper: IdleIconFactory
    private val mapHelper = MapHelper()
    /**
     * The queue of fixes that the smooth move walks through. currentIndex marks the start of the
     * segment being animated and endIndex its end. Only resetTripState removes entries.
     */
    private var alTooltipData = ArrayList<TooltipBean>()
    /**
     * Interpolated points between the two fixes of the current segment. countSmooth is the index
     * of the next point to draw.
     */
    private var alDummyLatLng = ArrayList<LatLng>()
    /**
     * Per vehicle id, the last position seen by updateVehicleAngle; htPrevAngle holds the last
     * bearing stored for that id.
     */
    private lateinit var htLastLatLng: Hashtable<Int, LatLng>
    private lateinit var htPrevAngle: Hashtable<Int, Float>
    /**
     * Maps a refresh interval in milliseconds to the comma-joined category ids refreshed at that
     * interval. groupRefreshableWidgets fills it and buildCategoryIds reads it.
     */
    private var vehicleNames = Hashtable<Long, String>()
    private var vehicleId = 0
    private var vehicleType: String? = null
    private var vehicleNumber: String? = null
    /**
     * currentIndex and endIndex index alTooltipData. An endIndex of 0 means no segment has started
     * yet, and updateTooltip then bumps it to 1.
     */
    private var currentIndex = 0
    private var endIndex = 0
    /**
     * Counts the interpolated points already drawn in the current segment. The segment ends when
     * it reaches alDummyLatLng.size.
     */
    private var countSmooth = 0
    private var bearing = 0.0
    private var isMapMoved = false
    private var isPlaybackFinished = false
    private var currentPosition: LatLng? = null
    private var prePosition: LatLng? = null
    private var lastPosition: LatLng? = null
    private var lastLatLng: LatLng? = null
    private var startLatLng: LatLng? = null
    /**
     * Receive time of the last fix queued while following. A fix with that same time is not queued
     * again.
     */
    private var lastDataMillis = 0L
    /**
     * Newest receive time seen from polled answers. observeTooltip holds the marker at lastLatLng
     * for any fix that is not newer. Null means there is no baseline yet.
     */
    private var lastDataReceivedMillis: Long? = null
    private var lastUpdatedTime: String = ""
    private var dataTimeText: String? = ""
    private var currentTooltip: TooltipBean? = null
    private var selectedTooltip: TooltipBean? = null
    /**
     * True while no tooltip request is outstanding. onTimerTick clears it when it sends a request,
     * and observeTooltip sets it again on any answer.
     */
    private var awaitingTooltip = true
    /**
     * When true, fixes are queued and animated. When false, each fix simply redraws the marker.
     */
    private var autoFollow = true
    /**
     * Cleared when a smooth move starts. refreshPlaybackControls sets it again once playback has
     * finished. While it is false, updateTooltip only queues new fixes.
     */
    private var autoUpdate = true
    private var wasInitialized = false
    /**
     * Copied from the model's isExpire. When true, no tooltip timer starts and the back button
     * leaves the screen at once.
     */
    private var initialized = false
    private var isLoaded = false
    /**
     * True while the map follows the user's own location. isAutoZoom then turns off every camera
     * move toward the vehicle.
     */
    private var isTracking = false
    private var followVehicle = false
    /**
     * Drives the visibility of the more-options menu item. toggleJobDetail sets it to false while
     * the job panel shows and back to true when it hides.
     */
    private var isAutoRefresh = true
    private var speedUnit = "Km/h"
    private var lat = 0.0
    private var lng = 0.0
    private var tempPolyline: Polyline? = null
    private val alPolyline = ArrayList<Polyline>()
    private val alTrackLatLng = ArrayList<LatLng>()
    private val markers = ArrayList<Polyline>()
    private var disposable: Disposable? = null
    /**
     * -1 means no range has been chosen. The date filter result sets it, and it goes back to -1
     * once playback has been opened.
     */
    private var datePosition: Int = -1
    /**
     * Id of the open classified trip. 0 makes the trip flow offer a start dialog, and any other
     * value offers an end dialog.
     */
    private var tripId = 0
    private var trackingEnabled = false
    /**
     * Every path point of every replayed trip, flattened in server order. drawTripRoute walks this
     * list.
     */
    private val playbackTripPathList = ArrayList<TripWisePlaybackItem.Trip.Path>()
    /**
     * Replay route polylines, drawn by drawTripRoute and removed by resetTripState.
     */
    private val items = ArrayList<Polyline>()
    /**
     * Points collected for the pending blue replay line. Each flush draws them as one polyline and
     * clears the list.
     */
    private val pathPoints = ArrayList<LatLng>()
    /**
     * The previous path point and its Path while drawTripRoute walks the list. Both are null
     * before the first point and after the last one.
     */
    private var currentLatLng3: LatLng? = null
    private var currentPath: TripWisePlaybackItem.Trip.Path? = null
    private var locationEnabled = false
    /**
     * Holds the trip-type value picked in the start dialog's radio group, and startTrip sends it
     * as is. It starts at 0 and keeps the last choice across dialogs.
     */
    private var pendingRequestCount = 0
    private var upcomingCount = 0
    /**
     * Trimmed trip name typed in the start dialog, which startTrip sends with the request.
     */
    private var lastAddress = ""
    /**
     * dialog is the end-trip dialog and detailDialog the start-trip dialog. Both are kept so API
     * callbacks and buttons can dismiss them.
     */
    private var dialog: AlertDialog? = null
    private var detailDialog: AlertDialog? = null
    /**
     * The job-detail poll started by startTooltipTimer. It is disposed when the job panel closes
     * and in onDestroy.
     */
    private var subscriptions: Disposable? = null
    private var isRefreshing = false
    /**
     * The playback range. Both start at the moment of creation. The date filter result replaces
     * them, and playback and the next filter launch read them.
     */
    private val calFrom: Calendar = Calendar.getInstance()
    private val calTo: Calendar = Calendar.getInstance()
    private var mqttClient: MqttClientHelper? = null
    private var isMqttEnabled: Boolean = false
    /**
     * Set from the intent's "openFromWindow". updateTooltip copies the tracker's list and
     * selection once while it is true, then clears it.
     */
    private var openFromWindow = false

    // Reconnects the MQTT client when the network comes back
    private val backCallback = object : BroadcastReceiver() {
        // The receiver is registered in onResume and unregistered in onPause, in both cases only
        // when isMqttEnabled. A broadcast that arrives while the network is still down does
        // nothing.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (isNetworkAvailable()) {
                Log.d("Connection", "Connection Change")
                val client = mqttClient
                if (client != null && !client.isConnected()) {
                    client.connect()
                }
            }
        }
    }

    /**
     * Opens the playback date filter. Result launchers have to be registered before the activity
     * starts, so this is done as a field.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onDateFilterResult(result)
        }

    // Computes the distance off the main thread, then refreshes the vehicle marker with it
    suspend fun updateMarkerWithDistance(marker: Any, latLng: LatLng) {
        // The result is in the current distanceUnit; for example 1500 m with "km" gives 1.5.
        // currentLatLng must already be set, or the !! throws.
        val distance = withContext(Dispatchers.IO) {
            calculateDistance(currentLatLng!!, latLng)
        }
        updateVehicleMarker(marker, distance, resolveMarkerIcon())
    }

    fun moveToCurrentLocation() {

    }

    /**
     * Order matters here. The model extra sets the title and status first. init then reads the
     * same extra for vehicleId, which setupOptionMenu and the MQTT client use. After that the map
     * and its controls are set up, replay may load, the observers are attached, and MQTT connects.
     * The tooltip timer starts last. LiveData answers arrive only after onCreate returns, so
     * initBottomSheet has already created the controller that updateTooltip binds to.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen hides the status bar while this screen shows.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setupToolbar()
        mTimerViewModel = ViewModelProvider(this).get(TimerViewModel::class.java)
        // Other code can reach the screen through the companion's instance from this point on.
        instance = this@SingleVehicleActivity

        // This extra is required: the cast throws when "openTooltipModel" is missing.
        val model = intent.getSerializableExtra("openTooltipModel") as LiveTrackingModel
        this.model = model
        setToolbarTitle(model.vehicleNumber.orEmpty())
        // Status and time are separated by two spaces; for example "running" and "10:05" give
        // "running  10:05".
        binding.panelVehicleToolbar.tvStatus.text = "${model.vehiclestatus}  ${model.insertedTime}"
        setStatusBackground(model.vehiclestatus.orEmpty())
        initialized = model.isExpire

        init()
        setupOptionMenu()

        binding.layoutActions.btnParking.setOnClickListener(this)
        binding.layoutActions.btnImmobilize.setOnClickListener(this)
        binding.layoutActions.btnShare.setOnClickListener(this)
        binding.layoutActions.btnFollow.setOnClickListener(this)
        binding.layoutActions.btnTripClassification.setOnClickListener(this)
        // A session project id equal to "48" hides the trip classification button, and any other
        // id shows it.
        if (sessionManager.projectId == "48")
            binding.layoutActions.btnTripClassification.visibility = View.GONE
        else
            binding.layoutActions.btnTripClassification.visibility = View.VISIBLE

        setupMap()
        setupMapControls()
        trackingEnabled = sessionManager.isTrackingEnabled
        // Trip playback loads whenever tracking is enabled in preferences.
        if (trackingEnabled) loadTripPlayback()
        observeTooltip()
        observeJobDetail()

        binding.panelJobDetail.llVisitedJobs.setOnClickListener { onVisitedJobClick(it) }
        binding.panelJobDetail.llUpcomingJobs.setOnClickListener { onUpcomingJobClick(it) }

        // The MQTT settings are stored in the session as a JSON string. A null or empty string
        // gives null, which skips MQTT entirely.
        val mqttInfo = Gson().fromJson(sessionManager.mqttInfo, MqttInfo::class.java)

        if (mqttInfo != null) {
            // isMqttEnabled follows the session flag even when the server address is incomplete,
            // so onPause and onResume still register and unregister the receiver.
            isMqttEnabled = sessionManager.isMqttEnabled
            if (sessionManager.isMqttEnabled && !mqttInfo.serverIp.isNullOrEmpty() && !mqttInfo.serverPort.isNullOrEmpty()) {
                // The broker URL joins host and port; for example serverIp "host" and serverPort
                // "1883" give "host:1883". Null credentials become empty strings.
                mqttClient = MqttClientHelper(
                    context = this@SingleVehicleActivity,
                    brokerUrl = "${mqttInfo.serverIp}:${mqttInfo.serverPort}",
                    username = mqttInfo.username ?: "",
                    password = mqttInfo.password ?: "",
                    vehicleId = vehicleId,
                    listener = this@SingleVehicleActivity
                )
                mqttClient?.connect()
            }
        }

        // Each timer value goes to onTimerTick. The timer starts only for a vehicle that is not
        // expired, so an expired one gets no tooltip polling.
        mTimerViewModel.elapsed.observe(this) { onTimerTick(it) }
        if (!initialized)
            mTimerViewModel.startTimer(0L, 5000L)
        initBottomSheet()
    }

    override fun getMapContainerId(): Int = R.id.mapContainer

    /**
     * Before any tooltip arrives, this draws a first marker from the intent model with a 24 dp
     * icon and centres the camera on it. Map gestures stay off until the user turns on
     * own-location tracking. Nothing happens when the model is missing.
     */
    override fun onMapInitialized() {
        val model = model ?: return
        setUserInteractionEnabled(false)
        currentLatLng = LatLng(model.lat, model.lon)
        marker = map?.addMarker(MarkerOptions().position(currentLatLng!!).title(model.vehicleNumber)
            .icon(BitmapDescriptorFactory.fromBitmap(resolveMarkerIcon())))
        moveCamera(model.lat, model.lon)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_vehicle, menu)
        // The item shows only while isAutoRefresh is true. toggleJobDetail calls
        // invalidateOptionsMenu so this check runs again when the job panel opens or closes.
        menu.findItem(R.id.menu_more_single_vehicle).isVisible = isAutoRefresh
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_more_single_vehicle) {
            // The menu item toggles the more-options panel: it opens it if hidden and closes it if
            // showing.
            animateTooltipReveal()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * On teardown the app-wide vehicle cache is cleared, both Rx timers stop, and both result
     * launchers are unregistered before the superclass runs.
     */
    override fun onDestroy() {
        VTSApplication.instance.vehicleCache.clear()
        // The listener is cleared only if it is still this screen. Another screen may have taken
        // over the overlay, and its listener is then left alone.
        VTSApplication.instance.floatingTooltipView?.takeIf { it.listener === this }?.listener = null
        disposeSubscriptions()
        disposeTimer()
        activityLauncher2.unregister()
        activityLauncher.unregister()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        // The receiver and the MQTT link exist only between onResume and onPause, so no live fixes
        // arrive while the screen is paused.
        if (isMqttEnabled) {
            unregisterReceiver(backCallback)
            mqttClient?.disconnect()
        }
    }

    override fun onResume() {
        super.onResume()
// Keeps the soft keyboard hidden whenever the screen returns to the foreground.
window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        if (isMqttEnabled) {
            registerNetworkReceiver()
        }
    }

    private fun registerNetworkReceiver() {
        // The link that onPause closed is opened again before the connectivity receiver is registered.
        mqttClient?.connect()
        val filter = IntentFilter().apply {
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        }
        registerReceiver(backCallback, filter)
    }

    /**
     * Live fixes count only after a polled answer has set selectedTooltip; before that they are
     * dropped. Each fix builds a new TooltipBean with the same sections, writes the new angle,
     * position, speed, status and times into it, and pushes it through updateTooltip like a polled
     * answer.
     */
    override fun onLiveDataReceived(response: MqttLiveData) {
        Log.e("TIME", response.timeInMillis.toString())

        val currentMapData = selectedTooltip ?: return

        // Create a copy of the selected tooltip
        val updatedTooltipData = TooltipBean().apply {
            // Each list is wrapped in a new ArrayList, so changes to the copy's lists do not reach
            // selectedTooltip's lists.
            currentMapData.sensorData?.let { sensorData = ArrayList(it) }
            vehicleInfo = currentMapData.vehicleInfo?.copy()
            currentMapData.widgetTooltipData?.let { widgetTooltipData = ArrayList(it) }
            currentMapData.obdParameterData?.let { obdParameterData = ArrayList(it) }
            currentMapData.socData?.let { socData = ArrayList(it) }
            options = ArrayList(currentMapData.options)

            // Update the copy with new data
            vehicleInfo?.apply {
                angle = response.angle
                lat = response.latlng.lat
                lng = response.latlng.lng
                speed = response.speed
                vehicleStatus = response.status
                dataReceivedMillis = response.timeInMillis
                dataReceivedMillisUtc = response.timeInMillis
                lastLatLng = LatLng(response.latlng.lat, response.latlng.lng)
                lastDataReceivedMillis = response.timeInMillis

                // "Stopped" in any letter case becomes "stop", the form that updateTooltip and
                // setStatusBackground compare against.
                if (vehicleStatus.equals("Stopped", ignoreCase = true))
                    vehicleStatus = "stop"
            }
        }

        updateTooltip(updatedTooltipData)
    }

    // Reconnects the MQTT client once the live connection drops while the network is still up
    override fun onConnectionChanged(isConnected: Boolean) {
        // A dropped link is retried only while the device has network. Otherwise the connectivity
        // receiver reconnects when the network returns.
        if (!isConnected && isNetworkAvailable()) {
            mqttClient?.reconnect()
        }
    }

    // Disposes the pending RxJava subscription, if any
    fun disposeSubscriptions() {
        // Stops the job-detail poll. It is safe to call when no poll was started, because the
        // field is then null.
        subscriptions?.dispose()
    }

    private fun disposeTimer() {
        disposable?.dispose()
    }

    /**
     * Reads the intent model a second time for the ids, type and position, decides autoFollow,
     * makes sure the app-wide TrackingViewModel exists, and wires the playback button.
     */
    private fun init() {
        mTooltipViewModel = ViewModelProvider(this).get(TooltipViewModel::class.java)
        openFromWindow = intent?.getBooleanExtra("openFromWindow", false) ?: false
        (intent?.getSerializableExtra("openTooltipModel") as? LiveTrackingModel)?.let { model ->
            initialized = model.isExpire
            // wasInitialized is set only when the model extra is present. updateTooltip uses it to
            // choose between queuing and animating fixes and appending route segments.
            vehicleId = model.vehicleId
            vehicleType = model.vehicletype
            vehicleNumber = model.vehicleNumber
            wasInitialized = true
            lat = model.lat
            lng = model.lon
            // autoFollow is on for a real vehicle id that the app-wide tracker does not already
            // follow; for example id 12 while the tracker follows 12 gives false. A null tracker
            // counts as not following, so it gives true.
            autoFollow = vehicleId != 0 &&
                VTSApplication.instance.trackingViewModel?.getTrackingVehicleId() != vehicleId
        }
        // The app-wide tracker runs from the first single-vehicle screen on.
        if (VTSApplication.instance.trackingViewModel == null) VTSApplication.instance.trackingViewModel = TrackingViewModel()
        imageHelper = IdleIconFactory(this)
        htLastLatLng = Hashtable()
        htPrevAngle = Hashtable()
        alTooltipData = arrayListOf()
        binding.layoutActions.btnPlayback.setOnClickListener {
            logEvent("tooltip", "tooltip_playback")
            // The filter opens with the current range and the last chosen position, which is -1
            // when no range is pending. Its answer arrives in onDateFilterResult.
            activityLauncher.launch(Intent(this, ReportDateDialogFilter::class.java)
                .putExtra("from", calFrom.time.time)
                .putExtra("to", calTo.time.time)
                .putExtra("playbackDateRange", true)
                .putExtra("isFromSingleVehicle", true)
                .putExtra("showTime", true)
                .putExtra("showInterval", false)
                .putExtra("datePosition", datePosition)
            )
        }
    }

    /** The analytics event of a tap; analytics are not part of this app, so it is logged. */
    fun logEvent(tag: String, requestType: String) {
        AnalyticsTracker.logEvent(this, tag, requestType)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnParking -> {
                logEvent(book5, "tooltip_parking")
                if (currentTooltip?.vehicleInfo != null) {
                    // Parking mode toggles. A vehicle whose id is already in the session's parking
                    // list is sent false, and any other vehicle is sent true.
                    sendParkingMode(!sessionManager.parkingModeVehicleIds.contains("${currentTooltip!!.vehicleInfo!!.vehicleId}"), currentTooltip!!.vehicleInfo!!)
                }
            }

            R.id.btnImmobilize -> {
                logEvent(book5, "tooltip_immobilize")
                // Without a tooltip that carries vehicleInfo, the tap does nothing at all.
                val vehicleInfo = currentTooltip?.vehicleInfo ?: return
                when {
                    isNetworkAvailable() -> {
                        Intent(this, ImmobilizeActivity::class.java).apply {
                            putExtra("vehicleId", vehicleId)
                            putExtra("imeiNo", "${vehicleInfo.imeiNo}")
                            putExtra("vehicleNumber", vehicleInfo.vehicleName)
                            putExtra("isImmobilize", true)
                            startActivity(this)
                        }
                    }

                    else -> {
                        showNoInternetDialog()
                    }
                }
            }

            R.id.btnTripClassification -> {
                if(isNetworkAvailable()) {
                    val vehicleInfo = currentTooltip?.vehicleInfo ?: return
                    showLoading()
                    // tripId is reset first, so a response without trip_id leaves it at 0. The
                    // dialog is chosen in onComplete, after onSuccess has stored any trip_id.
                    tripId = 0
                    apiService.getCurrentTripId(
                        vehicleInfo.imeiNo,
                        sessionManager.userId,
                        vehicleInfo.vehicleId
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ApiCallback<ApiResponse<JsonObject>>(this) {
                            override fun onSuccess(response: ApiResponse<JsonObject>) {
                                hideLoading()
                                response.data?.apply {
                                    // The trip id is only set when the result has a trip_id
                                    // field.
                                    if (has("trip_id"))
                                        tripId = get("trip_id").asInt
                                }
                            }

                            override fun onComplete() {
                                super.onComplete()
                                // While tripId is 0, a trip is started for the selected
                                // tooltip. Any other value ends that trip instead.
                                if (tripId == 0) {
                                    showStartTripDialog(selectedTooltip)
                                }else
                                    showEndTripDialog(vehicleInfo)
                            }
                        })
                }else
                showNoInternetDialog()
            }

            R.id.btnFollow -> {
                logEvent(book5, "tooltip_follow")
                if (currentTooltip?.vehicleInfo != null) {
                    // From API 23 on, the overlay permission is asked for first when it is
                    // missing. The follow itself then goes through onOverlayPermissionResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                        checkOverlayPermission()
                    }else syncTooltipData()
                }
            }

            R.id.btnShare -> {
                logEvent(book5, "tooltip_share_location")
                val vehicleInfo = currentTooltip?.vehicleInfo ?: return
                // The email and SMS flags come from selectedVehicleOption, which the more-options
                // observer sets on success.
                Intent(this, ShareLocationActivity::class.java).apply {
                    putExtra(
                        "isEmail",
                        mTooltipViewModel.selectedVehicleOption.configData.isEmailConfig
                    )
                    putExtra(
                        "isSMS",
                        mTooltipViewModel.selectedVehicleOption.configData.isSmsConfig
                    )
                    putExtra("imeiNo", "${vehicleInfo.imeiNo}")
                    putExtra("lat", vehicleInfo.lat)
                    putExtra("long", vehicleInfo.lng)
                    putExtra("vehicleId", "$vehicleId")
                    putExtra("vehicleType", vehicleType)
                    putExtra("location", vehicleInfo.location)
                    putExtra("vehicle_number", vehicleInfo.vehicleName)
                    startActivity(this)
                }
            }
        }
    }

    /**
     * Ticks that come after finishing or destruction are dropped. A null value, including the
     * reset below, is ignored by the first guard.
     */
    private fun onTimerTick(millis: Long?) {
        val mills = millis ?: return
        if (isFinishing || isDestroyed) return
        val vehicleId = vehicleId
        Log.d("TimerLogger", "getTrackingWidgets")
        // The tooltip request is sent once. The flag is cleared right after, so later ticks do not
        // send it again until the answer is in.
        if (awaitingTooltip) {
            // The category ids come from buildCategoryIds for this tick. The previous answer's
            // vehicleData goes along, and it is null before the first answer.
            mTooltipViewModel.loadVehicleTooltipData(vehicleId, buildCategoryIds(mills), selectedTooltip?.vehicleData)
            awaitingTooltip = false
        }
        // Resetting elapsed to null makes the next value a fresh change, so a repeated value still
        // reaches the observer.
        mTimerViewModel.elapsed.value = null
    }

    // Joins the ids whose key divides the given value taken in milliseconds
    private fun buildCategoryIds(position: Long): String {
        val categoryIds = StringBuilder()
        if (position != 0L) {
            var delimiter = ""
            for ((key, value) in vehicleNames) {
                if (1000 * position % key == 0L) {
                    categoryIds.append(delimiter).append(value)
                    delimiter = ","
                }
            }
        }
        return categoryIds.toString()
    }

    /**
     * Any refreshable interval under 5000 ms is raised to 5000 on the widget objects themselves.
     * The refreshable widgets are then grouped by interval, and each group's category ids are
     * stored under that interval. For example, widgets at 2000 ms (id 7) and 5000 ms (id 9) both
     * end up under 5000 as "7,9". Keys for intervals that no longer appear are kept.
     */
    private fun groupRefreshableWidgets(list: ArrayList<WidgetTooltipData>?) {
        val refreshableList = list?.onEach {
            if (it.refreshable && it.refreshInterval < 5000) {
                it.refreshInterval = 5000L
            }
        }?.filter { it.refreshable }

        // Group by refresh interval
        val groupedByInterval = refreshableList
            ?.groupBy { it.refreshInterval }

        // Join the categoryIds of each group
        groupedByInterval?.forEach { (interval, bean) ->
            val categoryIds = bean.map { it.categoryId }
            val joinedCategoryIds = android.text.TextUtils.join(",", categoryIds)
            // A later answer replaces the ids stored for the same interval.
            vehicleNames[interval] = joinedCategoryIds
        }

    }

    /** The tooltip answers of the timer's requests. */
    private fun observeTooltip() {
        // Any answer, success or failure, re-arms awaitingTooltip so the next tick sends a new
        // request.
        mTooltipViewModel.tooltipData.observe(this) { resource ->
            awaitingTooltip = true
            if (resource is Resource.Success<TooltipBean>) {
                // Without a baseline, the first answer only sets it. An answer without vehicleInfo
                // drops the baseline, so the next answer sets it again.
                if (lastDataReceivedMillis != null) {
                    val vehicleInfo = resource.data.vehicleInfo
                    if (vehicleInfo != null) {
                        // When the new fix is not newer than the last one seen, its position
                        // is replaced with lastLatLng so the marker does not move back to a
                        // stale point; a newer fix becomes the last one seen.
                        if (vehicleInfo.dataReceivedMillisUtc <= lastDataReceivedMillis!!) {
                            if (lastLatLng != null) {
                                vehicleInfo.lat = lastLatLng!!.latitude
                                vehicleInfo.lng = lastLatLng!!.longitude
                            }
                        } else {
                            lastDataReceivedMillis = vehicleInfo.dataReceivedMillisUtc
                        }
                    } else {
                        lastDataReceivedMillis = null
                    }
                } else {
                    lastDataReceivedMillis = resource.data.vehicleInfo?.dataReceivedMillisUtc
                }
                // Widget intervals are regrouped before drawing, so the next tick's category ids
                // reflect this answer.
                groupRefreshableWidgets(resource.data.widgetTooltipData)
                updateTooltip(resource.data)
                // selectedTooltip is set after updateTooltip. MQTT fixes and later requests then
                // start from this answer.
                selectedTooltip = resource.data
                showVehicleInfoPanel()
                // The floating overlay shows the refreshed data of the vehicle it follows.
                VTSApplication.instance.floatingTooltipView?.takeIf { it.vehicleId == vehicleId }?.setTooltipData(resource.data, alTooltipData)
            } else if (resource is Resource.Failure) {
                // A failed request hides loading and shows the error state, but leaves the marker
                // and the queue as they were.
                hideLoading()
                showErrorState()
            }
        }
    }

    /**
     * All updates pass through here: polled answers, MQTT copies and playback steps. It binds the
     * panel, sets the status visuals and labels, corrects the angle, then places the marker. With
     * autoFollow and wasInitialized, a moved fix with a new time is queued and, when autoUpdate
     * allows, animated from currentIndex to endIndex. Without wasInitialized, each fix is appended
     * with a route line and a new marker. Without autoFollow, the marker is just redrawn. An
     * exception shows a message.
     */
    private fun updateTooltip(tooltip: TooltipBean) {
        try {
            customizeTooltip.bind(tooltip)
            tooltip.vehicleInfo?.let { vehicleInfo ->

                setStatusBackground(vehicleInfo.vehicleStatus)
                // The trip duration and distance row shows only while the status is running, in
                // any letter case.
                if (vehicleInfo.vehicleStatus.equals("running", true)) {
                    binding.tooltipLayout.llTripDetail.visibility = View.VISIBLE
                } else {
                    binding.tooltipLayout.llTripDetail.visibility = View.GONE
                }

                // The parking control shows only for a stopped vehicle. Its icon then follows the
                // session's parking list.
                if (vehicleInfo.vehicleStatus.equals("stop", true)) {
                    binding.layoutMapControls.layoutParking.visibility = View.VISIBLE
                    updateParkingIcon(vehicleInfo.vehicleId)
                } else {
                    binding.layoutMapControls.layoutParking.visibility = View.GONE
                }

                binding.tooltipLayout.tvVehicleName.text = vehicleInfo.vehicleName
                binding.tooltipLayout.tvVDate.text = vehicleInfo.dataReceivedTime
                binding.tooltipLayout.tvModeId.text = vehicleInfo.msgStatus
                binding.tooltipLayout.tvTripDuration.text = vehicleInfo.tripDuration
                binding.tooltipLayout.tvDistance.text =
                    vehicleInfo.tripDistance + " " + vehicleInfo.distanceUnit
                binding.tvSpeed.text=vehicleInfo.speed.toString()
                binding.tvDistanceUnit.text=vehicleInfo.speedUnit.toString()
                binding.tooltipLayout.ivModeIcon.setImageResource(IdleIconFactory.getSmallImageDrawable( vehicleInfo.modeId))
                loadCameraImage(vehicleInfo.vehicleImage)
                currentTooltip = tooltip
                lat = vehicleInfo.lat
                lng = vehicleInfo.lng

                speedUnit = vehicleInfo.speedUnit.toString()
                // speedUnit "Km/h" gives distanceUnit "Km". A unit without "/" is kept whole.
                distanceUnit = speedUnit.split("/")[0]
                // The angle is corrected before any marker below is drawn, because every draw
                // reads vehicleInfo.angle.
                updateVehicleAngle(tooltip)

                // This is a one-shot path: the list and selection of the tracking view model are
                // copied only on the first tooltip after opening from the window.
                if (openFromWindow) {
                    // This branch runs once after opening from the floating window. It takes over
                    // the tracker's list and selection through addTooltipData, which also resets
                    // the queue.
                    val list = VTSApplication.instance.trackingViewModel?.getTooltipList()!!
                    val tooltipBean = VTSApplication.instance.trackingViewModel?.getSelectedTooltip()!!
                    addTooltipData(list, tooltipBean)
                    openFromWindow = false
                    dataTimeText = tooltip.vehicleInfo?.dataReceivedTime
                    updateDataTime(if (binding.panelJobDetail.root.visibility== View.VISIBLE) ""
                             else tooltip.vehicleInfo?.dataReceivedTime)
                } else {
                   // Outside that one-shot path, drawInitialMarker draws only while no marker
                   // exists yet.
                   drawInitialMarker()
                }

                vehicleType=vehicleInfo.vehicleType

                if (autoFollow) {
                    if (wasInitialized) {
                        // prePosition and currentPosition hold the two latest fix positions. A fix
                        // is queued only when its position changed and its receive time differs
                        // from lastDataMillis.
                        prePosition = currentPosition
                        currentPosition = vehicleInfo.position
                        if (prePosition != null) {
                            if (prePosition != currentPosition && lastDataMillis != vehicleInfo.dataReceivedMillisUtc) {
                                alTooltipData.add(tooltip)
                                lastDataMillis = vehicleInfo.dataReceivedMillisUtc
                            } else if (alTooltipData.size < 2) {

                                updateDataTime(if (binding.panelJobDetail.root.visibility== View.VISIBLE) ""
                                else tooltip.vehicleInfo?.dataReceivedTime)
                                dataTimeText = tooltip.vehicleInfo?.dataReceivedTime
                                updateMarkerIcon(tooltip)
                            }
                        } else {
                            // The first fix of a follow is queued as the anchor, and its icon and
                            // time are shown at once.
                            if (alTooltipData.size == 0) {
                                lastDataMillis = vehicleInfo.dataReceivedMillisUtc
                                alTooltipData.add(tooltip)
                                updateMarkerIcon(tooltip)

                                updateDataTime(if (binding.panelJobDetail.root.visibility== View.VISIBLE) ""
                                else tooltip.vehicleInfo?.dataReceivedTime)
                                dataTimeText = tooltip.vehicleInfo?.dataReceivedTime
                            }
                        }

                        // Animation needs at least two queued fixes and no move in progress.
                        // autoUpdate stays false while startSmoothMove runs.
                        if (alTooltipData.size > 1 && autoUpdate) {
                            // A segment starts only when an entry exists at endIndex. Otherwise
                            // the newest tooltip is shown in place.
                            if (alTooltipData.size > endIndex) {
                                setTopMargin(0)

                                // An endIndex of 0 means no segment has run yet. It becomes 1, so
                                // the first segment goes from queue[0] to queue[1].
                                if (endIndex == 0) endIndex++
                                val currentInfo =
                                    alTooltipData[currentIndex].vehicleInfo
                                val nextInfo =
                                    alTooltipData[endIndex].vehicleInfo


                                if (currentInfo != null && nextInfo != null) {
                                    // Interpolated points between the two fixes; the marker steps
                                    // through them one per tick.
                                    alDummyLatLng = mapHelper.getIntermediatePoints(
                                        currentInfo.position,
                                        nextInfo.position
                                    )

                                    // The move lasts as long as the gap between the two fixes,
                                    // capped at 10 s. For example, a 4 s gap with 20 points gives
                                    // 200 ms per point, and a 30 s gap with 20 points gives 500
                                    // ms.
                                    val totalDurationMillis =
                                        nextInfo.dataReceivedMillisUtc - currentInfo.dataReceivedMillisUtc
                                    val maxDuration = 10_000L // 10 seconds
                                    val animationDuration =
                                        if (totalDurationMillis >= maxDuration) maxDuration else totalDurationMillis

                                    val segmentDuration = animationDuration / alDummyLatLng.size

                                    //if segment duration smaller than half of animation duration, update marker and time immediately
                                    if (segmentDuration < animationDuration / 2) {
                                        val nextTooltip = alTooltipData[endIndex]
                                        updateMarkerIcon(nextTooltip, true)
                                        updateDataTime(if (binding.panelJobDetail.root.visibility== View.VISIBLE) ""
                                        else tooltip.vehicleInfo?.dataReceivedTime)
                                        dataTimeText = tooltip.vehicleInfo?.dataReceivedTime
                                    }

                                    // A step must be longer than 1 ms. An equal or older time
                                    // gives a step of 0 or less, and the marker then stays where
                                    // it is.
                                    if (segmentDuration > 1) {
                                        if (isAutoZoom()) {
                                            val startPoint =
                                                alTooltipData[currentIndex].vehicleInfo?.position
                                                    ?: LatLng(0.0, 0.0)
                                            animateCamera(
                                                startPoint,
                                                SphericalUtil.computeHeading(
                                                    alTooltipData[currentIndex].vehicleInfo?.position,
                                                    alTooltipData[endIndex].vehicleInfo?.position
                                                ).toFloat(),
                                                getZoom(15.6f)
                                            )
                                        }
                                        // Later fixes only queue until refreshPlaybackControls
                                        // turns autoUpdate back on.
                                        autoUpdate = false
                                        startSmoothMove(segmentDuration)
                                    }
                                }
                            } else {

                                updateDataTime(if (binding.panelJobDetail.root.visibility== View.VISIBLE) ""
                                else tooltip.vehicleInfo?.dataReceivedTime)
                                dataTimeText = tooltip.vehicleInfo?.dataReceivedTime

                                updateMarkerIcon(tooltip)
                            }
                        }
                    } else {
                        // Without an intent model, every fix is appended, a blue line is drawn
                        // from the previous fix, and the marker is replaced at the new place.
                        alTooltipData.add(tooltip)
                        addRouteSegment(tooltip)
                        removeMarker(
                            marker
                        )

                        //default marker
                        marker = addMarker(
                            vehicleInfo.position,
                            imageHelper.getIcon(
                                vehicleInfo.vehicleType,
                                vehicleInfo.vehicleStatus
                            ),
                            0.5f,
                            0.5f,
                            if (Flags.isStaticIcon(vehicleInfo.vehicleType)) 0f else vehicleInfo.angle
                        )

                        updateDataTime(if (binding.panelJobDetail.root.visibility== View.VISIBLE) ""
                        else tooltip.vehicleInfo?.dataReceivedTime)
                        dataTimeText = tooltip.vehicleInfo?.dataReceivedTime

                        // isLoaded keeps its initial false, so the camera centres on every fix in
                        // this branch.
                        if (!isLoaded) {
                            moveCamera(
                                vehicleInfo.position
                            )
                            currentLatLng = vehicleInfo.position
                        }
                    }
                } else {
                    // Without autoFollow, each fix replaces the marker directly at its position,
                    // with no queue, route or animation.
                    removeMarker(
                        marker
                    )

                    //default marker
                    marker = addMarker(
                        vehicleInfo.position,
                        imageHelper.getIcon(
                            vehicleInfo.vehicleType,
                            vehicleInfo.vehicleStatus
                        ),
                        0.5f,
                        0.5f,
                        if (Flags.isStaticIcon(vehicleInfo.vehicleType)) 0f else vehicleInfo.angle
                    )

                    updateDataTime(if (binding.panelJobDetail.root.visibility== View.VISIBLE) ""
                    else tooltip.vehicleInfo?.dataReceivedTime)
                    dataTimeText = tooltip.vehicleInfo?.dataReceivedTime

                    if (!isLoaded) {
                        moveCamera(
                            vehicleInfo.position
                        )
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while drawing shows a short fixed message instead of crashing the
            // screen.
            showMessage("Error in Tooltip")
        } finally {
            // The progress indicator hides whether drawing succeeded or threw.
            hideProgress()
        }
    }

    /**
     * The first call only records the position. Each later call draws a blue line from the
     * previous fix to this one and keeps the polyline in markers.
     */
    private fun addRouteSegment(tooltip: TooltipBean) {
        val info = tooltip.vehicleInfo ?: return
        lastPosition?.let { prev ->
            addPolyline(
                prev,
                info.position,
                Color.BLUE,
                8
            )?.let { markers.add(it) }
        }
        lastPosition = info.position
    }

    /**
     * Draws only when no marker exists. The marker goes at currentTooltip's position, turned by
     * the angle unless the type uses a static icon. The camera then animates there at the current
     * zoom, or at 15.6 before the map has a camera.
     */
    private fun drawInitialMarker() {
        currentTooltip?.vehicleInfo?.let { info ->
            if (marker == null) {
                marker = addMarker(
                    info.position,
                    imageHelper.getIcon(info.vehicleType, info.vehicleStatus),
                    0.5f,
                    0.5f,
                    if (Flags.isStaticIcon(info.vehicleType)) 0f else info.angle
                )

                animateCamera(
                    info.position, info.angle, getZoom(15.6f)
                )
                currentLatLng = info.position
            }
        }
    }

    /**
     * Bearings are kept in 0..360. computeHeading returns -180..180, so -90 becomes 270. When the
     * vehicle has not moved and the server angle is 0, the previous bearing is reused so the icon
     * does not snap north. A vehicle's first fix stores its own angle.
     */
    private fun updateVehicleAngle(bean: TooltipBean) {
        try {
            bean.vehicleInfo?.let {
                var angle = it.angle
                if (htLastLatLng.containsKey(it.vehicleId)) {
                    // A new bearing is calculated only when the vehicle has moved
                    if (SphericalUtil.computeDistanceBetween(htLastLatLng[it.vehicleId]!!, it.position) > 0.0
                    ) {
                        angle = SphericalUtil.computeHeading(htLastLatLng[it.vehicleId], it.position).toFloat()
                        if (angle < 0f) {
                            angle += 360
                        }
                        htPrevAngle[it.vehicleId] = angle
                    } else {
                        if (angle == 0f) {
                            // htPrevAngle has an entry whenever htLastLatLng does, because a
                            // vehicle's first fix sets both maps.
                            angle = htPrevAngle[it.vehicleId]!!
                        }
                        if (angle < 0f) {
                            angle += 360
                        }
                    }
                } else {
                    htPrevAngle[it.vehicleId] = angle
                }
                htLastLatLng[it.vehicleId] = it.position
                it.angle = angle
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * forceRunning replaces any status with "RUNNING". imageHelper turns the icon id into a
     * bitmap, and a static-icon type is never rotated. Without a marker nothing happens.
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
        if (marker != null) {
            marker!!.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                    imageHelper.getIcon(imageHelper.getIcon(vehicleInfo.vehicleType, vehicleStatus))
                )
            )
            marker!!.rotation =
                if (!Flags.isStaticIcon(vehicleInfo.vehicleType)) vehicleInfo.angle else 0f
        }
    }

    // Moves the marker one interpolated point per tick and continues with the next tooltip segment
    private fun startSmoothMove(period: Long) {
        // Emits at once and then every period ms on the main thread. Each tick moves the marker to
        // the next interpolated point and draws a blue trail piece. When the points run out, it
        // either chains the next queued segment, disposing this timer and starting another, or
        // ends playback. onSubscribe keeps the Disposable so disposeTimer can stop it.
        Observable.interval(0L, period, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {
                }

                override fun onNext(tick: Long) {
                    try {
                        if (alDummyLatLng.size > 0) {
                            // countSmooth walks alDummyLatLng. With no marker, the tick draws
                            // nothing and does not advance.
                            if (countSmooth < alDummyLatLng.size && marker != null) {
                                startLatLng = currentLatLng
                                currentLatLng = alDummyLatLng[countSmooth]
                                if (currentLatLng != null && startLatLng != null) {
                                    // A pending tempPolyline also clears the whole trail before
                                    // the new piece is drawn.
                                    tempPolyline?.let {
                                        it.remove()
                                        clearPolylines()
                                        tempPolyline = null
                                    }
                                    // keep the drawn trail short
                                    if (alPolyline.size > 50) {
                                        clearPolylines()
                                    }
                                    addPolyline(startLatLng!!, currentLatLng!!, Color.BLUE, 8)?.let { alPolyline.add(it) }
                                    // alTrackLatLng keeps at most 3000 points; the oldest is
                                    // dropped once the list passes that size.
                                    alTrackLatLng.add(alDummyLatLng[countSmooth])
                                    lastLatLng = currentLatLng
                                    // The bearing changes only on a real move, so a repeated point
                                    // does not turn the icon.
                                    if (startLatLng != currentLatLng) {
                                        bearing = if (Flags.isStaticIcon(vehicleType)) 0.0
                                        else SphericalUtil.computeHeading(startLatLng, currentLatLng)
                                    }
                                }
                                // Unless the user tracks their own location, the camera follows
                                // each step, turned to the bearing.
                                if (isAutoZoom()) {
                                    animateCamera(alDummyLatLng[countSmooth], bearing.toFloat(), getZoom(15.6f))
                                }
                                marker?.let { marker ->
                                    val position = alDummyLatLng[countSmooth]
                                    val icon = imageHelper.getIcon(
                                        currentTooltip?.vehicleInfo?.vehicleType.orEmpty(), "RUNNING"
                                    )
                                    // While moving, the marker always shows the running icon of
                                    // the current type.
                                    updateMarker(
                                        marker, position, icon,
                                        if (Flags.isStaticIcon(currentTooltip?.vehicleInfo?.vehicleType)) 0f
                                        else bearing.toFloat()
                                    )
                                }
                                countSmooth = countSmooth + 1
                                if (alTrackLatLng.size > 3000) {
                                    alTrackLatLng.removeAt(0)
                                }
                                // The segment is done: the points are cleared and the next segment
                                // is picked from the queue.
                                if (countSmooth == alDummyLatLng.size) {
                                    // Unless isMapMoved is set, the camera jumps to the segment's
                                    // last point.
                                    if (!isMapMoved) {
                                        moveCamera(alDummyLatLng[alDummyLatLng.size - 1])
                                    }
                                    alDummyLatLng.clear()
                                    var updatedTime = ""
                                    // A new segment needs a record after endIndex; otherwise the
                                    // else branch ends playback on the last record.
                                    if (alTooltipData.size > endIndex + 1) {
                                        // Playback has not finished, so autoUpdate stays false and
                                        // new fixes keep queuing while segments chain.
                                        refreshPlaybackControls()
                                        currentIndex = endIndex
                                        endIndex = endIndex + 1
                                        alTooltipData[currentIndex].vehicleInfo?.let { fromInfo ->
                                            alTooltipData[endIndex].vehicleInfo?.let { toInfo ->
                                                alDummyLatLng = mapHelper.getIntermediatePoints(
                                                    fromInfo.position, toInfo.position
                                                )
                                                updateTooltip(alTooltipData[endIndex])
                                                updateDataTime(
                                                    if (binding.panelJobDetail.root.visibility != View.VISIBLE)
                                                        toInfo.dataReceivedTime
                                                    else updatedTime
                                                )
                                                lastUpdatedTime = toInfo.dataReceivedTime
                                                countSmooth = 0
                                                // Chained segments use the full gap without the 10 s
                                                // cap. For example, 30000 ms over 20 points gives
                                                // 1500 ms per step.
                                                val interval = (toInfo.dataReceivedMillisUtc
                                                        - fromInfo.dataReceivedMillisUtc) / alDummyLatLng.size
                                                if (isAutoZoom()) {
                                                    animateCamera(
                                                        alTooltipData[currentIndex].vehicleInfo?.position
                                                            ?: LatLng(0.0, 0.0),
                                                        SphericalUtil.computeHeading(
                                                            alTooltipData[currentIndex].vehicleInfo?.position,
                                                            alTooltipData[endIndex].vehicleInfo?.position
                                                        ).toFloat(),
                                                        getZoom(15.6f)
                                                    )
                                                }
                                                // The old timer is disposed before the next one
                                                // starts, so only one interval moves the marker.
                                                disposeTimer()
                                                startSmoothMove(interval)
                                            }
                                        }
                                    } else {
                                        // endIndex still advances here, so endIndex ends one
                                        // past currentIndex even when playback has finished.
                                        isPlaybackFinished = true
                                        currentIndex = endIndex
                                        endIndex = endIndex + 1
                                        updateTooltip(alTooltipData[alTooltipData.size - 1])
                                        if (binding.panelJobDetail.root.visibility != View.VISIBLE) {
                                            updatedTime = alTooltipData[alTooltipData.size - 1].vehicleInfo!!.dataReceivedTime
                                        }
                                        updateDataTime(updatedTime)
                                        lastUpdatedTime = alTooltipData[alTooltipData.size - 1].vehicleInfo!!.dataReceivedTime
                                        // With isPlaybackFinished set, this disposes the timer and
                                        // turns autoUpdate back on, so the next fix starts a
                                        // segment from the last queued entry.
                                        refreshPlaybackControls()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * A finished move stops its ticks and lets the next queued fix start a new one; while moving
     * on to a further fix, new fixes only queue.
     */
    private fun refreshPlaybackControls() {
        if (isPlaybackFinished) disposeTimer()
        autoUpdate = isPlaybackFinished
        isPlaybackFinished = false
    }

    /** The time of the shown fix, under the title. */
    private fun updateDataTime(time: String?) {
        supportActionBar?.subtitle = time
    }

    /** Whether the camera follows the vehicle: not while the user tracks their own location. */
    private fun isAutoZoom(): Boolean = !isTracking

    /** The map's zoom, or the given one before the map is there. */
    private fun getZoom(zoom: Float): Float = map?.cameraPosition?.zoom ?: zoom

    private fun setTopMargin(margin: Int) {
        // Sets only the top map padding and resets the other sides to 0, which also drops the
        // bottom padding set by postPanelLayout.
        map?.setPadding(0, margin, 0, 0)
    }

    private fun moveCamera(position: LatLng) = moveCamera(position.latitude, position.longitude)

    private fun animateCamera(position: LatLng, bearing: Float, zoom: Float) {
        // Target, bearing and zoom change in one animated update. Before the map exists, nothing
        // happens.
        map?.animateCamera(CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder().target(position).bearing(bearing).zoom(zoom).build()))
    }

    /** A vehicle marker with the icon at the place, turned by the angle. */
    private fun addMarker(position: LatLng, @DrawableRes icon: Int, anchorU: Float, anchorV: Float, angle: Float): Marker? =
        map?.addMarker(MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(imageHelper.getIcon(icon)))
            .anchor(anchorU, anchorV).rotation(angle))

    private fun removeMarker(marker: Marker?) {
        marker?.remove()
    }

    /**
     * Moves, re-icons and turns an existing marker in place instead of recreating it. The per-tick
     * move relies on this.
     */
    private fun updateMarker(marker: Marker, position: LatLng, @DrawableRes icon: Int, angle: Float) {
        marker.position = position
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(imageHelper.getIcon(icon)))
        marker.rotation = angle
    }

    /**
     * A two-point line; it returns null while there is no map.
     */
    private fun addPolyline(from: LatLng, to: LatLng, color: Int, width: Int): Polyline? =
        map?.addPolyline(PolylineOptions().add(from, to).color(color).width(width.toFloat()))

    private fun clearPolylines() {
        alPolyline.forEach { it.remove() }
        alPolyline.clear()
    }

    /**
     * Glide caches both the source image and the resized image on disk, and shows the placeholder
     * until loading finishes.
     */
    private fun loadCameraImage(url: String) {
        Glide.with(this@SingleVehicleActivity)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.ic_tooltip_camera_placeholder)
            .into(binding.panelVehicleToolbar.ivCamera)
    }

    // Converts meters to the selected unit; nautical miles when the unit is neither km nor miles
    private fun calculateDistance(end_latlng: LatLng, start_latlng: LatLng): Double {
        // For example, 2000 m gives 2.0 in km, 1.2428 in miles (2000 / 1609.34), and 1.0799 for
        // any other unit (2000 × 0.000539957). The km and miles results pass through Float, so
        // only about seven significant digits remain.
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
        // The drawable is chosen from the intent model's type and status, not the latest tooltip.
        // It is drawn into a 24 dp square, for example 72×72 px at density 3.0.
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
            // For example, 1.5 with "km" gives "1.50 km", formatted with the default locale.
            snippet = "%.2f %s".format(distance, distanceUnit)
        }
    }

    /**
     * The more-options list comes from the server. The observer stores the answer in
     * selectedVehicleOption and shows its options, and handleMenuItem dispatches taps by item id.
     * The request is sent once here with vehicleId, which init set before this runs.
     */
    private fun setupOptionMenu() {
        val adMoreMenu = OptionMenuAdapter(this)
        binding.layoutMoreOptions.rvMoreMenu.setAdapter(adMoreMenu)
        adMoreMenu.setOnItemClickListener { _, data ->
            handleMenuItem(data)
        }
        mTooltipViewModel.vehicleOptionsData.observe(
            this
        ) { result ->
            when (result) {

                is Resource.Success -> {
                    // The camera callback in init() reads the options back through
                    // selectedVehicleOption, so it relies on this success path having run.
                    mTooltipViewModel.selectedVehicleOption = result.data
                    // Replacing the items on every success keeps the list in line with the latest
                    // options answer.
                    adMoreMenu.setItems(result.data.options)

                }

                is Resource.Failure -> {
                    // A failed options request shows the server's error message and leaves the
                    // list as it was.
                    showMessage(result.errorMessage)


                }
            }
        }
        mTooltipViewModel.loadVehicleMoreOptions(vehicleId)

    }

    /** Opens the more-options panel over the map, or closes it when it shows. */
    private fun animateTooltipReveal() {

        val animator: Animator
        val animatorListener: Animator.AnimatorListener
        val revealLayout = binding.layoutMoreOptions.clMoreOptions

        // A visible reveal layout is shrunk away. A hidden one is grown over the map.
        if (revealLayout.isVisible) {
            // Both the shrink and the grow are centred on the panel's top-right corner.
            val cx = revealLayout.right
            val cy = revealLayout.top
            // The shrink starts from the panel's larger side, e.g. a 1080x600 panel gives radius
            // 1080.
            val radius = revealLayout.width.coerceAtLeast(
                revealLayout.height
            )
            // Recomputes the map padding for the current configuration before the panel goes away.
            onConfigurationChanged(resources.configuration)

            animator = ViewAnimationUtils.createCircularReveal(
                revealLayout,
                cx,
                cy,
                radius.toFloat(),
                0f
            )

            animatorListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The view is hidden only after the shrink ends, so the animation is not cut
                    // off.
                    revealLayout.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }

        } else {
            val cx = revealLayout.right
            val cy = revealLayout.top
            // The grow ends at the panel's diagonal, e.g. 1080x600 gives hypot = 1235, so the
            // circle covers the whole panel from its corner.
            val radius = hypot(
                revealLayout.width.toDouble(),
                revealLayout.height.toDouble()
            ).toInt()

            animator = ViewAnimationUtils.createCircularReveal(
                revealLayout,
                cx,
                cy,
                0f,
                radius.toFloat()
            )
            // The view becomes visible before the animation starts, so the growing circle is
            // drawn.
            revealLayout.visibility = View.VISIBLE

            animatorListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }
        }

        animator.addListener(animatorListener)
        animator.start()
    }

    override fun onBackPressed() {
        // For an expired vehicle, back leaves the screen at once, whatever panels are open.
        if (initialized) {
            super.onBackPressed()
            return
        }

        // Each back press closes one layer, in this order: fragment back stack, more-options
        // panel, then the job detail; the activity is left when none shows.
        if (supportFragmentManager.backStackEntryCount > 0)
            supportFragmentManager.popBackStack()
        else if (binding.layoutMoreOptions.clMoreOptions.visibility == View.VISIBLE)
            animateTooltipReveal()
        else if (binding.panelJobDetail.root.visibility != View.VISIBLE)
            super.onBackPressed()
        else
            toggleJobDetail(false)
    }

    /**
     * Needs a tooltip with vehicleInfo; before the first answer, taps do nothing. Each branch
     * either gives an Intent that is started at the end, or does its own work and gives null.
     * Items that need the network show the no-internet dialog or message instead.
     */
    private fun handleMenuItem(item: OptionMenuItem) {
        val tooltipMenuItem = currentTooltip ?: return
        val vehicleLiveStatus = tooltipMenuItem.vehicleInfo ?: return

        val intent: Intent? = when (item.id) {
            1 -> {
                // Follow needs the overlay permission from API 23 on. Without it the permission
                // dialog shows and nothing else happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        // show overlay permission dialog first
                        checkOverlayPermission()
                        return
                    }
                }
                animateTooltipReveal()
                syncTooltipData()
                null
            }

            2 -> {
                // The geofence and POI screens get the whole current tooltip, marked as opened
                // from tracking.
                Intent(this, AddGeofenceActivity::class.java)
                    .putExtra("isFromTracking", true)
                    .let { it.putExtra("toolTipModel", currentTooltip); it }
            }

            3 -> {
                Intent(this, AddPOIActivity::class.java)
                    .putExtra("poiDataIU", "insert")
                    .putExtra("isFromTracking", true)
                    .let { it.putExtra("toolTipModel", currentTooltip); it }
            }

            4 -> {
                // Sharing reads the email and SMS flags from selectedVehicleOption, together with
                // the vehicle's live position.
                Intent(this, ShareLocationActivity::class.java)
                    .putExtra("isEmail", mTooltipViewModel.selectedVehicleOption.configData.isEmailConfig)
                    .putExtra("isSMS", mTooltipViewModel.selectedVehicleOption.configData.isSmsConfig)
                    .putExtra("imeiNo", vehicleLiveStatus.imeiNo.toString())
                    .putExtra("lat", vehicleLiveStatus.lat)
                    .putExtra("long", vehicleLiveStatus.lng)
                    .putExtra("vehicleId", vehicleId.toString())
                    .putExtra("vehicleType", vehicleType)
                    .putExtra("location", vehicleLiveStatus.location)
                    .putExtra("vehicle_number", vehicleLiveStatus.vehicleName)
            }

            5 -> {
                if (isNetworkAvailable()) {
                    Intent(this, FindNearByActivity::class.java)
                        .let { it.putExtra("toolTipModel", currentTooltip); it }
                } else {
                    showNoInternetDialog()
                    null
                }
            }

            6 -> {
                if (isNetworkAvailable()) {
                    // Immobilize passes the config flags and the immobilize type from
                    // selectedVehicleOption.
                    Intent(this, ImmobilizeActivity::class.java).apply {
                        putExtra("vehicleId", vehicleId)
                        putExtra("imeiNo", vehicleLiveStatus.imeiNo.toString())
                        putExtra("vehicleNumber", vehicleLiveStatus.vehicleName)
                        putExtra("isImmobilize", mTooltipViewModel.selectedVehicleOption.configData.isImmobilize)
                        putExtra("isSecurity", mTooltipViewModel.selectedVehicleOption.configData.isSecurity)
                        putExtra("immobilizeTypeData", mTooltipViewModel.selectedVehicleOption.immobilizeType)
                    }
                } else {
                    showNoInternetDialog()
                    null
                }
            }

            7 -> {
                if (isNetworkAvailable()) {
                    Intent(this, DoorActivity::class.java).apply {
                        putExtra("vehicleId", vehicleLiveStatus.vehicleId)
                        putExtra("imeiNo", vehicleLiveStatus.imeiNo)
                        putExtra("vehicleNumber", vehicleLiveStatus.vehicleName)
                    }
                } else {
                    showNoInternetDialog()
                    null
                }
            }

            8 -> {
                Intent(this, MaintenanceDetailActivity::class.java).apply {
                    putExtra("vehicleId", vehicleLiveStatus.vehicleId.toString())
                    putExtra("vehicleNumber", vehicleLiveStatus.vehicleName)
                }
            }

            9 -> {
                Intent(this, ExpenseDetailActivity::class.java).apply {
                    putExtra("isFromSingleVehicle", true)
                    putExtra("vehicleId", vehicleLiveStatus.vehicleId)
                }
            }

            10 -> {
                // Without videoData, or with no camera feature ids, the item does nothing and the
                // panel stays open.
                val videoData = mTooltipViewModel.selectedVehicleOption.videoData ?: return
                if (isNetworkAvailable()) {
                    if (videoData.cameraFeatureIds.isNullOrEmpty()) return
                    animateTooltipReveal()
                    // The ids are comma-separated integers, spaces around them ignored: "1, 2"
                    // gives [1, 2].
                    val cameraIds = videoData.cameraFeatureIds!!.split(",").mapTo(ArrayList()) { it.trim().toInt() }
                    val cameraTypeName = videoData.cameraTypeName
                    // Only dashcam and MDVR types get the popup. For any other type the panel
                    // closes and nothing else shows.
                    when (cameraTypeName) {
                        Constants.CameraType.DASHCAM.typeName, Constants.CameraType.MDVR.typeName -> {
                            // The popup is built from menu_dash_cam with cameraIds and anchored at
                            // the vehicle toolbar. Taps go to onCameraMenuItemClick with this
                            // camera type and vehicle.
                            val options = PopupMenuHelper.showMenu(
                                this,
                                com.marutigpsindia.marutigpstrack.R.menu.menu_dash_cam,
                                binding.panelVehicleToolbar.root,
                                Gravity.END,
                                cameraIds
                            )
                            options.setOnMenuItemClickListener {
                                onCameraMenuItemClick(cameraTypeName, vehicleLiveStatus, it)
                            }
                        }
                    }
                } else {
                    showNoInternetDialog()
                }
                null
            }

            11 -> {

                try {
                    // For example, lat 12.5 and lng 77.25 give
                    // "google.streetview:cbll=12.5,77.25".
                    val uri = "google.streetview:cbll=" + vehicleLiveStatus.lat + "," + vehicleLiveStatus.lng
                    val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    // The lite maps package is used when installed. If no app handles the intent,
                    // startActivity throws and the not-found message shows.
                    mapIntent.setPackage(
                        if (isGoogleMapsLiteInstalled()) "com.google.android.apps.mapslite"
                        else "com.google.android.apps.maps"
                    )
                    startActivity(mapIntent)
                } catch (ex: Exception) {
                    showMessage(getString(com.marutigpsindia.marutigpstrack.R.string.google_map_not_found))
                    ex.printStackTrace()
                }
                null
            }

            12 -> {
                if (isNetworkAvailable()) {
                    showLoading()
                    tripId = 0
                    // The same start-or-end flow as the trip button, but through getTripId and
                    // with currentTooltip.
                    apiService.getTripId(
                        vehicleLiveStatus.imeiNo,
                        sessionManager.userId,
                        vehicleLiveStatus.vehicleId
                    ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ApiCallback<ApiResponse<JsonObject>>(this) {
                            override fun onComplete() {
                                super.onComplete()
                                // tripId is reset before each call, so a response without
                                // trip_id leaves it at 0, and only 0 opens the start dialog.
                                if (tripId == 0) {
                                    showStartTripDialog(currentTooltip)
                                } else {
                                    showEndTripDialog(vehicleLiveStatus)
                                }
                            }

                            override fun onSuccess(response: ApiResponse<JsonObject>) {
                                hideLoading()
                                if (response.data != null) {
                                    response.data?.let { responses ->
                                        if (responses.has("trip_id")) {
                                            tripId = responses.get("trip_id").asInt
                                        }
                                    }
                                }
                            }
                        })
                } else {
                    showNoInternetDialog()
                }
                null
            }

            13 -> {
                // The OBD screen gets the whole tooltip and the menu item's name as its title.
                Intent(this, OBDParameterActivity::class.java).apply {
                    putExtra("ObdParameterItem", currentTooltip)
                    putExtra("ObdParameterTitle", item.name)
                }
            }

            14 -> {
                Intent(this, TPMSActivity::class.java).apply {
                    putExtra("vehicleId", vehicleLiveStatus.vehicleId)
                }
            }

            // Job detail loads in the background. isRefreshing tells observeJobDetail that this
            // answer came from the menu, so it may open the job panel.
            15 -> {
                if (isNetworkAvailable()) {
                    mTooltipViewModel.loadJobDetail(vehicleId)
                    isRefreshing = true
                    showLoading()
                } else {

                    showMessage(getString(com.marutigpsindia.marutigpstrack.R.string.no_internet))
                }
                null
            }

            16 -> {
                if (isNetworkAvailable()) {
                    // The SOC screen gets the whole tooltip and the menu item's name as its title.
                    Intent(this, SOCActivity::class.java).apply {
                        putExtra("SOCItem", currentTooltip)
                        putExtra("SOCTitle", item.name)
                    }
                } else {
                    showMessage(getString(com.marutigpsindia.marutigpstrack.R.string.no_internet))
                    null
                }
            }

            17 -> {
                if (isNetworkAvailable()) {
                    Intent(this, BootActivity::class.java).apply {
                        putExtra("vehicleId", vehicleId)
                        putExtra("imeiNo", vehicleLiveStatus.imeiNo.toString())
                        putExtra("vehicleNumber", vehicleLiveStatus.vehicleName)
                        putExtra("isBoot", mTooltipViewModel.selectedVehicleOption.configData.isBoot)
                    }
                } else {
                    showNoInternetDialog()
                    null
                }
            }

            18 -> {
                if (isNetworkAvailable()) {
                    Intent(this, Live2g4gImagesActivity::class.java).apply {
                        putExtra("vehicleId", vehicleId)
                        putExtra("imeiNo", vehicleLiveStatus.imeiNo.toString())
                    }
                } else {
                    showNoInternetDialog()
                    null
                }
            }

            else -> null
        }

        // Branches that handled the tap themselves give null here, so nothing more starts.
        intent?.let { startActivity(it) }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * leaves the result false.
     */
    private fun isGoogleMapsLiteInstalled(): Boolean {
        var installed = false
        try {
            packageManager.getApplicationInfo("com.google.android.apps.mapslite", 0)
            installed = true
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return installed
    }

    private fun setParkingIcon(yes: Boolean) {
        if (yes) {
            binding.layoutMapControls.ivParking.setImageResource(R.drawable.ic_tooltip_parking_on)
        } else {
            binding.layoutMapControls.ivParking.setImageResource(R.drawable.ic_tooltip_parking_off)
        }
    }

    /**
     * The icon follows the session's parking list, compared by the id's string form.
     */
    private fun updateParkingIcon(vehicleId: Int) {
        setParkingIcon(sessionManager.parkingModeVehicleIds.contains(vehicleId.toString()))
    }

    /**
     * Posts parking_mode 1 or 0 with the session's fcmToken, the vehicle packed as a MapPoint
     * array in vehicle_data, and its position. The icon and the session's parking list change only
     * after success, so a failed call leaves both as they were.
     */
    private fun sendParkingMode(parkingMode: Boolean, vehicleLiveStatus: VehicleInfo) {
        val mapPoint = MapPoint().apply {
            index = vehicleLiveStatus.vehicleId
            title = vehicleLiveStatus.vehicleName
            isVisible = parkingMode
            latitude = vehicleLiveStatus.lat
            longitude = vehicleLiveStatus.lng
            snippet = vehicleLiveStatus.imeiNo.toString()
        }

        if (isNetworkAvailable()) {
            showLoading()
            val obj = JsonHelper.jsonObjectOf(
                Pair("fcm_key", sessionManager.fcmToken),
                Pair("vehicle_data", JsonHelper.toJsonArray(ArrayList<MapPoint>(), mapPoint.type, mapPoint)),
                Pair("lat", mapPoint.latitude),
                Pair("lng", mapPoint.longitude),
                Pair("parking_mode", if (parkingMode) 1 else 0)
            )
            apiService.setParkingMode(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<JsonObject>>(this) {
                    override fun onSuccess(response: ApiResponse<JsonObject>) {
                        setParkingIcon(parkingMode)
                        val sessionManager = SessionManager.getInstance(this@SingleVehicleActivity)
                        // The session list is copied, changed and assigned back. An id is added
                        // only when it was absent, since onClick sends true only in that case.
                        val updatedParkingModeVehicleIds = ArrayList(sessionManager.parkingModeVehicleIds)

                        if (parkingMode) {
                            updatedParkingModeVehicleIds.add(vehicleLiveStatus.vehicleId.toString())
                        } else {
                            updatedParkingModeVehicleIds.remove(vehicleLiveStatus.vehicleId.toString())
                        }

                        sessionManager.parkingModeVehicleIds = updatedParkingModeVehicleIds

                    }
                })
        } else {
            showNoInternetDialog()
        }
    }

    // Result of the playback date filter screen
    private fun onDateFilterResult(result: ActivityResult) {
        // Only an OK result with data is used. Missing extras fall back to the current time and
        // position 1. The range label is logged only when the position is inside the playback
        // ranges. Playback then opens if a tooltip with vehicleInfo exists, and datePosition
        // resets to -1 either way.
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                calFrom.timeInMillis = data.getLongExtra("from", Calendar.getInstance().timeInMillis)
                calTo.timeInMillis = data.getLongExtra("to", Calendar.getInstance().timeInMillis)
                datePosition = data.getIntExtra("datePosition", 1)
                if (datePosition < DateFormatter.getPlaybackRanges(this).size) {
                    logEvent("playback_date_filter", DateFormatter.getPlaybackRanges(this)[datePosition].label)
                }
                if (isNetworkAvailable()) {
                    currentTooltip?.vehicleInfo?.let { vehicleInfo ->
                        val playbackIntent = Intent(applicationContext, PlaybackActivity::class.java)
                        // Playback gets the options answer, the vehicle, the current speed unit
                        // and the chosen range.
                        playbackIntent.putExtra("toolTipModel", mTooltipViewModel.selectedVehicleOption)
                        playbackIntent.putExtra("vehicleId", vehicleId)
                        playbackIntent.putExtra("imeiNo", vehicleInfo.imeiNo)
                        playbackIntent.putExtra("speedUnit", speedUnit)
                        playbackIntent.putExtra("vehicleType", vehicleType)
                        playbackIntent.putExtra("from", calFrom.timeInMillis)
                        playbackIntent.putExtra("to", calTo.timeInMillis)
                        playbackIntent.putExtra("datePosition", datePosition)
                        startActivity(playbackIntent)
                    }
                } else {
                    showNoInternetDialog()
                }
                datePosition = -1
            }
        }
    }

    /**
     * A non-cancellable dialog with the trip type, the trip name and the vehicle's location. Start
     * needs a name that is not blank after trimming, which is kept in lastAddress. When the
     * tooltip has no vehicleInfo, start does nothing.
     */
    private fun showStartTripDialog(tooltipBean: TooltipBean?) {

        val dialogHelper: AlertDialog.Builder = AlertDialog.Builder(this@SingleVehicleActivity)
        val dialogView =
            View.inflate(
                this,
                R.layout.lay_trip_classification_start,
                null,
            )
        dialogHelper.setView(dialogView)
        dialogHelper.setCancelable(false)

        // Initialize views
        val rgTripType =
            dialogView.findViewById<View>(
                R.id.rgTripType
            ) as RadioGroup

        val etTripName =
            dialogView.findViewById<View>(
                R.id.etTripName
            ) as TextInputEditText

        val tvStartLocation =
            dialogView.findViewById<View>(
                R.id.tvStartLocation
            ) as AppCompatTextView

        val btnCancel =
            dialogView.findViewById<View>(
                R.id.btnCancelTrip
            ) as AppCompatButton

        val btnStart =
            dialogView.findViewById<View>(
                R.id.btnStartTrip
            ) as AppCompatButton

        // Trip Type Listener: business trips are sent as 1, personal ones as 0

        rgTripType.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbBusiness -> pendingRequestCount = 1
                R.id.rbPersonal -> pendingRequestCount = 0
            }
        }

        // Set Start Location

        tooltipBean?.vehicleInfo?.let {
            tvStartLocation.text = it.location
        }

        // Button Click Listeners

        btnCancel.setOnClickListener {
            // Cancel closes the dialog kept in detailDialog, which is the one created below.
            detailDialog?.let { dialog -> dismissDialog(dialog, it) }
        }

        btnStart.setOnClickListener {

            val tripName = etTripName.text.toString().trim()

            if (tripName.isEmpty()) {
                showMessage(getString(R.string.please_enter_trip_name))
                return@setOnClickListener
            }
            lastAddress = tripName
            tooltipBean?.vehicleInfo?.let {
                startTrip(it)
            }
        }

        // Create Dialog

        val startDialog = dialogHelper.create()
        // detailDialog is kept so that success in startTrip can close it.
        detailDialog = startDialog
        startDialog?.show()
    }

    private fun startTrip(mInfo : VehicleInfo) {
        if (isNetworkAvailable()) {
            showLoading()
            // Sends the trip type and name held in pendingRequestCount and lastAddress, with the
            // vehicle's current location as the start.
            apiService.getClassifyTripStatus(mInfo.imeiNo, pendingRequestCount, mInfo.location, lastAddress, sessionManager.userId, mInfo.vehicleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    ApiCallback<ApiResponse<JsonObject>>(this@SingleVehicleActivity) {

                    // On success, the detail dialog closes and tripId takes the returned
                    // trip_id. If the data is null, tripId keeps its old value. On failure,
                    // the server message is shown and the counters stay as they were.
                    override fun onSuccess(apiResponse: ApiResponse<JsonObject>) {
                        if (apiResponse.isSuccess) {
                            upcomingCount = 0
                            detailDialog?.dismiss()
                            val json: JsonObject? = apiResponse.data
                            if (json != null) {
                                tripId = json.get("trip_id").asInt
                            }
                            showMessage(getString(R.string.trip_started_successfully))
                        } else {
                            showMessage(apiResponse.message)
                        }
                    }
                })
        } else {
            showNoInternetDialog()
        }
    }

    /**
     * Shows the end time and location of the given fix. End calls the end-trip API, and Cancel
     * only closes the dialog. The dialog is kept in dialog so the API's success can close it.
     */
    private fun showEndTripDialog(vehicleInfo: VehicleInfo) {

        val dialogHelper = AlertDialog.Builder(this)
        val dialogView =
            View.inflate(
                this,
                R.layout.lay_trip_classification_end,
                null,
            )
        dialogHelper.setView(dialogView)
        dialogHelper.setMessage(getString(R.string.do_you_want_to_end_this_trip))
        dialogHelper.setCancelable(false)

        dialog = dialogHelper.create()

        val tvEndTime =
            dialogView.findViewById<View>(
                R.id.tvEndTime
            ) as AppCompatTextView
        val tvEndLocation =
            dialogView.findViewById<View>(
                R.id.tvEndLocation
            ) as AppCompatTextView
        val btnCancelEndTrip =
            dialogView.findViewById<View>(
                R.id.btnCancelEndTrip
            ) as AppCompatButton
        val btnEndTrip =
            dialogView.findViewById<View>(
                R.id.btnEndTrip
            ) as AppCompatButton

        tvEndTime.text = vehicleInfo.dataReceivedTime
        tvEndLocation.text = vehicleInfo.location

        btnCancelEndTrip.setOnClickListener {
            dialog?.dismiss()
        }
        btnEndTrip.setOnClickListener {
            callEndTripApi(vehicleInfo)
        }
        dialog?.show()
    }

    private fun callEndTripApi(vehicleInfo: VehicleInfo) {
        if (!isNetworkAvailable()) {
            return showNoInternetDialog()
        }
        showLoading()
        // Ends the trip held in tripId, which the trip-id lookup set before this dialog opened.
        apiService.endTrip(
            imeiNumber = vehicleInfo.imeiNo,
            tripId = tripId,
            endLocation = vehicleInfo.location,
            userId = sessionManager.userId,
            vehicleId = vehicleInfo.vehicleId,
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ApiCallback<ApiResponse<TripClasiificationDetailItem>>(
                    this@SingleVehicleActivity
                ) {
                override fun onSuccess(response: ApiResponse<TripClasiificationDetailItem>) {
                    // Only a successful answer closes the end dialog and opens the summary;
                    // otherwise the dialog stays open.
                    if (response.isSuccess) {
                        dialog?.dismiss()
                        response.data?.let {
                            showTripDetailDialog(it)
                        }
                    }
                }
            })
    }

    /**
     * A read-only summary of the ended trip. The dialog is local and closes only through its
     * button.
     */
    private fun showTripDetailDialog(item: TripClasiificationDetailItem) {

        val dialogHelper: AlertDialog.Builder = AlertDialog.Builder(this@SingleVehicleActivity)
        val dialogView =
            View.inflate(
                this,
                R.layout.lay_trip_classification_detail,
                null,
            )
        dialogHelper.setView(dialogView)
        dialogHelper.setCancelable(false)
        // Create dialog instance
        val dialog: AlertDialog = dialogHelper.create()

        val tvTripName =
            dialogView.findViewById<View>(
                R.id.tvTripName
            ) as AppCompatTextView
        val tvDistance =
            dialogView.findViewById<View>(
                R.id.tvDistance
            ) as AppCompatTextView
        val tvTripStartTime =
            dialogView.findViewById<View>(
                R.id.tvStartTime
            ) as AppCompatTextView
        val tvTripEndTime =
            dialogView.findViewById<View>(
                R.id.tvEndTime
            ) as AppCompatTextView
        val tvTripType =
            dialogView.findViewById<View>(
                R.id.tvTripType
            ) as AppCompatTextView
        val tvStartLocation =
            dialogView.findViewById<View>(
                R.id.tvStartLocation
            ) as AppCompatTextView
        val tvEndLocation =
            dialogView.findViewById<View>(
                R.id.tvEndLocation
            ) as AppCompatTextView
        val btnCloseTripDetail =
            dialogView.findViewById<View>(
                R.id.btnCloseTripDetail
            ) as AppCompatButton

        // -------- Set Data --------
        tvTripName.text = item.tripName
        tvDistance.text = item.distance.toString()
        tvTripStartTime.text = item.tripStartTime
        tvTripEndTime.text = item.tripEndTime
        tvTripType.text = item.tripStatus
        tvStartLocation.text = item.tripStartLocation
        tvEndLocation.text = item.tripEndLocation

        // Click Listeners
        btnCloseTripDetail.setOnClickListener {
            dialog.dismiss()
        }

        // Show dialog
        dialog.show()
    }

    /** The job detail answers: the menu's request opens the panel, every answer fills it. */
    private fun observeJobDetail() {
        mTooltipViewModel.jobDetailData.observe(this) { resource ->
            hideLoading()
            if (resource is Resource.Success<JobDetailBean>) {
                // isRefreshing marks the menu's request. If the vehicle is on a job, the options
                // panel closes, the job panel opens and a 5-minute poll starts; otherwise a
                // message shows. Poll answers arrive with isRefreshing false and only refresh the
                // counts.
                if (isRefreshing) {
                    if (resource.data.isVehicleOnJob) {
                        animateTooltipReveal()
                        toggleJobDetail(true)
                        startTooltipTimer()
                    } else {
                        showMessage(getString(R.string.no_record_found))
                    }
                    isRefreshing = false
                }
                val jobData = resource.data.jobData
                if (jobData != null) {
                    binding.panelJobDetail.tvJobName.text = jobData.jobName
                    binding.panelJobDetail.tvTotalPoint.text = jobData.jobTotalPoint.toString()
                    binding.panelJobDetail.tvVisitedJobValue.text = jobData.jobVisitedPoint.toString()
                    binding.panelJobDetail.tvUpComingJobValue.text = jobData.jobUpcomingPoint.toString()
                }
            } else if (resource is Resource.Failure) {
                // A failure shows the error state and keeps the counts from the last answer.
                showErrorState()
            }
        }
    }

    /**
     * Fires at once and then every 5 minutes, reloading job detail only while online. The
     * Disposable goes to subscriptions, which toggleJobDetail(false) and onDestroy dispose.
     */
    private fun startTooltipTimer() {
        try {
            Observable.interval(0L, 5L, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {

                    override fun onComplete() {

                    }

                    override fun onNext(t: Long) {
                        if (isNetworkAvailable()) {
                            mTooltipViewModel.loadJobDetail(vehicleId)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        subscriptions = d
                    }

                    override fun onError(e: Throwable) {

                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Switches between the vehicle info panel and the job detail panel
    private fun toggleJobDetail(show: Boolean) {
        // Showing: after 250 ms the tooltip panel hides but keeps its space, the job panel slides
        // in, the actions go, the title becomes the job title and the subtitle clears;
        // isAutoRefresh turns false at once. Hiding: the job poll stops, the tooltip panel slides
        // back, the actions return, and the title and subtitle go back to the vehicle and its
        // time.
        val slideFromLeft = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_from_left)
        val slideFromRight = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_from_right)
        if (show) {
            // The panel swap waits 250 ms.
            binding.tooltipLayout.root.postDelayed({
                binding.tooltipLayout.root.clearAnimation()
                binding.tooltipLayout.root.visibility = View.INVISIBLE
                binding.panelJobDetail.root.startAnimation(slideFromRight)
                binding.panelJobDetail.root.visibility = View.VISIBLE
                binding.layoutActions.root.visibility = View.GONE
                setToolbarTitle(getString(R.string.job_detail))
                updateDataTime("")
            }, 250L)
            isAutoRefresh = false
        } else {
            disposeSubscriptions()
            binding.panelJobDetail.root.clearAnimation()
            binding.panelJobDetail.root.visibility = View.GONE
            binding.tooltipLayout.root.startAnimation(slideFromLeft)
            binding.tooltipLayout.root.visibility = View.VISIBLE
            binding.layoutActions.root.visibility = View.VISIBLE
            currentTooltip?.vehicleInfo?.let { vehicleInfo ->
                setToolbarTitle(vehicleInfo.vehicleName!!)
                updateDataTime(
                    if (lastUpdatedTime.isNullOrEmpty()) vehicleInfo.dataReceivedTime else lastUpdatedTime
                )
            }
            isAutoRefresh = true
        }
        // Forces the options menu to be rebuilt so isAutoRefresh takes effect.
        invalidateOptionsMenu()
    }

    private fun onVisitedJobClick(view: View) {
        val tvVisitedJobValue = binding.panelJobDetail.tvVisitedJobValue
        // The visited list opens with point status 1.
        showPointFragment(1, "visitedPointTag", tvVisitedJobValue)
    }

    private fun onUpcomingJobClick(view: View) {
        val tvUpComingJobValue = binding.panelJobDetail.tvUpComingJobValue
        // The upcoming list opens with point status 2.
        showPointFragment(2, "upComingPointTag", tvUpComingJobValue)
    }

    private fun showPointFragment(
        status: Int,
        tag: String,
        view: AppCompatTextView,
    ) {
        // Only a count that is not empty and not "0" opens the list. The fragment goes on the back
        // stack, so back closes it first.
        if (!view.text.isNullOrEmpty() && view.text != "0") {
            supportFragmentManager.beginTransaction().add(
                R.id.container,
                JobCheckpointsFragment().apply {
                    arguments = Bundle().apply {
                        putInt("pointStatus", status)
                    }
                },
                tag
            ).addToBackStack(tag).commit()
        }
    }

    /**
     * The map's own controls: the my-location button and the geofences the geofence list holds.
     */
    private fun setupMapControls() {
        // Toggles own-location tracking. Turning it on enables map gestures and checks permission
        // and GPS. Turning it off disables gestures and moves the camera back to the vehicle's
        // currentLatLng.
        binding.layoutMapControls.btnMyLocation.setOnClickListener {
            if (!isTracking) {
                followVehicle = true
                setUserInteractionEnabled(true)
                requestLocationPermission2()
                isTracking = true
                binding.layoutMapControls.ivMyLocation.setImageResource(R.drawable.ic_single_vehicle_location)
            } else {
                isTracking = false
                followVehicle = false
                setUserInteractionEnabled(false)
                binding.layoutMapControls.ivMyLocation.setImageResource(R.drawable.ic_single_vehicle_current_location)
                if (map != null) moveCamera(currentLatLng!!)
            }
        }
        // An empty geofence list only hides the progress; a non-empty one is drawn.
        ViewModelProvider(this).get(GeofenceListViewModel::class.java).geofences.observe(this) { geofences ->
            hideProgress()
            if (geofences.size > 0) drawGeofences(geofences)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        postPanelLayout(newConfig, binding.panelCustomizeTooltip.panelVehicleInfo.root)
    }

    /**
     * After the panel is laid out, sets the map padding. The top is the tooltip layout's height,
     * and the bottom is the panel height + 16 dp − 4 dp. For example, at density 2.0 a 300 px
     * panel gives 300 + 32 − 8 = 324 px. Both orientations give the same padding.
     */
    private fun postPanelLayout(newConfig: Configuration, panelTooltipDetail: View) {
        panelTooltipDetail.post {
            val extraMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics
            ).roundToInt()
            val movePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics
            ).roundToInt()



            when (newConfig.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    val offsetY = extraMargin + panelTooltipDetail.height
                    binding.tooltipLayout.root.post {
                        map?.setPadding(
                            0,
                            binding.tooltipLayout.root.height,
                            0,
                            offsetY - movePx
                        )
                    }
                }

                else -> {
                    val offsetY = extraMargin + panelTooltipDetail.height
                    binding.tooltipLayout.root.post {
                        map?.setPadding(
                            0,
                            binding.tooltipLayout.root.height,
                            0,
                            offsetY - movePx
                        )
                    }
                }
            }
        }
    }

    /**
     * Until the first tooltip arrives, the shimmer replaces the info panel, and the map padding
     * follows the shimmer's height.
     */
    private fun showShimmerPlaceholder() {
        binding.panelCustomizeTooltip.panelVehicleInfo.root.setVisibility(View.GONE)
        binding.panelCustomizeTooltip.panelShimmer.setVisibility(View.VISIBLE)
        binding.panelCustomizeTooltip.panelShimmer.post {
            postPanelLayout(resources.configuration, binding.panelCustomizeTooltip.panelShimmer)
        }
    }

    /**
     * The info panel replaces the shimmer, and the padding is recomputed from the panel's height
     * once it is laid out.
     */
    private fun showVehicleInfoPanel() {
        binding.panelCustomizeTooltip.panelShimmer.visibility = View.GONE
        binding.panelCustomizeTooltip.panelVehicleInfo.root.visibility = View.VISIBLE
        binding.panelCustomizeTooltip.panelVehicleInfo.root.post {
            val configuration = resources.configuration
            val root = binding.panelCustomizeTooltip.panelVehicleInfo.root
            postPanelLayout(configuration, root)
        }
        binding.panelCustomizeTooltip.panelShimmer.stopShimmer()
    }

    /**
     * Clears the follow state and the queue. It stops the move timer, removes the replay lines and
     * followed positions, and resets both indices. A marker that existed is removed, the trail is
     * cleared, and the marker is redrawn at currentTooltip. autoFollow is left false;
     * addTooltipData sets it again.
     */
    private fun resetTripState() {

        autoFollow = false
        isAutoRefresh = true
        lastPosition = null

        disposeTimer()
        items.forEach { it.remove() }

        items.clear()
        positions.clear()

        alTooltipData.clear()
        alDummyLatLng.clear()
        startLatLng = null
        currentIndex = 0
        endIndex = 0

        marker?.let {
            removeMarker(it)
            marker = null

            clearPolylines()

            drawInitialMarker()
        }
    }

    private fun dismissDialog(detailDialog: AlertDialog, view: View){
        detailDialog.dismiss()
    }

    /**
     * Each fence's points become LatLngs and are drawn with its type, region and colours. An
     * exception stops drawing the rest of the list.
     */
    private fun drawGeofences(geofences: ArrayList<GeofenceDataBean>) {
        try {
            geofences.forEach { fence ->
                val geotype = fence.geotype
                val region = fence.region
                val points = ArrayList<LatLng>()
                fence.geopoint.forEach { points.add(LatLng(it.lat, it.lon)) }
                drawGeofence(
                    points,
                    region,
                    geotype,
                    fence.fillColor,
                    fence.strokeColor,
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The permission answer goes to onLocationPermissionResult.
     */
    private val locationPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onLocationPermissionResult(isGranted)
    }

    private fun requestLocationPermission() {
        locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Without permission, a confirm dialog comes first and its button asks for the permission.
     * With permission, the my-location layer turns on and, if GPS is on, locationEnabled is set
     * and loading shows.
     */
    private fun requestLocationPermission2() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            val title = getString(R.string.gps_location_permission)
            val message = getString(R.string.you_must_enable_current_location_permission)
            val positiveText = getString(R.string.allow)
            // Confirming asks for the permission; its answer comes to onLocationPermissionResult.
            ConfirmDialog.show(this, title, message, positiveText, true, object : ConfirmDialog.Callback
            {
                override fun onPositiveClick()
                {
                    requestLocationPermission()
                }
            });
        }
        else
        {
            setMyLocationEnabled(hasLocationPermission());
            if (isGpsEnabled())
            {
                showLoading();
                locationEnabled = true;
            }
        }
    }

    /**
     * Location updates start, and locationEnabled is set, only when permission is granted and GPS
     * is on; the my-location layer and the button follow the permission check alone.
     */
    private fun onLocationPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            if (isGpsEnabled()) {
                locationEnabled = true
            }
            setMyLocationEnabled(hasLocationPermission())
            if (hasLocationPermission()) {
                isTracking = true
                binding.layoutMapControls.ivMyLocation.setImageResource(R.drawable.ic_single_vehicle_location)
            }
        } else {
            // After a denial, the dialog offers to open this app's settings page.
            ConfirmDialog.show(this, getString(R.string.gps_location_permission), getString(R.string.you_must_enable_current_location_permission), getString(R.string.go_to_settings), getString(R.string.cancel), false, object: ConfirmDialog.ConfirmDialogListener {
                override fun onNegativeClick() {}
                override fun onPositiveClick() {
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
                }
            })
        }
    }

    private fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun isGpsEnabled(): Boolean =
        (getSystemService(LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)

    /** The map shows (and follows) the device's place while allowed. */
    @SuppressLint("MissingPermission")
    private fun setMyLocationEnabled(enabled: Boolean) {
        map?.isMyLocationEnabled = enabled
    }

    /** A location option of the tooltip: 1 find nearby, 2 street view, 3 add geofence, 4 add POI, 5 navigate. */
    override fun onTooltipOptionSelected(option: Int) {
        // Options that start a screen set intent and fall through to the shared start, which adds
        // currentTooltip. Street view and navigate start on their own and return.
        var intent: Intent
        when (option) {
            1 -> {
                logEvent("tooltip_location_option", "tooltip_find_near_by")
                // Find Nearby needs location permission. Without it the permission is asked and
                // nothing is started.
                if (!hasLocationPermission()) {
                    requestLocationPermission2()
                    return
                }
                intent = Intent(this, FindNearByActivity::class.java)
            }
            2 -> {
                logEvent("tooltip_location_option", "tooltip_street_view")
                val tooltipBean = currentTooltip ?: return
                val lat = tooltipBean.vehicleInfo?.lat ?: return
                val lng = currentTooltip?.vehicleInfo?.lng ?: return
                try {
                    val launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=$lat,$lng"))
                    launchIntent.setPackage(if (isGoogleMapsLiteInstalled()) "com.google.android.apps.mapslite" else "com.google.android.apps.maps")
                    startActivity(launchIntent)
                } catch (e: Exception) {
                    showMessage(getString(R.string.google_map_not_found))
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
                openNavigation()
                return
            }
            else -> return
        }
        startActivity(intent.putExtra("toolTipModel", currentTooltip))
    }

    /**
     * Uses the last tooltip's lat and lng, and 0,0 counts as no position. With the maps app
     * installed, a directions URL with daddr=lat,lng opens. Otherwise a geo: query labelled
     * "Source" is encoded, and %f gives six decimals, so 12.5 becomes 12.500000. Both go through a
     * chooser.
     */
    private fun openNavigation() {
        if (lat == 0.0 && lng == 0.0) {
            showMessage(getString(R.string.location_not_proper))
        } else {
            val geoUri = String.format(Locale.ENGLISH, "geo:0,0?q=") +
                    Uri.encode(String.format(Locale.ENGLISH, "%s@%f,%f", "Source", lat, lng), "UTF-8")
            val url = if (isGoogleMapsInstalled()) "http://maps.google.com/maps?daddr=$lat,$lng" else geoUri
            startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                    "Select an application"
                )
            )
        }
    }

    private fun isGoogleMapsInstalled(): Boolean = try {
        packageManager.getApplicationInfo("com.google.android.apps.maps", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Loads the replay between DateFormatter's start and end dates and flattens every trip's path
     * into playbackTripPathList in server order. When that list is not empty, the route is drawn.
     */
    private fun loadTripPlayback() {
        showLoading()
        apiService.getReplay(
            sessionManager.userId,
            vehicleId,
            sessionManager.companyId,
            DateFormatter.getStartDate().timeInMillis,
            DateFormatter.getEndDate().timeInMillis,
            "NO"
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ApiCallback<ApiResponse<TripWisePlaybackItem>>(this@SingleVehicleActivity) {
                override fun onSuccess(response: ApiResponse<TripWisePlaybackItem>) {
                    try {
                        if (response.data != null) {
                            val tripWisePlaybackItem = response.data
                            playbackTripPathList.clear()
                            for (mTrip in tripWisePlaybackItem.trips) {
                                for (path in mTrip.path) {
                                    playbackTripPathList.add(path)
                                }
                            }
                            // Trips are sorted and the route drawn only when at least one path
                            // point exists. Trips with empty paths alone change nothing on screen.
                            if (playbackTripPathList.size > 0) {
                                Collections.sort(tripWisePlaybackItem.trips) { o1: TripWisePlaybackItem.Trip, o2: TripWisePlaybackItem.Trip ->
                                    o1.startMillis.compareTo(o2.startMillis)
                                }
                                drawTripRoute()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    // Draws the existing route polylines, or builds them from the playback trip path
    private fun drawTripRoute() {
        // When lines already exist, it only switches their visibility by trackingEnabled.
        // Otherwise it walks the path list once. drawPolylineSegment gathers points into
        // pathPoints, and the last point flushes them as one line: wide and in the private-mode
        // colour when that point is private, else blue at 8 px.
        try {
            if (items.size > 0) {
                for (item in items) {
                    item.isVisible = trackingEnabled
                }
            } else {
                if (playbackTripPathList.size > 0 && trackingEnabled) {
                    for (index in 0 until playbackTripPathList.size) {
                        drawPolylineSegment(playbackTripPathList[index])
                        // The current point becomes the previous one for the next call of
                        // drawPolylineSegment.
                        currentLatLng3 = playbackTripPathList[index].position()
                        currentPath = playbackTripPathList[index]
                        if (playbackTripPathList.size - 1 == index) {
                            currentLatLng3 = null
                            currentPath = null
                            if (playbackTripPathList[index].isPrivateMode) {
                                addPolyline(ContextCompat.getColor(this, R.color.colorPrivateMode), 20, pathPoints)?.let { items.add(it) }
                            } else {
                                addPolyline(Color.BLUE, 8, pathPoints)?.let { items.add(it) }
                            }
                            pathPoints.clear()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("error", "error", e)
        }
    }

    /**
     * For example, with A normal, B private, C private and D normal: A starts pathPoints, and B is
     * appended. At C, the private line B–C is drawn, the blue line A–B is flushed, and C starts a
     * new run. D is appended, and drawTripRoute flushes C–D at the end.
     */
    private fun drawPolylineSegment(path: TripWisePlaybackItem.Trip.Path) {

        try {
            val point = LatLng(path.lat, path.lon)

            if (currentLatLng3 == null) {
                pathPoints.add(point)
            }

            if (currentLatLng3 != null) {
                // Consecutive private-mode points get their own segment and flush the pending path
                if (path.isPrivateMode && currentPath!!.isPrivateMode) {

                    addPolyline(
                        ContextCompat.getColor(this, R.color.colorPrivateMode),
                        20,
                        listOf(currentLatLng3!!, point),
                    )?.let { items.add(it) }
                    addPolyline(Color.BLUE, 8, pathPoints)?.let { items.add(it) }

                    pathPoints.clear()
                }

                pathPoints.add(point)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("error", "error in polyline", e)
        }
    }

    /**
     * Draws all points as one line; it returns null while there is no map.
     */
    private fun addPolyline(color: Int, width: Int, points: List<LatLng>): Polyline? =
        map?.addPolyline(PolylineOptions().addAll(points).color(color).width(width.toFloat()))

    /**
     * When the app-wide tracker follows nothing (id 0), it gets this screen's tooltip and queue
     * and the overlay shows. When it follows another vehicle, the user is asked to switch. When it
     * already follows this vehicle, nothing happens. A null tracker reaches showUnfollowDialog,
     * which then shows nothing.
     */
    private fun syncTooltipData() {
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

    /** The app-wide tracker now follows a vehicle: the floating overlay shows it and the user is told so. */
    private fun startFloatingView() {
        // Reuses the app's overlay or creates one on the application context. This screen becomes
        // its listener, and the overlay is filled from the tracker's selection and list.
        val trackingViewModel = VTSApplication.instance.trackingViewModel ?: return
        val floatingTooltipView = VTSApplication.instance.floatingTooltipView
            ?: FloatingTooltipView(applicationContext).also { VTSApplication.instance.floatingTooltipView = it }
        floatingTooltipView.listener = this
        floatingTooltipView.setTooltipData(trackingViewModel.getSelectedTooltip(), trackingViewModel.getTooltipList())
        showMessage(getString(R.string.sv_following, trackingViewModel.vehicleName))
    }

    /**
     * Granting opens the system overlay settings for this package. The return from that screen
     * lands in onOverlayPermissionResult.
     */
    private fun checkOverlayPermission() {
        try {
            ConfirmDialog.show(
                this,
                getString(R.string.permission_draw_over_application),
                getString(R.string.permission_draw_over_application_messege),
                getString(R.string.grant_permission),
                getString(R.string.cancel),
                false,
                object : ConfirmDialog.ConfirmDialogListener {
                    override fun onNegativeClick() {}

                    override fun onPositiveClick() {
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

    private val activityLauncher2: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        onOverlayPermissionResult(result)
    }

    // Result of the overlay permission screen
    private fun onOverlayPermissionResult(result: ActivityResult) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                // A null overlay gives false here, and then null != vehicleId sends the flow to
                // syncTooltipData.
                val isFloatingTooltipEmpty = VTSApplication.instance.floatingTooltipView?.vehicleId == 0
                val floatingTooltipView = VTSApplication.instance.floatingTooltipView
                // An empty view takes over this vehicle's data. A view showing another vehicle
                // offers to switch, and one already showing this vehicle is left alone.
                if (isFloatingTooltipEmpty) {
                    floatingTooltipView?.setTooltipData(currentTooltip, alTooltipData)
                    startFloatingView()
                } else if (floatingTooltipView?.vehicleId != vehicleId) {
                    syncTooltipData()
                }
            } else {
                checkOverlayPermission()
            }
        }
    }

    /**
     * Shown only while the tracker has a vehicleName. Yes, when online, passes this screen's
     * selection and queue to the tracker's unfollowVehicle and then refreshes the overlay.
     */
    private fun showUnfollowDialog() {
        try {
            VTSApplication.instance.trackingViewModel?.vehicleName?.let { vehicleName ->
                val message =
                    "${getString(R.string.are_you_sure_want_to_unfollow)} ${VTSApplication.instance.trackingViewModel?.vehicleName} ${getString(R.string.vehicle)} ?"
                ConfirmDialog.show(
                    this,
                    vehicleName,
                    message,
                    getString(R.string.yes),
                    getString(R.string.no),
                    false,
                    object : ConfirmDialog.ConfirmDialogListener {
                        override fun onNegativeClick() {
                        }

                        override fun onPositiveClick() {
                            if (isNetworkAvailable()) {
                                VTSApplication.instance.trackingViewModel?.unfollowVehicle(
                                    selectedTooltip,
                                    alTooltipData
                                )
                                startFloatingView()
                            } else {
                                showMessage(getString(R.string.no_internet))
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The status is matched in lower case with the English locale, so "Running" and "RUNNING" both
     * match. Any other status leaves the toolbar backgrounds unchanged.
     */
    private fun setStatusBackground(name: String) {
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

    // The tooltip panel: STC on the bottom panel, filled by updateTooltip; its port cards open
    // the immobilize, door and boot screens, and its e-lock unlock sends the command.
    private lateinit var customizeTooltip: SingleVehicleTooltipController

    /**
     * Creates the tooltip controller that updateTooltip binds to, shows the shimmer, sends command
     * results to handleCommandResponse, and wires each widget callback.
     */
    private fun initBottomSheet() {
        customizeTooltip = SingleVehicleTooltipController(this, binding.panelCustomizeTooltip)
        showShimmerPlaceholder()
        mTooltipViewModel.commandResult.observe(this) { resource -> handleCommandResponse(resource) }
        customizeTooltip.setImmobilizeCallback {
            // An immobilize value of "on" or "off", in any case, shows the map badge with the
            // matching icon; anything else hides it.
            when (it.value.lowercase(Locale.ENGLISH)) {
                "on" -> {
                    binding.layoutVehicleInfo.panelImmobilize.setVisibility(View.VISIBLE)
                    binding.layoutVehicleInfo.ivImmobilize.setImageResource(R.drawable.ic_tooltip_map_immobilize_on)

                }

                "off" -> {
                    binding.layoutVehicleInfo.panelImmobilize.setVisibility(View.VISIBLE)
                    binding.layoutVehicleInfo.ivImmobilize.setImageResource(R.drawable.ic_tooltip_map_immobilize_off)

                }

                else -> {
                    binding.layoutVehicleInfo.panelImmobilize.setVisibility(View.GONE)
                }
            }
        }

        customizeTooltip.setImmobilizeInfoCallback {
            logEvent("tooltip_detail_widget", "tooltip_immobilize_widget")
            // Widget taps use selectedTooltip, the last polled answer. Without one, or without
            // network, no screen opens.
            selectedTooltip?.vehicleInfo?.let { selectedTooltip ->
                if (isNetworkAvailable()) {
                    startActivity(Intent(this, ImmobilizeActivity::class.java)
                        .putExtra("vehicleId", vehicleId)
                        .putExtra("imeiNo", selectedTooltip.imeiNo.toString())
                        .putExtra("vehicleNumber", selectedTooltip.vehicleName)
                        .putExtra("isImmobilize", true)
                        .putExtra("isSecurity", false))
                } else {
                    showNoInternetDialog()
                }
            }
        }
        customizeTooltip.setDoorCallback {
            logEvent("tooltip_detail_widget", "tooltip_door_widget")
            selectedTooltip?.vehicleInfo?.let { selectedTooltip ->
                if (isNetworkAvailable()) {
                    startActivity(Intent(this, DoorActivity::class.java)
                        .putExtra("vehicleId", selectedTooltip.vehicleId)
                        .putExtra("imeiNo", selectedTooltip.imeiNo)
                        .putExtra("vehicleNumber", selectedTooltip.vehicleName))
                } else {
                    showNoInternetDialog()
                }
            }
        }
        customizeTooltip.setBootCallback {
            logEvent("tooltip_detail_widget", "tooltip_boot_widget")
            selectedTooltip?.vehicleInfo?.let { selectedTooltip ->
                if (isNetworkAvailable()) {
                    startActivity(Intent(this, BootActivity::class.java)
                        .putExtra("vehicleId", vehicleId)
                        .putExtra("imeiNo", selectedTooltip.imeiNo.toString())
                        .putExtra("vehicleNumber", selectedTooltip.vehicleName)
                        .putExtra("isBoot", true))
                } else {
                    showNoInternetDialog()
                }
            }
        }
        // videoData comes from selectedVehicleOption. The camera type has its spaces removed
        // before comparing. Option ids 4109 and 4112 open live video, 4110 and 4113 a snapshot,
        // and 4111 a recording for dashcams only. Other ids or types start nothing.
        customizeTooltip.setCameraCallback { optionId ->
            val model = mTooltipViewModel.selectedVehicleOption
            model.videoData?.let { videoData ->
                if (isNetworkAvailable()) {
                    val cameraFeatureIds = mutableListOf<Int>()
                    // The list is split on commas, so "1,2" gives [1, 2]. A null list gives no
                    // ids, parts are trimmed, and blank or non-numeric parts are skipped.
                    val items = videoData.cameraFeatureIds?.split(",").orEmpty()
                    for (i in items) {
                        i.trim().toIntOrNull()?.let { cameraFeatureIds.add(it) }
                    }
                    val cameraTypeValue = videoData.cameraTypeName
                        .replace(" ", "")

                    if (cameraTypeValue == Constants.CameraType.MDVR.typeName ||
                        cameraTypeValue == Constants.CameraType.DASHCAM.typeName
                    ) {

                        selectedTooltip?.vehicleInfo?.let { selectedTooltip ->
                            val intent: Intent? = when (optionId) {
                                4109, 4112 -> {
                                    when (cameraTypeValue) {
                                        Constants.CameraType.MDVR.typeName ->
                                            Intent(
                                                this,
                                                LiveVideoPortraitActivity::class.java
                                            ).putExtra("toolTipModel", mTooltipViewModel.selectedVehicleOption)

                                        Constants.CameraType.DASHCAM.typeName ->
                                            Intent(
                                                this,
                                                DashCamVideoActivity::class.java
                                            ).putExtra("toolTipModel", mTooltipViewModel.selectedVehicleOption)

                                        else -> null
                                    }
                                }
                                4110, 4113 -> {
                                    when (cameraTypeValue) {
                                        Constants.CameraType.MDVR.typeName ->
                                            Intent(
                                                this,
                                                LiveVideoSnapshotActivity::class.java
                                            ).putExtra("toolTipModel", mTooltipViewModel.selectedVehicleOption)

                                        Constants.CameraType.DASHCAM.typeName ->
                                            Intent(
                                                this,
                                                DashCamSnapshotActivity::class.java
                                            ).putExtra("toolTipModel", mTooltipViewModel.selectedVehicleOption)

                                        else -> null
                                    }
                                }
                                4111 -> {
                                    when (cameraTypeValue) {
                                        Constants.CameraType.DASHCAM.typeName ->
                                            Intent(
                                                this,
                                                DashCamRecordActivity::class.java
                                            ).putExtra("toolTipModel", mTooltipViewModel.selectedVehicleOption)

                                        else -> null
                                    }
                                }
                                else -> null
                            }
                            intent?.apply {
                                putExtra("vehicleId", selectedTooltip.vehicleId)
                                putExtra("imeiNo", selectedTooltip.imeiNo)
                                startActivity(this)
                            }
                        }
                    }
                } else {
                    showNoInternetDialog()
                }
            }

        }
        // A tooltip tap sends the e-lock unlock command with "Off" and at once asks for a full
        // tooltip refresh. The command result arrives in handleCommandResponse.
        customizeTooltip.setTooltipClickCallback {
            it.vehicleInfo?.let { vehicleInfo ->
                mTooltipViewModel.applyElockUnlockCommand(vehicleInfo.vehicleId, vehicleInfo.imeiNo, "Off")
                refreshVehicleData()
            }
        }
    }

    /**
     * Maps the popup item and camera type to a screen. A combination without a screen consumes the
     * tap and starts nothing, so the method always returns true.
     */
    private fun onCameraMenuItemClick(cameraTypeName: String, info: VehicleInfo, item: MenuItem): Boolean {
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
        startActivity(
            intent.putExtra("toolTipModel", mTooltipViewModel.selectedVehicleOption)
                .putExtra("vehicleId", info.vehicleId)
                .putExtra("imeiNo", info.imeiNo)
        )
        return true
    }

    /** The tooltip is asked again at once, all its sections. */
    private fun refreshVehicleData() = mTooltipViewModel.loadVehicleTooltipData(vehicleId)

    private fun handleCommandResponse(response: Resource<*>) {
        hideLoading()
        // Any state other than success or failure only hides loading.
        when (response) {
            is Resource.Success -> showMessage(getString(R.string.command_added_successfully))
            is Resource.Failure -> errors.ErrorHandler.handle(response, this@SingleVehicleActivity)
            else -> {}
        }
    }

    /**
     * Category -1 opens the OBD parameters with the whole tooltip, titled by AppConfig.getLabel
     * with "2032" and the widget's label. Any other category opens the widget detail, logging the
     * known categories first.
     */
    override fun onWidgetClicked(widgetData: WidgetTooltipData) {
        val intent: Intent
        if (widgetData.categoryId == -1) {
            logEvent("tooltip_detail_widget", "tooltip_engine_parameter_detail")
            intent = Intent(this, OBDParameterActivity::class.java)
            intent.putExtra("ObdParameterItem", currentTooltip)
            intent.putExtra("ObdParameterTitle", AppConfig.getLabel("2032", widgetData.label))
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
            if (currentTooltip?.vehicleInfo != null) intent.putExtra("imeiNo", currentTooltip!!.vehicleInfo!!.imeiNo)
        }
        startActivity(intent)
    }

    /** The floating overlay took up a vehicle: while it is this screen's, its marker is drawn anew. */
    override fun onTooltipUpdated(tooltip: TooltipBean?) {
        if (tooltip == null) return
        try {
            val vehicleInfo: VehicleInfo = tooltip.vehicleInfo ?: return
            val viewModel = VTSApplication.instance.trackingViewModel
            // This acts only when the tracker follows this screen's vehicle. The marker is then
            // rebuilt from the overlay's tooltip, and autoFollow turns on.
            if (viewModel != null && viewModel.getTrackingVehicleId() == vehicleId) {
                autoFollow = true
                marker?.let {
                    removeMarker(it)
                    marker = null
                }
                vehicleId = vehicleInfo.vehicleId
                currentTooltip = tooltip
                drawInitialMarker()
                title = vehicleInfo.vehicleName
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The followed track: its positions and the one blue line through them. */
    var positions: ArrayList<LatLng> = arrayListOf()
    private var gPolyline: Polyline? = null

    /**
     * Takes over a followed track. It resets any previous follow, closes job detail, and appends
     * the list to the queue and to positions. currentIndex points at the list's last entry and
     * endIndex one past it, so the next fix animates from there: a list of 5 gives 4 and 5, an
     * empty list 0 and 1. It then draws the route and redraws the marker.
     */
    fun addTooltipData(
        list: ArrayList<TooltipBean>,
        model: TooltipBean
    ) {
        try {
            val info = model.vehicleInfo ?: return
            if(autoFollow){
                resetTripState()
            }
            toggleJobDetail(false)
            info.vehicleName?.let { setToolbarTitle(it) }
            autoFollow = true

                // A different vehicle's marker is removed and vehicleId switches, so later polls
                // ask for the new vehicle.
                if (vehicleId != info.vehicleId) {
                    marker?.let { removeMarker(it) }
                    vehicleId = info.vehicleId
                }

                if (list.isNotEmpty()) {
                    list[list.size - 1].vehicleInfo?.let {
                        lastDataMillis = it.dataReceivedMillisUtc
                    }
                }

                alTooltipData.addAll(list)

                if (list.isNotEmpty()) {
                    list.forEach { item ->
                        item.vehicleInfo?.apply {
                            positions.add(position)
                            currentPosition = position
                            currentTooltip = model
                        }
                    }
                    // Every queued entry's currentTooltip becomes the model, and lastPosition
                    // becomes the model's position for the next route segment.
                    currentIndex = list.size - 1
                    info.apply { lastPosition = position }
                } else {

                    currentIndex = 0
                }
                endIndex = currentIndex + 1

                drawRoutePolyline()

            if (marker != null) {
                removeMarker(marker!!)

                marker = addMarker(info.position, imageHelper.getIcon(
                    info.vehicleType,
                    info.vehicleStatus
                ), 0.5f, 0.5f, angle = if (Flags.isStaticIcon(info.vehicleType)) 0f else info.angle)
                animateCamera(info.position, info.angle, getZoom(15.6f))
            }else drawInitialMarker()

        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    // Draws or updates the blue route line through the positions
    fun drawRoutePolyline() {
        // A single polyline is reused: later calls replace its points with positions, and the
        // first call creates it.
        val polyline = gPolyline
        if (polyline != null) {
            polyline.points = positions
        } else {
            gPolyline = addPolyline(Color.BLUE, 8, positions)
        }
    }

    /** The map's gestures: on only while the user follows their own location. */
    private fun setUserInteractionEnabled(enabled: Boolean) {
        // Turns every map gesture on or off together; before the map exists, nothing happens.
        map?.uiSettings?.setAllGesturesEnabled(enabled)
    }
}

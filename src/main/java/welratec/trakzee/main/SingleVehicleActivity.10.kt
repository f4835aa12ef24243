/*
 * Shows one tracked vehicle on a map, with a tooltip bottom sheet and action buttons, and keeps
 * its position current from a timer and, when the session enables it, an MQTT client. onCreate
 * reads a LiveTrackingModel from the intent, sets up the bottom sheet, menu and action buttons,
 * builds the MQTT client from the session's MQTT info, and starts the timer only for models that
 * are not expired. Each MQTT message is copied onto the selected tooltip and passed to
 * updateTooltip, while addTooltipData appends history points, redraws the polyline and moves the
 * marker. onResume registers the network receiver and onPause unregisters it and disconnects, both
 * gated by the same isMqttEnabled flag. onDestroy clears the shared vehicle cache and detaches the
 * live data listener.
 */
package welratec.trakzee.main

import adapter.OptionsAdapter
import adapter.SummaryAdapter
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.api.ApiResponse
import base.ApiCallback
import base.BaseMapActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.marutigpsindia.marutigpstrack.R
import app.binding.SingleVehicleBinding
import java.util.Hashtable
import mqtt.MqttClientHelper
import app.timer.TimerViewModel
import tooltip.TooltipViewModel
import tracking.LiveDataManager
import welratec.trakzee.extra.AttachmentHolder
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.models.LiveTrackingModel
import welratec.trakzee.models.MqttInfo
import welratec.trakzee.models.MqttLiveData
import welratec.trakzee.models.TooltipBean
import utils.AppConfig
import utils.IdleIconFactory
import utils.NetworkUtil
import utils.SessionManager

/**
 * Acts as the listener for live data, MQTT, clicks and both adapters, so callbacks from all of
 * them land on this one instance and share its fields.
 */
class SingleVehicleActivity : BaseMapActivity<SingleVehicleBinding>(), LiveDataManager.Listener,
    MqttClientHelper.Listener, View.OnClickListener, OptionsAdapter.Listener, SummaryAdapter.Listener {

    companion object {
        /**
         * Used as the log tag for every tooltip action event in onClick.
         */
        private const val book5 = "tooltip"

        @SuppressLint("StaticFieldLeak")
        lateinit var instance: SingleVehicleActivity
    }

    var currentPosition: LatLng? = null
    /**
     * Set by addTooltipData to the last index of the list just added, and endIndex is always one
     * more. Example: a list of 5 gives currentIndex 4 and endIndex 5, and an empty list gives 0
     * and 1.
     */
    var currentIndex = 0
    var endIndex: Int = 0
    private lateinit var imageHelper: IdleIconFactory
    private lateinit var alTooltipData: ArrayList<TooltipBean>
    private var vehicleType: String? = null

    private var subscriptions: jb.b_2? = null
    private lateinit var mTimerViewModel: TimerViewModel

    /**
     * Grows with every addTooltipData call and feeds the whole polyline that is redrawn each time.
     */
    var positions: ArrayList<LatLng> = arrayListOf()
    var items = ArrayList<Any>()

    private lateinit var mTooltipViewModel: TooltipViewModel
    var isTracking: Boolean = false
    private var mqttClient: MqttClientHelper? = null


    private lateinit var bsTooltip: BottomSheetBehavior<ViewGroup>

    private var selectedTooltip: TooltipBean? = null
    private var isMqttEnabled: Boolean = false

    /**
     * Both fields are overwritten from every MQTT message in onLiveDataReceived.
     */
    private var lastLatLng: LatLng? = null
    private var lastDataReceivedMillis: Long? = null

    /**
     * Controls whether the more-options menu item is visible in onCreateOptionsMenu.
     */
    private var isAutoRefresh: Boolean = true

    private var currentTooltip: TooltipBean? = null
    private var currentMarker: Any? = null
    private var dialog: androidx.appcompat.app.c_2? = null

    /**
     * addTooltipData calls resetTripState only while this is true, and it sets the flag back to
     * true on every call.
     */
    private var autoFollow: Boolean = true
    /**
     * On any broadcast it reconnects MQTT only if the network is up. onPause unregisters it under
     * the same isMqttEnabled check that onResume uses to register it.
     */
    private val backCallback = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                mqttClient?.reconnect()
            }
        }
    }

    var vehicleCount = 0
    private var vehicleId = 0
    private var lastPosition: LatLng? = null
    private var marker: Any? = null
    private var lastDataMillis = 0L
    private var tripIdValue = 0
    private var isLoaded = false
    private var initialized = false
    private var addressCache = Hashtable<Long, String>()

    /**
     * A cancelled result clears vehicleId before closing the screen, while the second launcher
     * below only closes it.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_CANCELED) {
            vehicleId = 0
            finish()
        }
    }
    private val activityLauncher2 = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_CANCELED) {
            finish()
        }
    }

    /**
     * For an expired model (initialized holds isExpire) back goes straight to the default handler.
     * Otherwise the checks run in order: pop a fragment, close the more-options panel, collapse
     * the sheet, leave if tooltip info is showing, and as the last step hide the tooltip.
     */
    override fun onBackPressed() {
        if (initialized) {
            super.onBackPressed()
            return
        }

        if (supportFragmentManager.backStackEntryCount > 0)
            supportFragmentManager.popBackStack()
        else if (binding.layoutMoreOptions.clMoreOptions.visibility == View.VISIBLE)
            // This is the same call the more-options menu item makes in onOptionsItemSelected.
            animateTooltipReveal()
        else if (bsTooltip.state != BottomSheetBehavior.STATE_COLLAPSED)
            bsTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
        else if (binding.layoutTooltip.clTooltipInfo.visibility == View.VISIBLE)
            super.onBackPressed()
        else
            animateTooltip(false)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnParking -> {
                logEvent(tag = book5, requestType = "tooltip_parking")
                if (currentTooltip?.vehicleInfo != null) {
                    // Passes true when the vehicle id, compared as a string, is absent from the
                    // session's parking ids, so a vehicle already in the list gets false.
                    sendParkingMode(!SessionManager.getInstance(this@SingleVehicleActivity).getParkingVehicleIds().contains("${currentTooltip!!.vehicleInfo!!.vehicleId}"), currentTooltip!!.vehicleInfo!!)
                }
            }

            R.id.btnImmobilize -> {
                logEvent(tag = book5, requestType = "tooltip_immobilize")
                // Returning here leaves onClick entirely when no vehicle is selected.
                val vehicleInfo = currentTooltip?.vehicleInfo ?: return
                when {
                    isInternetAvailable() -> {
                        Intent(this, ImmobilizeActivity::class.java).apply {
                            // This sends the activity's vehicleId field, which addTooltipData
                            // copies from the tooltip model's vehicle info.
                            putExtra("vehicleId", vehicleId)
                            putExtra("imeiNo", "${vehicleInfo.imeiNo}")
                            putExtra("vehicleNumber", vehicleInfo.vehicleName)
                            putExtra("isImmobilize", true)
                            startActivity(this)
                        }
                    }

                    else -> {
                        showNoInternet()
                    }
                }
            }

            R.id.btnFollow -> {
                logEvent(tag = book5, requestType = "tooltip_follow")
                if (currentTooltip?.vehicleInfo != null) {
                    // On API 23 and above, the overlay permission must be granted before
                    // syncTooltipData runs. Below that level it runs directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                        checkOverlayPermission()
                    }else syncTooltipData()
                }
            }

            R.id.btnShare -> {
                logEvent(tag = book5, requestType = "tooltip_share_location")
                AttachmentHolder.setLocationTrack(false)
                val vehicleInfo = currentTooltip?.vehicleInfo ?: return
                Intent(this, ShareLocationActivity::class.java).apply {
                    putExtra(
                        "isEmail",
                        mTooltipViewModel.getSelectedVehicleOption().configData.isEmailConfig()
                    )
                    putExtra(
                        "isSMS",
                        mTooltipViewModel.getSelectedVehicleOption().configData.isSmsConfig()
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

            R.id.btnTripClassification -> {
                if(isInternetAvailable()) {
                    showLoading()
                    // showLoading has already run, so the loader is hidden before returning when
                    // there is no vehicle.
                    val vehicleInfo = currentTooltip?.vehicleInfo ?: run { hideLoading(); return }
                    // Reset so that an id left over from an earlier click cannot decide the
                    // outcome in onComplete.
                    tripIdValue = 0
                    getApiService().getCurrentTripId(
                        vehicleInfo.imeiNo,
                        getSessionHelper().getUserId(),
                        vehicleInfo.vehicleId
                    )
                        .H(yb.a_2.b())
                        .y(ib.a_2.a())
                        .b(object : ApiCallback<ApiResponse<w7.o_2>>(this) {
                            override fun onSuccess(response: ApiResponse<w7.o_2>) {
                                hideLoading()
                                response.result?.apply {
                                    // The trip id is only set when the result has a trip_id
                                    // field.
                                    if (U("trip_id"))
                                        tripIdValue = P("trip_id").f()
                                }
                            }

                            // A result without a trip id leaves tripIdValue at 0, so
                            // selectedTooltip is shown again. Any non-zero id leads to
                            // updateVehicleInfo for the vehicle that was clicked.
                            override fun onComplete() {
                                super.onComplete()
                                if (tripIdValue == 0) {
                                    showTooltipBean(selectedTooltip)
                                }else
                                    updateVehicleInfo(vehicleInfo)
                            }
                        })
                }else
                showNoInternet()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(1024, 1024)
        mTimerViewModel = ViewModelProvider(this).get(TimerViewModel::class.java)
        getUiHelper().setup()
        instance = this@SingleVehicleActivity

        binding.layoutToolbar
            .btnBack.setOnClickListener { onBackClick() }

        if (intent != null) {
            val dTOSingleVeh = intent.getSerializableExtra("openTooltipModel")
            val model = dTOSingleVeh as LiveTrackingModel
            selectedVehicleName = model.vehicleNumber
            setStatusBackground(model.vehicleStatus)
            // When this is true, the timer is never started and onBackPressed skips its panel
            // handling.
            initialized = model.isExpire
        }

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics)
        val DIP = resources.displayMetrics
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, DIP)

        // initBottomSheet must run before anything reads the lateinit bsTooltip, such as
        // onBackPressed or addTooltipData.
        initBottomSheet()
        init()
        setupOptionMenu()

        binding.layoutTooltip.layoutJobs.llVisitedJobs.setOnClickListener { onVisitedJobClick() }
        binding.layoutTooltip.layoutJobs.llUpcomingJobs.setOnClickListener { onUpComingJobClick() }

        val mqttInfo = w7.f_2().i(getSessionHelper().getMqttInfo(), MqttInfo::class.java)

        if (mqttInfo != null) {
            // The flag comes from the session even when the IP or port is empty. In that case
            // mqttClient stays null and the later reconnect and disconnect calls do nothing
            // through ?.
            isMqttEnabled = getSessionHelper().isMqttEnabled()
            if (getSessionHelper().isMqttEnabled() && !mqttInfo.serverIp.isNullOrEmpty() && !mqttInfo.serverPort.isNullOrEmpty()) {
                // The broker URL joins the IP and port with a colon, and a missing username or
                // password becomes an empty string.
                mqttClient = MqttClientHelper(
                    context = this@SingleVehicleActivity,
                    brokerUrl = "${mqttInfo.serverIp}:${mqttInfo.serverPort}",
                    username = mqttInfo.username ?: "",
                    password = mqttInfo.password ?: "",
                    vehicleId = vehicleId,
                    listener = this@SingleVehicleActivity
                )
                connectMqtt()
            }
        }

        if (getSessionHelper().getProjectId() == 48)
            binding.layoutActions.btnTripClassification.visibility = View.GONE
        else
            binding.layoutActions.btnTripClassification.visibility = View.VISIBLE
        binding.layoutActions.btnParking.setOnClickListener(this)
        binding.layoutActions.btnImmobilize.setOnClickListener(this)
        binding.layoutActions.btnFollow.setOnClickListener(this)
        binding.layoutActions.btnShare.setOnClickListener(this)
        binding.layoutActions.btnTripClassification.setOnClickListener(this)

        // The observer is attached on every create, but ticks arrive only after startTimer, which
        // is skipped for expired models.
        mTimerViewModel.timerLiveData.observe(this) { onTimerTick(it) }
        if (!initialized)
            mTimerViewModel.startTimer(0L, 5000L)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_vehicle, menu)
        menu.findItem(R.id.menu_more_single_vehicle).isVisible = isAutoRefresh
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // The live data listener is detached so that the manager stops calling back into this
        // activity once it is destroyed. The result launchers are then unregistered.
        VTSApplication.instance.vehicleCache.clear()
        disposeSubscriptions()
        VTSApplication.instance.liveDataManager?.setListener(null)
        activityLauncher2.unregister()
        activityLauncher.unregister()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_more_single_vehicle) {
            animateTooltipReveal()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        if (isMqttEnabled) {
            // unregisterReceiver throws for a receiver that is not registered, so this has to stay
            // gated by the same flag as registerNetworkReceiver in onResume.
            unregisterReceiver(backCallback)
            mqttClient?.disconnect()
        }
    }

    override fun onResume() {
        super.onResume()
window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        if (isMqttEnabled) {
            registerNetworkReceiver()
        }
    }

    // Disposes the pending RxJava subscription, if any
    fun disposeSubscriptions() {
        subscriptions?.b()
    }

    override fun onLiveDataReceived(response: MqttLiveData) {
        Log.e("TIME", response.timeInMillis.toString())

        // Messages are ignored until a tooltip has been selected.
        val currentMapData = selectedTooltip ?: return

        // Create a copy of the selected tooltip
        val updatedTooltipData = TooltipBean().apply {
            // The lists are new ArrayLists but share their elements, and vehicleInfo is copied, so
            // the field updates below do not touch selectedTooltip's own vehicle info.
            currentMapData.sensorData?.let { sensorData = ArrayList(it) }
            vehicleInfo = currentMapData.vehicleInfo?.copy()
            currentMapData.widgetTooltipData?.let { widgetTooltipData = ArrayList(it) }
            currentMapData.obdParameterData?.let { obdParameterData = ArrayList(it) }
            currentMapData.socData?.let { socData = ArrayList(it) }
            // Unlike the other lists, options is copied without a null check.
            options = ArrayList(currentMapData.options)

            // Update the copy with new data
            vehicleInfo?.apply {
                angle = response.angle
                lat = response.latlng.lat
                lng = response.latlng.lng
                speed = response.speed
                vehicleStatus = response.status
                dataReceivedMillis = response.timeInMillis
                // The same message time fills both the local and the UTC millis fields.
                dataReceivedMillisUtc = response.timeInMillis
                lastLatLng = LatLng(response.latlng.lat, response.latlng.lng)
                lastDataReceivedMillis = response.timeInMillis

                // "Stopped" in any letter case becomes "stop", and every other status passes
                // through unchanged.
                if (vehicleStatus.equals("Stopped", ignoreCase = true))
                    vehicleStatus = "stop"
            }
        }

        updateTooltip(tooltipBean = updatedTooltipData)
    }

    fun addTooltipData(
        list: ArrayList<TooltipBean>,
        model: TooltipBean
    ) {
        try {
            // Without vehicle info the call changes nothing.
            val info = model.vehicleInfo ?: return

            if(autoFollow){
                resetTripState()
            }


            animateTooltip(false)
            info.vehicleName?.let { selectedVehicleName = it }
            autoFollow = true

                // Switching to a different vehicle removes the old marker before the new id is
                // adopted.
                if (vehicleId != info.vehicleId) {
                    marker?.let { removeMarker(it) }
                    vehicleId = info.vehicleId
                }

                // lastDataMillis takes the UTC time of the last item in the list, or keeps its old
                // value when that item has no vehicle info.
                if (list.isNotEmpty()) {
                    list[list.size - 1].vehicleInfo?.let {
                        lastDataMillis = it.dataReceivedMillisUtc
                    }
                }

                alTooltipData.addAll(list)

                if (list.isNotEmpty()) {
                    // Every item that has vehicle info adds its position, so currentPosition ends
                    // at the last such point. Items without it are skipped, but they still count
                    // toward currentIndex.
                    list.forEach { item ->
                        item.vehicleInfo?.apply {
                            positions.add(position)
                            currentPosition = position
                            currentTooltip = model
                        }
                    }
                    currentIndex = list.size - 1
                    info.apply { lastPosition = position }
                } else {

                    currentIndex = 0
                }
                endIndex = currentIndex + 1

                // The polyline is redrawn over all positions gathered so far, not just the new
                // ones.
                currentMarker = drawPolyline(Color.BLUE, 8, positions)


                if(bsTooltip.state == BottomSheetBehavior.STATE_EXPANDED)
                    bsTooltip.state = BottomSheetBehavior.STATE_COLLAPSED


                VTSApplication.instance.liveDataManager?.let {

                    it.refreshData()
                }

            // An existing marker is replaced at the model's position with an icon chosen by type
            // and status, anchored at its centre. Fixed icons get angle 0 and the others get the
            // vehicle angle. With no marker yet, drawInitialMarker draws the first one.
            if (marker != null) {
                removeMarker(marker!!)

                marker = addMarker(info.position, imageHelper.getMarkerIcon(
                    info.vehicleType,
                    info.vehicleStatus
                ), 0.5f, 0.5f, angle = if (AppConfig.isFixedIcon(info.vehicleType)) 0f else info.angle)
                animateCamera(info.position)
            }else drawInitialMarker()

        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    // Reconnects the MQTT client once the live connection drops while the network is still up
    override fun onConnectionChanged(isConnected: Boolean) {
        if (!isConnected && NetworkUtil.isNetworkAvailable(this)) {
            mqttClient?.reconnect()
        }
    }

    override fun getMapContainerId(): Int {
        return R.id.map_container
    }

    /**
     * Scrolling back to the top on collapse makes the sheet reopen at its first item.
     */
    private inner class TooltipSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                binding.layoutTooltip.nsvTooltip.scrollTo(0, 0)
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

}

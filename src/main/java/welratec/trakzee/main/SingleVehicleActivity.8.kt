/*
 * Shows one tracked vehicle and carries out the actions picked from its tooltip menu, most of
 * which open another screen with the current vehicle's details as intent extras. currentTooltip
 * and its vehicleInfo feed nearly every action, and vehicleId is used both in extras and to
 * compare against the app-wide floating tooltip. Some actions call the mobile service and react in
 * callbacks: parking mode updates the icon and the session's parking list, and the trip lookup
 * picks between trip details and the tooltip detail. Results from the overlay-permission and
 * date-filter screens come back through their own handlers, which either start the floating
 * tooltip or open playback.
 */
package welratec.trakzee.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import mapdata.MapPoint
import java.util.ArrayList
import java.util.Calendar
import java.util.Hashtable
import java.util.Locale
import tooltip.TooltipViewModel
import mj.TooltipAdapter
import of.ConfirmationDialog
import of.SelectionDialog
import pf.ApiCallback
import pf.BaseActivity
import pf.JsonHelper
import app.api.ApiResponse
import app.binding.ActivitySingleVehicleBinding
import welratec.trakzee.extra.Constants
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.main.expense.ExpenseDetailActivity
import welratec.trakzee.main.findnearby.FindNearByActivity
import welratec.trakzee.main.livecamera.twog_fourg.Live2g4gImagesActivity
import welratec.trakzee.models.OptionMenuItem
import welratec.trakzee.models.TooltipBean
import welratec.trakzee.models.TripWisePlaybackItem
import welratec.trakzee.models.VehicleInfo
import welratec.trakzee.models.WidgetTooltipData
import welratec.trakzee.reports.addgeofence.AddGeofenceActivity
import welratec.trakzee.reports.addpoi.AddPOIActivity
import welratec.trakzee.reports.maintenance.MaintenanceDetailActivity
import w7.o_2
import wf.DateFormatter
import wf.SessionManager
import app.list.FloatingTooltipView
import app.list.PopupMenuHelper

class SingleVehicleActivity : BaseActivity<ActivitySingleVehicleBinding>(), FloatingTooltipView.Listener,
    TooltipAdapter.Listener,
    View.OnClickListener,
    ConfirmationDialog.Listener,
    SelectionDialog.Listener {
  
    /**
     * Tooltip for the shown vehicle. Menu actions, the overlay handler and the playback launch all
     * read it, and handleMenuItem does nothing while it or its vehicleInfo is null.
     */
    private var currentTooltip: TooltipBean? = null
    /**
     * Compared with the floating tooltip's vehicleId to decide whether a new floating tooltip must
     * be started.
     */
    private var vehicleId: Int = 0

    private var pendingRequestCount = 0
    
    private var dialog: AlertDialog? = null
    private var lastDataReceivedMillis: Long? = null
    /**
     * Handed to the floating tooltip together with currentTooltip, so it must be initialised
     * before the overlay permission result is handled.
     */
    private lateinit var alTooltipData: ArrayList<TooltipBean>
    private lateinit var activityLauncher2: ActivityResultLauncher<Intent>
    /**
     * Filled by groupRefreshableWidgets: each key is a refresh interval in milliseconds and each
     * value is the comma-joined category ids that refresh at that interval.
     */
    private var vehicleNames: Hashtable<Long, String> = Hashtable()
    private var selectedTooltip: TooltipBean? = null

    private var playbackItem: TripWisePlaybackItem? = null
    private var latLngList: ArrayList<LatLng>? = null
    private var vehicleType: String? = null
    private var isAutoRefresh: Boolean = true

    private lateinit var mTooltipViewModel: TooltipViewModel
    /**
     * Set from the trip lookup response; 0 means no trip was returned.
     */
    private var tripId: Int = 0
    private var isRefreshing: Boolean = false
    private var isLoaded: Boolean = false
    private var tooltipItems: ArrayList<Any> = ArrayList()
    private val routeLatLngs: ArrayList<LatLng> = ArrayList()
    /**
     * Date filter index, only meaningful while a date filter result is being handled; -1
     * otherwise.
     */
    private var datePosition: Int = -1
    /**
     * Passed to the playback screen as the speed unit.
     */
    private var speedUnit: String = "Km/h"
    private var statusName: String = ""

    /**
     * The Glide request loads the URL into the toolbar camera image and passes a camera
     * placeholder drawable.
     */
    private fun loadCameraImage(url: String) {
        com.bumptech.glide.b_2.v(this@SingleVehicleActivity)
            .t(url)
            .k()
            .j(b2.j_2.a)
            .m(com.marutigpsindia.marutigpstrack.R.drawable.ic_tooltip_camera_placeholder)
            .d()
            .E0(binding.panelVehicleToolbar.ivCamera)
    }


    /**
     * Clamps every refreshable widget whose interval is under 5000 ms up to 5000, changing the
     * items in place, then groups only the refreshable ones by interval. For example, refreshable
     * A (3000 ms, category 1), refreshable B (5000 ms, category 2) and non-refreshable C (1000 ms,
     * category 3) produce a single entry 5000 -> "1,2", and C is left unchanged. A null list does
     * nothing, and keys from earlier calls stay unless the same interval overwrites them.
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
            val joinedCategoryIds = TextUtils.join(",", categoryIds)
            vehicleNames[interval] = joinedCategoryIds
        }

    }

    // Result of the overlay permission screen
    private fun onOverlayPermissionResult(result: ActivityResult) {
        // Below API 23 there is no overlay permission to check, so the result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                // If the application holds no floating tooltip, this comparison is null == 0 and
                // is false, so the else branch sees null != vehicleId and starts a new floating
                // tooltip.
                val isFloatingTooltipEmpty = VTSApplication.instance.floatingTooltipView?.vehicleId == 0
                val floatingTooltipView = VTSApplication.instance.floatingTooltipView
                // An idle floating tooltip (vehicleId 0) takes over this vehicle's data and the
                // in-screen tooltip is closed; one already showing this vehicle is left alone.
                if (isFloatingTooltipEmpty) {
                    floatingTooltipView?.setTooltipData(currentTooltip, alTooltipData)
                    closeTooltip()
                } else if (floatingTooltipView?.vehicleId != vehicleId) {
                    startFloatingTooltip()
                }
            } else {
                // Permission still denied: the explanation dialog is shown again.
                showOverlayPermissionDialog()
            }
        }
    }

    private fun sendParkingMode(parkingMode: Boolean, vehicleLiveStatus: VehicleInfo) {
        // The vehicle's position and identity are packed into a MapPoint, with isVisible carrying
        // the requested parking state and snippet the IMEI as text.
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
            // The request body holds the FCM token, the MapPoint serialised as a JSON array, its
            // coordinates, and parking_mode as 1 or 0.
            val obj = JsonHelper.jsonObjectOf(
                Pair("fcm_key", session.fcmToken),
                Pair("vehicle_data", JsonHelper.toJsonArray(ArrayList<MapPoint>(), mapPoint.type, mapPoint)),
                Pair("lat", mapPoint.latitude),
                Pair("lng", mapPoint.longitude),
                Pair("parking_mode", if (parkingMode) 1 else 0)
            )
            mobileService.setParkingMode(obj)
                .H(yb.a_2.b())
                .y(ib.a_2.a())
                .b(object : ApiCallback<ApiResponse<o_2>>(this) {
                    override fun onSuccess(response: ApiResponse<o_2>) {
                        setParkingIcon(parkingMode)
                        val sessionManager = SessionManager.getInstance(this@SingleVehicleActivity)
                        // The session's id list is copied, changed and assigned back whole through
                        // the parkingModeVehicleIds setter rather than changed in place. Ids are
                        // stored as strings, and ArrayList.remove drops only the first matching
                        // entry.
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
            showNoNetwork()
        }
    }

    // Result of the playback date filter screen
    private fun onDateFilterResult(result: ActivityResult) {
        // Only an OK result with data acts; a cancelled filter screen changes nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                // A missing "from" or "to" extra defaults to the current time.
                calFrom.timeInMillis = data.getLongExtra("from", Calendar.getInstance().timeInMillis)
                calTo.timeInMillis = data.getLongExtra("to", Calendar.getInstance().timeInMillis)
                datePosition = data.getIntExtra("datePosition", 1)
                // The analytics event is logged only when the index falls inside the date filter
                // list; the default index is 1.
                if (datePosition < DateFormatter.getDateFilterList(this).size) {
                    logEvent("playback_date_filter", DateFormatter.getDateFilterList(this)[datePosition].title)
                }
                if (isNetworkAvailable()) {
                    // Playback opens only when the current tooltip has vehicle info; otherwise
                    // nothing starts and no message is shown.
                    currentTooltip?.vehicleInfo?.let { vehicleInfo ->
                        val playbackIntent = Intent(applicationContext, PlaybackActivity::class.java)
                        playbackIntent.putExtra("toolTipModel", mTooltipViewModel.tooltipModel)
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
                    showNoNetwork()
                }
                // Reset whether or not playback started, so the field holds a value only while
                // this result is handled.
                datePosition = -1
            }
        }
    }


    private inner class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // A collapsed sheet scrolls its content back to the top, so the next expansion starts
            // at the first item.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                binding.panelBottomSheet.scrollView.scrollTo(0, 0)
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    companion object {
        /**
         * Reading this before any assignment throws UninitializedPropertyAccessException.
         */
        lateinit var instance: SingleVehicleActivity
    }


    /**
     * Each case either builds an Intent, which is started at the end, or acts directly and yields
     * null. A return inside a case leaves the whole method, so nothing is started after it. Ids
     * with no case, such as 13, 14 and 16, do nothing.
     */
    private fun handleMenuItem(item: OptionMenuItem) {
        val tooltipMenuItem = currentTooltip ?: return
        val vehicleLiveStatus = tooltipMenuItem.vehicleInfo ?: return

        val intent: Intent? = when (item.id) {
            // Floating tooltip: on API 23 and above, without overlay permission only the
            // permission dialog is shown; otherwise the tooltip animates and its data is synced.
            1 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        // show overlay permission dialog first
                        showOverlayPermissionDialog()
                        return
                    }
                }
                animateTooltipReveal()
                syncTooltipData()
                null
            }

            2 -> {
                // The let block adds the tooltip and hands back the same Intent, so the chain
                // still produces it.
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
                // The shared flag is cleared before the share screen opens. Email and SMS options
                // come from the tooltip model's config, and the longitude is sent under the key
                // "long".
                Constants.isLocationShared = false
                Intent(this, ShareLocationActivity::class.java)
                    .putExtra("isEmail", mTooltipViewModel.tooltipModel.configData.isEmailConfig)
                    .putExtra("isSMS", mTooltipViewModel.tooltipModel.configData.isSmsConfig)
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
                    showNoNetwork()
                    null
                }
            }

            6 -> {
                if (isNetworkAvailable()) {
                    Intent(this, ImmobilizeActivity::class.java).apply {
                        putExtra("vehicleId", vehicleId)
                        putExtra("imeiNo", vehicleLiveStatus.imeiNo.toString())
                        putExtra("vehicleNumber", vehicleLiveStatus.vehicleName)
                        putExtra("isImmobilize", mTooltipViewModel.tooltipModel.configData.isImmobilize)
                        putExtra("isSecurity", mTooltipViewModel.tooltipModel.configData.isSecurity)
                        putExtra("immobilizeTypeData", mTooltipViewModel.tooltipModel.immobilizeType)
                    }
                } else {
                    showNoNetwork()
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
                    showNoNetwork()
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
                // Without video data, or with no camera feature ids, the action ends before the
                // reveal animation.
                val videoData = mTooltipViewModel.tooltipModel.videoData ?: return
                if (isNetworkAvailable()) {
                    if (videoData.cameraFeatureIds.isNullOrEmpty()) return
                    animateTooltipReveal()
                    // Comma-separated ids become integers, e.g. "1,3" -> [1, 3]; a non-numeric
                    // part throws NumberFormatException.
                    val cameraIds = videoData.cameraFeatureIds!!.split(",").mapTo(ArrayList()) { it.toInt() }
                    val cameraTypeName = videoData.cameraTypeName
                    // Only dashcam and MDVR types show the camera popup; for any other type only
                    // the reveal animation runs.
                    when (cameraTypeName) {
                        Constants.CameraType.DASHCAM.typeName, Constants.CameraType.MDVR.typeName -> {
                            val options = PopupMenuHelper.showMenu(
                                this,
                                com.marutigpsindia.marutigpstrack.R.menu.menu_dash_cam,
                                binding.panelVehicleToolbar.root,
                                Gravity.END,
                                cameraIds
                            )
                            options.c {
                                onCameraMenuItemClick(cameraTypeName, this, vehicleLiveStatus, it)
                            }
                        }
                    }
                } else {
                    showNoNetwork()
                }
                null
            }

            11 -> {

                try {
                    // With lat 12.5 and lng 77.6 the URI is "google.streetview:cbll=12.5,77.6".
                    // Maps Lite is targeted when it is installed, otherwise Google Maps.
                    val uri = "google.streetview:cbll=" + vehicleLiveStatus.lat + "," + vehicleLiveStatus.lng
                    val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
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
                    mobileService.getTripId(
                        vehicleLiveStatus.imeiNo,
                        session.userId,
                        vehicleLiveStatus.vehicleId
                    ).H(yb.a_2.b())
                        .y(ib.a_2.a())
                        .b(object : ApiCallback<ApiResponse<o_2>>(this) {
                            override fun onComplete() {
                                super.onComplete()
                                // tripId is reset before each call. A response without trip_id
                                // leaves it at 0, and only 0 falls back to the tooltip detail.
                                if (tripId == 0) {
                                    showTooltipDetail(currentTooltip)
                                } else {
                                    updateVehicleInfo(vehicleLiveStatus)
                                }
                            }

                            // Stores trip_id only when the response contains it; onComplete then
                            // reads the stored value to choose a screen.
                            override fun onSuccess(response: ApiResponse<o_2>) {
                                hideLoading()
                                if (response.data != null) {
                                    response.data?.let { responses ->
                                        if (responses.U("trip_id")) {
                                            tripId = responses.P("trip_id").f()
                                        }
                                    }
                                }
                            }
                        })
                } else {
                    showNoNetwork()
                }
                null
            }

            15 -> {
                if (isNetworkAvailable()) {
                    // Manual refresh: the view model refetches this vehicle's detail, and
                    // isRefreshing marks the reload as requested by the user. With no network a
                    // plain no-internet message is shown instead of showNoNetwork.
                    mTooltipViewModel.fetchVehicleDetail(vehicleId)
                    isRefreshing = true
                    showLoading()
                } else {

                    showMessage(getString(com.marutigpsindia.marutigpstrack.R.string.no_internet))
                }
                null
            }

            17 -> {
                if (isNetworkAvailable()) {
                    Intent(this, BootActivity::class.java).apply {
                        putExtra("vehicleId", vehicleId)
                        putExtra("imeiNo", vehicleLiveStatus.imeiNo.toString())
                        putExtra("vehicleNumber", vehicleLiveStatus.vehicleName)
                        putExtra("isBoot", mTooltipViewModel.tooltipModel.configData.isBoot)
                    }
                } else {
                    showNoNetwork()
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
                    showNoNetwork()
                    null
                }
            }

            else -> null
        }

        // Only cases that built an Intent reach here with a non-null value.
        intent?.let { startActivity(it) }
    }


}

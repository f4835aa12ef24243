/*
 * Runs a map screen for one vehicle, covering geofence drawing, trip path polylines, the tooltip
 * bottom-sheet reveal animation and the start/end trip dialogs. Trip state lives in shared fields:
 * the index counters, the point lists, the drawn map objects in items and the markers.
 * resetTripState clears all of these together. The end-trip flow goes from showEndTripDialog to
 * callEndTripApi, which on success closes that dialog and opens showTripDetailDialog. Dialogs are
 * kept in the dialog and detailDialog fields so that later callbacks can dismiss them.
 */
package welratec.trakzee.main

import adapter.OptionsAdapter
import adapter.SummaryAdapter
import android.Manifest
import android.animation.Animator
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import app.api.ApiResponse
import base.ApiCallback
import base.BaseMapActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.marutigpsindia.marutigpstrack.R
import app.binding.SingleVehicleBinding
import icon.IdleIconFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.list.TrackingViewModel
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.models.GeofenceDataBean
import welratec.trakzee.models.TooltipBean
import welratec.trakzee.models.TripClasiificationDetailItem
import welratec.trakzee.models.TripWisePlaybackItem
import welratec.trakzee.models.VehicleInfo
import util.ConfirmDialog
import util.MqttClient
import java.util.Hashtable
import kotlin.math.hypot

class SingleVehicleActivity : BaseMapActivity<SingleVehicleBinding>(),
    TrackingViewModel.ConnectivityListener,
    MqttClient.Listener,
    View.OnClickListener,
    OptionsAdapter.Listener,
    SummaryAdapter.Listener {

    /**
     * Both counters go back to 0 in resetTripState along with the point lists.
     */
    private var endIndex = 0
    private var currentIndex = 0
    private lateinit var alTooltipData: ArrayList<TooltipBean>
    private lateinit var alDummyLatLng: ArrayList<LatLng>
    private var mapHelper: jb.b? = null
    private var startLatLng: LatLng? = null
    private var endLatLng: LatLng? = null
    /**
     * Map objects are held as Any and handed back to removeMapObject, so this class never depends
     * on their concrete type.
     */
    private var startMarker: Any? = null
    private var totalDistance = 0.0
    private var endMarker: Any? = null
    private var currentLatLng: LatLng? = null
    private var currentLatLng2: LatLng? = null
    private var isTripStarted = false
    /**
     * Holds the chosen trip type from the start dialog's radio group, not a count; it stays 0
     * until the user checks an option.
     */
    private var pendingRequestCount = 0
    /**
     * Sent as the trip identifier in the end-trip request.
     */
    private var tripId = 0
    /**
     * Holds the start-trip dialog, so the cancel button there dismisses it through this field.
     */
    private var detailDialog: AlertDialog? = null
    /**
     * Holds the end-trip dialog so the end-trip API success handler can dismiss it.
     */
    private var dialog: AlertDialog? = null
    private var isTracking = false
    private var lastDataReceivedMillis: Long? = null
    /**
     * Previous path point for drawPolylineSegment; while it is null, points only pile up in
     * pathPoints.
     */
    private var currentLatLng3: LatLng? = null
    private var mqttClient: MqttClient? = null
    private var currentPath: TripWisePlaybackItem.Trip.Path? = null
    private var playbackItem: TripWisePlaybackItem? = null
    private var imageHelper: IdleIconFactory? = null
    private var lastPosition: LatLng? = null
    private var marker: Any? = null
    private lateinit var bsTooltip: BottomSheetBehavior<ViewGroup>
    private var fromLatLng: LatLng? = null
    private var toLatLng: LatLng? = null
    private var positions = ArrayList<LatLng>()
    /**
     * Every map object drawn for the trip (segments and polylines), removed one by one in
     * resetTripState.
     */
    private var items = ArrayList<Any?>()
    /**
     * Points collected but not yet drawn; drawPolylineSegment flushes them as one blue polyline.
     */
    private val pathPoints = ArrayList<LatLng>()
    private var isAutoFollow = true
    private var isAutoRefresh = true
    /**
     * Receives the trip name typed in the start-trip dialog.
     */
    private var lastAddress = ""
    private var locationEnabled = true
    private var addressCache = Hashtable<Long, String>()
    private lateinit var locationPermissionLauncher: ActivityResultLauncher<String>
    private lateinit var activityLauncher2: ActivityResultLauncher<Intent>
    private lateinit var backCallback: BroadcastReceiver

    companion object {
        /**
         * Lateinit, so reading it before it is assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: SingleVehicleActivity
    }

    private inner class TooltipSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        /**
         * Resets the nested scroll to the top on collapse, so the next expansion shows content
         * from the start.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                binding.sheetContent.nestedScrollView.scrollTo(0, 0)
            }
        }
    }

    private fun drawGeofences(geofences: ArrayList<GeofenceDataBean>) {
        try {
            // One exception in any fence ends the loop, so later fences stay undrawn and the error
            // is only printed.
            geofences.forEach { fence ->
                val geotype = fence.geotype
                val region = fence.region
                val points = ArrayList<LatLng>()
                // Each geopoint becomes a LatLng, keeping the geopoint order for the shape handed
                // to drawGeofence.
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

    private fun showUnfollowDialog() {
        try {
            // The dialog appears only when the tracking view model and its vehicle name are both
            // non-null.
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
                    object : ConfirmDialog.Listener {
                        override fun onNegative() {
                        }

                        override fun onPositive() {
                            if (isNetworkAvailable) {
                                // Sends the selected tooltip and the full tooltip list to the view
                                // model.
                                VTSApplication.instance.trackingViewModel?.unfollowVehicle(
                                    selectedTooltip,
                                    alTooltipData
                                )
                                // Runs right after unfollowVehicle returns, without waiting on any
                                // result from it.
                                onVehicleUnfollowed()
                            } else {
                                showToast(getString(R.string.no_internet))
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun registerNetworkReceiver() {
        // The MQTT client is closed before the connectivity receiver is registered.
        mqttClient?.close()
        val filter = IntentFilter().apply {
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        }
        // backCallback is then notified on each connectivity-change broadcast until it is
        // unregistered.
        registerReceiver(backCallback, filter)
    }

    private fun showEndTripDialog(vehicleInfo: VehicleInfo) {

        val dialogHelper = va.a(this)
        val dialogView =
            View.inflate(
                this,
                R.layout.lay_trip_classification_end,
                null,
            )
        dialogHelper.setView(dialogView)
        dialogHelper.setMessage(getString(R.string.do_you_want_to_end_this_trip))
        // Not cancelable, so only the two buttons close it; the end button leaves it open until
        // the API succeeds.
        dialogHelper.setCancelable(false)

        // Stored in the field so callEndTripApi can dismiss it after a successful response.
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
            // Keeps the dialog open; it closes only on a successful end-trip response.
            callEndTripApi(vehicleInfo)
        }
        dialog?.show()
    }

    private fun drawPolylineSegment(path: TripWisePlaybackItem.Trip.Path) {

        try {
            val point = LatLng(path.lat, path.lon)

            // First point: nothing to connect it to yet, so it is only queued.
            if (currentLatLng3 == null) {
                pathPoints.add(point)
            }

            if (currentLatLng3 != null) {
                // Consecutive private-mode points get their own segment and flush the pending path
                if (path.isPrivateMode && currentPath!!.isPrivateMode) {

                    // Example: pathPoints holds A and B, currentLatLng3 is B, and C arrives with
                    // both flags private. The code draws a width-20 segment from B to C, draws A–B
                    // as a blue width-8 polyline, clears the list, and then C starts the new list.
                    items.add(
                        drawSegment(
                            currentLatLng3!!,
                            point,
                            R.color.colorPrivateMode,
                            20,
                        )
                    )
                    items.add(drawPolyline(Color.BLUE, 8, pathPoints))

                    pathPoints.clear()
                }

                // Runs for every later point, so after a flush the current point starts the next
                // pending path.
                pathPoints.add(point)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("error", "error in polyline", e)
        }
    }

    private fun callEndTripApi(vehicleInfo: VehicleInfo) {
        if (!isNetworkAvailable) {
            // Without network the call returns before the loading indicator is shown, so no
            // request is made.
            return showNoInternet()
        }
        showLoading()
        // The request runs on the IO scheduler, and the result is delivered on the main thread so
        // the dialogs can be changed.
        apiService().endTrip(
            imeiNumber = vehicleInfo.imeiNo,
            tripId = tripId,
            endLocation = vehicleInfo.location,
            userId = userInfo().userId,
            vehicleId = vehicleInfo.vehicleId,
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ApiCallback<ApiResponse<TripClasiificationDetailItem>>(
                    this@SingleVehicleActivity
                ) {
                override fun onResponse(response: ApiResponse<TripClasiificationDetailItem>) {
                    // On a failed response the end-trip dialog stays open so the user can retry.
                    if (response.isSuccess) {
                        dialog?.dismiss()
                        // Null data still closes the dialog but shows no details.
                        response.data?.let {
                            showTripDetailDialog(it)
                        }
                    }
                }
            })
    }

    private fun animateTooltipReveal() {

        val animator: Animator
        val animatorListener: Animator.AnimatorListener

        // A visible reveal layout means the tooltip is open, so this branch closes it by shrinking
        // the circle to zero.
        if (binding.mapLayout.revealLayout.isVisible) {
            val cx = binding.mapLayout.revealLayout.right
            val cy = binding.mapLayout.revealLayout.top
            // Start radius is the larger side of the bottom sheet; for a 1080×600 sheet that is
            // 1080.
            val radius = binding.bottomSheet.width.coerceAtLeast(
                binding.bottomSheet.height
            )
            // Turned off before collapsing so the sheet settles collapsed and cannot be swiped
            // away while the layout closes.
            bsTooltip.isHideable = false
            // Runs the activity's configuration handling with the current configuration before the
            // sheet is collapsed.
            onConfigurationChanged(resources.configuration)
            bsTooltip.state = BottomSheetBehavior.STATE_COLLAPSED

            animator = ViewAnimationUtils.createCircularReveal(
                binding.mapLayout.revealLayout,
                cx,
                cy,
                radius.toFloat(),
                0f
            )

            animatorListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The layout is hidden only after the circle reaches zero; hiding it earlier
                    // would cut the animation short.
                    binding.mapLayout.revealLayout.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }

        } else {
            val cx = binding.bottomSheet.right
            val cy = binding.bottomSheet.top
            // The end radius is the sheet's diagonal, so the circle covers the whole sheet from
            // its top-right corner; 1080×600 gives about 1235.5, truncated to 1235.
            val radius = hypot(
                binding.bottomSheet.width.toDouble(),
                binding.bottomSheet.height.toDouble()
            ).toInt()

            // Must be visible before the reveal starts or the growing circle would not show.
            binding.mapLayout.revealLayout.visibility = View.VISIBLE
            animator = ViewAnimationUtils.createCircularReveal(
                binding.mapLayout.revealLayout,
                cx,
                cy,
                0f,
                radius.toFloat()
            )

            animatorListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The sheet has to be hideable for STATE_HIDDEN to take effect, so the flag is
                    // set first.
                    bsTooltip.isHideable = true
                    bsTooltip.state = BottomSheetBehavior.STATE_HIDDEN
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }
        }

        animator.addListener(animatorListener)
        animator.start()
    }

    private fun resetTripState() {

        isAutoFollow = false
        isAutoRefresh = true
        lastPosition = null

        // Tracking is stopped first, so no new updates draw onto the map while it is being
        // cleared.
        stopTracking()
        startMarker?.let {
            removeMapObject(it)
            startMarker = null
        }
        // Each drawn segment and polyline is removed from the map before the list itself is
        // cleared.
        items.forEach { removeMapObject(it) }
        endMarker?.let {
            removeMapObject(it)
            endMarker = null
        }

        items.clear()

        positions.clear()
        alTooltipData.clear()
        alDummyLatLng.clear()
        endLatLng = null
        startLatLng = null
        fromLatLng = null
        toLatLng = null
        currentIndex = 0
        endIndex = 0

        // Layers are cleared, map state is reset and the initial marker is redrawn only when a
        // vehicle marker existed.
        marker?.let {
            removeTripObject(it)
            marker = null

            clearMapLayers()

            resetMapState()

            drawInitialMarker()
        }
    }

    private fun showStartTripDialog(tooltipBean: TooltipBean?) {

        val dialogHelper: AlertDialog.Builder = va.a(this@SingleVehicleActivity)
        val dialogView =
            View.inflate(
                this,
                R.layout.lay_trip_classification_start,
                null,
            )
        dialogHelper.setView(dialogView)
        // Not cancelable, so only the cancel and start buttons close it.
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
            // With a null bean or null vehicle info, the start location keeps its layout default.
            tvStartLocation.text = it.location
        }

        // Button Click Listeners

        btnCancel.setOnClickListener {
            detailDialog?.dismiss()
        }

        btnStart.setOnClickListener {

            // The name is trimmed, so input made only of spaces counts as empty and is rejected.
            val tripName = etTripName.text.toString().trim()

            if (tripName.isEmpty()) {
                showToast(getString(R.string.please_enter_trip_name))
                return@setOnClickListener
            }
            lastAddress = tripName
            // startTrip runs only with vehicle info; otherwise the click only stores the name in
            // lastAddress.
            tooltipBean?.vehicleInfo?.let {
                startTrip(it)
            }
        }

        // Create Dialog

        val startDialog = dialogHelper.create()
        // Stored so the cancel button can reach the dialog after it is created.
        detailDialog = startDialog
        startDialog?.show()
    }

    private fun requestLocationPermission() {
        // The result comes back through the callback bound to locationPermissionLauncher, not
        // through this method.
        locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun showTripDetailDialog(item: TripClasiificationDetailItem) {

        val dialogHelper: AlertDialog.Builder = va.a(this@SingleVehicleActivity)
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
        // The distance is shown through its plain toString form, with no unit or formatting added.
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
}

/*
 * Shows one vehicle on a map and keeps its tooltip panel, status views, units and marker in step
 * with each tooltip update passed to updateTooltip. Depending on autoFollow and wasInitialized, an
 * update either redraws the marker at once or is queued in alTooltipData, and the marker is then
 * animated from the entry at currentIndex to the entry at endIndex. The queue, that index pair and
 * the autoFollow, autoUpdate and wasInitialized flags are shared state carried from one update to
 * the next, so the order in which updates arrive decides whether a segment animates or the newest
 * position is shown directly. Separate helpers handle the location-permission result, the blue
 * route polyline, the first marker and the bottom-sheet and button layout after a configuration
 * change.
 */
package welratec.trakzee.main

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import adapter.OptionsAdapter
import adapter.SummaryAdapter
import base.BaseMapActivity
import app.binding.SingleVehicleBinding
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.marutigpsindia.marutigpstrack.R
import dialog.AlertUtils
import dialog.OptionDialog
import app.list.SingleVehicleTooltipController
import app.list.TrackingViewModel
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.models.TooltipBean
import welratec.trakzee.models.TripWisePlaybackItem
import utils.Flags
import utils.IdleIconFactory
import java.util.Hashtable
import kotlin.math.roundToInt

/**
 * Implements the tooltip, option-dialog, click and two adapter item-click listener interfaces, so
 * the activity itself receives all of those callbacks.
 */
class SingleVehicleActivity : BaseMapActivity<SingleVehicleBinding>(),
    TrackingViewModel.TooltipListener, OptionDialog.Listener, View.OnClickListener,
    OptionsAdapter.ItemClickListener, SummaryAdapter.ItemClickListener {
    companion object {

        /**
         * A lateinit property has no default, so reading it before anything assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: SingleVehicleActivity

    }

    private lateinit var bsTooltip: BottomSheetBehavior<ViewGroup>
    /**
     * Queue of received tooltips that the animation walks through by index; updateTooltip appends
     * a new entry only when both the position and the received time have changed.
     */
    private lateinit var alTooltipData: ArrayList<TooltipBean>
    private var locationEnabled = false
    private lateinit var imageHelper: IdleIconFactory
    private lateinit var alDummyLatLng: ArrayList<LatLng>
    private var selectedTooltip: TooltipBean? = null
    /**
     * Start index of the segment being animated; segments run from alTooltipData[currentIndex] to
     * alTooltipData[endIndex].
     */
    private var currentIndex = 0
    /**
     * Raised from 0 to 1 before the first segment, so the first animation runs from queue entry 0
     * to entry 1.
     */
    private var endIndex = 0
    private var lastPosition: LatLng? = null

    private var pendingRequestCount = 0
    private var prePosition: LatLng?=null
    private var dataTimeText: String? = ""

    /**
     * UTC received time of the last queued tooltip; a repeated delivery with the same millis is
     * not queued a second time.
     */
    private var lastDataMillis: Long = 0
    private lateinit var customizeTooltip: SingleVehicleTooltipController
    /**
     * When true, updates go through the queue and animation path; when false, every update simply
     * redraws the marker at the new position.
     */
    private var autoFollow: Boolean = true
    /**
     * Cleared just before a segment animation starts; while it is false, updates on the animated
     * path are still queued, but no new segment starts.
     */
    private var autoUpdate: Boolean = true
    private var isInitialized: Boolean = false
    /**
     * While false, every update takes the branch that queues the tooltip, extends the route
     * polyline and replaces the marker.
     */
    private var wasInitialized: Boolean = false
    private var currentPosition: LatLng?=null
    private var vehicleType: String ?= null
    private var currentLatLng: LatLng? = null
    /**
     * One-shot flag: the first update that sees it copies the tooltip list from the tracking view
     * model and then clears it.
     */
    private var openFromWindow = false
    private var marker: Any? = null
    private var speedUnit: String = "Km/h"
    private var distanceUnit: String = ""
    private val playbackTripPathList = ArrayList<TripWisePlaybackItem.Trip.Path>()
    private var endLatLng: LatLng? = null
    private var playbackItem: TripWisePlaybackItem? = null
    private var currentTooltip: TooltipBean? = null
    private var lat = 0.0
    private var lng = 0.0
    private var vehicleNames = Hashtable<Long, String>()
    private var isTracking = false
    private lateinit var activityLauncher2: ActivityResultLauncher<Intent>

    private var lastAddress: String = ""


    private lateinit var backCallback: OnBackPressedCallback




    /**
     * On a grant, location updates start only if GPS is on, but the my-location layer and the idle
     * button icon depend on the permission alone. On a denial, the dialog's positive button opens
     * the app settings and its negative button does nothing.
     */
    private fun onLocationPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            if (isGpsEnabled()) {
                startLocationUpdates()
                locationEnabled = true
            }
            // Checks the permission again with hasLocationPermission instead of relying on
            // isGranted.
            setMyLocationEnabled(hasLocationPermission())
            if (hasLocationPermission()) {
                isTracking = true
                mBinding.layoutMapControls.ibIdle.setImageResource(R.drawable.ic_single_vehicle_location)
            }
        } else {
            AlertUtils.showConfirmDialog(this, getString(R.string.gps_location_permission), getString(R.string.you_must_enable_current_location_permission), getString(R.string.go_to_settings), getString(R.string.cancel), false, object: AlertUtils.ConfirmDialogListener {
                override fun onNegativeClick() {}
                override fun onPositiveClick() {
                    openAppSettings()
                }
            })
        }
    }

    private var lastDataReceivedMillis: Long? = null

    /**
     * Binds the tooltip to the controller first; if vehicleInfo is null, nothing else changes. Any
     * exception in the body is printed and shown as "Error in Tooltip", and hideProgress runs in
     * finally whether the update succeeded or not.
     */
    private fun updateTooltip(tooltip: TooltipBean) {
        try {
            customizeTooltip.bind(tooltip)
            tooltip.vehicleInfo?.let { vehicleInfo ->

                setStatusBackground(vehicleInfo.vehicleStatus)
                // The status match ignores case, so "Running" also shows the trip detail row.
                if (vehicleInfo.vehicleStatus.equals("running", true)) {
                    mBinding.tooltipLayout.llTripDetail.visibility = View.VISIBLE
                } else {
                    mBinding.tooltipLayout.llTripDetail.visibility = View.GONE
                }

                // The parking controls appear, and the parking icon is refreshed, only when the
                // status is "stop" in any case.
                if (vehicleInfo.vehicleStatus.equals("stop", true)) {
                    mBinding.layoutMapControls.layoutParking.visibility = View.VISIBLE
                    updateParkingIcon(vehicleInfo.vehicleId)
                } else {
                    mBinding.layoutMapControls.layoutParking.visibility = View.GONE
                }

                mBinding.tooltipLayout.tvVehicleName.text = vehicleInfo.vehicleName
                mBinding.tooltipLayout.tvVDate.text = vehicleInfo.dataReceivedTime
                mBinding.tooltipLayout.tvModeId.text = vehicleInfo.msgStatus
                mBinding.tooltipLayout.tvTripDuration.text = vehicleInfo.tripDuration
                mBinding.tooltipLayout.tvDistance.text =
                    vehicleInfo.tripDistance + " " + vehicleInfo.distanceUnit
                mBinding.tvSpeed.text=vehicleInfo.speed.toString()
                mBinding.tvDistanceUnit.text=vehicleInfo.speedUnit.toString()
                mBinding.tooltipLayout.ivModeIcon.setImageResource(IdleIconFactory.getSmallImageDrawable( vehicleInfo.modeId))
                loadCameraImage(vehicleInfo.vehicleImage)
                currentTooltip = tooltip
                lat = vehicleInfo.lat
                lng = vehicleInfo.lng

                speedUnit = vehicleInfo.speedUnit.toString()
                // Keeps the text before the first slash: "Km/h" becomes "Km". A unit with no slash
                // is kept whole.
                distanceUnit = speedUnit.split("/")[0]
                updateVehicleAngle(tooltip)

                if (openFromWindow) {
                    // With !!, a null view model or null list throws NullPointerException; the
                    // catch below reports it as the tooltip error.
                    val list = VTSApplication.getInstance().getTrackingViewModel()?.getTooltipList()!!
                    val tooltipBean = VTSApplication.getInstance().getTrackingViewModel()?.getSelectedTooltip()!!
                    addTooltipData(list, tooltipBean)
                    openFromWindow = false
                    dataTimeText = tooltip.vehicleInfo?.dataReceivedTime

                    // The time text is blanked while the vehicle-update layout in the bottom sheet
                    // is visible; every updateDataTime call in this method uses the same rule.
                    updateDataTime(if (mBinding.layoutBottomSheet.layoutVehicleUpdate.root.visibility== View.VISIBLE) ""
                             else tooltip.vehicleInfo?.dataReceivedTime)

                } else {
                   // drawInitialMarker does something only while no marker exists, so this branch
                   // draws just the first marker.
                   drawInitialMarker()
                }


                vehicleType=vehicleInfo.vehicleType

                if (autoFollow) {
                    if (wasInitialized) {
                        // Shifts the positions so prePosition holds the previous update's position
                        // and currentPosition holds this one's.
                        prePosition = currentPosition
                        currentPosition = vehicleInfo.position
                        if (prePosition != null) {
                            // The tooltip is queued only when both the position (LatLng compares
                            // by value) and the received millis differ. Otherwise, while fewer
                            // than two entries are queued, the icon and time are updated in place.
                            if (prePosition != currentPosition && lastDataMillis != vehicleInfo.dataReceivedMillisUtc) {
                                alTooltipData.add(tooltip)
                                lastDataMillis = vehicleInfo.dataReceivedMillisUtc
                            } else if (alTooltipData.size < 2) {

                                updateDataTime(if (mBinding.layoutBottomSheet.layoutVehicleUpdate.root.visibility== View.VISIBLE) ""
                                else tooltip.vehicleInfo?.dataReceivedTime)
                                dataTimeText = tooltip.vehicleInfo?.dataReceivedTime
                                updateMarkerIcon(tooltip)
                            }
                        } else {
                            // On the first update after initialisation there is no previous
                            // position, so the queue is seeded only if it is still empty.
                            if (alTooltipData.size == 0) {
                                lastDataMillis = vehicleInfo.dataReceivedMillisUtc
                                alTooltipData.add(tooltip)
                                updateMarkerIcon(tooltip)

                                updateDataTime(if (mBinding.layoutBottomSheet.layoutVehicleUpdate.root.visibility== View.VISIBLE) ""
                                else tooltip.vehicleInfo?.dataReceivedTime)
                                dataTimeText = tooltip.vehicleInfo?.dataReceivedTime
                            }
                        }

                        if (alTooltipData.size > 1 && autoUpdate) {
                            // A segment starts only when an entry exists at endIndex. Otherwise
                            // the newest tooltip is shown in place.
                            if (alTooltipData.size > endIndex) {
                                setTopMargin(0)

                                // With two queued entries and endIndex 0, the size check passes,
                                // endIndex becomes 1 and alTooltipData[1] exists to read.
                                if (endIndex == 0) endIndex++
                                val currentInfo =
                                    alTooltipData[currentIndex].vehicleInfo
                                val nextInfo =
                                    alTooltipData[endIndex].vehicleInfo


                                if (currentInfo != null && nextInfo != null) {
                                    alDummyLatLng = getMapHelper().getIntermediatePoints(
                                        currentInfo.position,
                                        nextInfo.position
                                    )

                                    // The gap between the two fixes' received times sets the
                                    // animation length, capped at 10 s: a 25,000 ms gap animates
                                    // in 10,000 ms and a 4,000 ms gap in 4,000 ms. A zero gap
                                    // gives a segmentDuration of 0, so neither branch below runs.
                                    val totalDurationMillis =
                                        nextInfo.dataReceivedMillisUtc - currentInfo.dataReceivedMillisUtc
                                    val maxDuration = 10_000L // 10 seconds
                                    val animationDuration =
                                        if (totalDurationMillis >= maxDuration) maxDuration else totalDurationMillis

                                    // The time is split evenly across the intermediate points. For
                                    // example, 10,000 ms over 50 points gives 200 ms per point.
                                    val segmentDuration = animationDuration / alDummyLatLng.size

                                    //if segment duration smaller than half of animation duration, update marker and time immediately
                                    if (segmentDuration < animationDuration / 2) {
                                        val nextTooltip = alTooltipData[endIndex]
                                        updateMarkerIcon(nextTooltip, true)
                                        updateDataTime(if (mBinding.layoutBottomSheet.layoutVehicleUpdate.root.visibility== View.VISIBLE) ""
                                        else tooltip.vehicleInfo?.dataReceivedTime)
                                        dataTimeText = tooltip.vehicleInfo?.dataReceivedTime
                                    }

                                    // Each point needs more than 1 ms before an animation starts.
                                    // For example, 3 ms over 5 points gives 0 ms, so nothing
                                    // moves.
                                    if (segmentDuration > 1) {
                                        if (isCameraFollowEnabled()) {
                                            // Falls back to (0, 0) as the camera start point when
                                            // the current entry has no position.
                                            val startPoint =
                                                alTooltipData[currentIndex].vehicleInfo?.position
                                                    ?: LatLng(0.0, 0.0)
                                            animateCamera(
                                                startPoint,
                                                d8.g_2.d(
                                                    alTooltipData[currentIndex].vehicleInfo?.position,
                                                    alTooltipData[endIndex].vehicleInfo?.position
                                                ).toFloat(),
                                                adjustZoom(15.6f)
                                            )
                                        }
                                        // Cleared before the move starts, so updates that arrive
                                        // during the animation only queue and do not start an
                                        // overlapping segment.
                                        autoUpdate = false
                                        animateVehicleMove(segmentDuration)
                                    }
                                }
                            } else {

                                updateDataTime(if (mBinding.layoutBottomSheet.layoutVehicleUpdate.root.visibility== View.VISIBLE) ""
                                else tooltip.vehicleInfo?.dataReceivedTime)
                                dataTimeText = tooltip.vehicleInfo?.dataReceivedTime

                                // Unlike the segment path, which passes true as the second
                                // argument, this call passes only the tooltip.
                                updateMarkerIcon(tooltip)
                            }
                        }
                    } else {
                        // First-run path: the tooltip is queued, the polyline is extended from
                        // lastPosition, and the marker is removed and re-added so its icon and
                        // angle match the current status.
                        alTooltipData.add(tooltip)
                        addRouteSegment(tooltip)
                        removeMarker(
                            marker
                        )

                        //default marker
                        marker = addMarker(
                            vehicleInfo.position,
                            imageHelper.getVehicleIcon(
                                vehicleInfo.vehicleType,
                                vehicleInfo.vehicleStatus
                            ),
                            0.5f,
                            0.5f,
                            if (Flags.isStaticIcon(vehicleInfo.vehicleType)) 0f else vehicleInfo.angle
                        )

                        updateDataTime(if (mBinding.layoutBottomSheet.layoutVehicleUpdate.root.visibility== View.VISIBLE) ""
                        else tooltip.vehicleInfo?.dataReceivedTime)
                        dataTimeText = tooltip.vehicleInfo?.dataReceivedTime

                        // The camera jumps to the vehicle, and currentLatLng is recorded, only
                        // while isDataLoaded returns false.
                        if (!isDataLoaded()) {
                            moveCamera(
                                vehicleInfo.position
                            )
                            currentLatLng = vehicleInfo.position
                        }
                    }
                } else {
                    // With follow mode off, each update redraws the marker at its new position
                    // without queuing or animating, and currentLatLng is left unchanged.
                    removeMarker(
                        marker
                    )

                    //default marker
                    marker = addMarker(
                        vehicleInfo.position,
                        imageHelper.getVehicleIcon(
                            vehicleInfo.vehicleType,
                            vehicleInfo.vehicleStatus
                        ),
                        0.5f,
                        0.5f,
                        if (Flags.isStaticIcon(vehicleInfo.vehicleType)) 0f else vehicleInfo.angle
                    )

                    updateDataTime(if (mBinding.layoutBottomSheet.layoutVehicleUpdate.root.visibility== View.VISIBLE) ""
                    else tooltip.vehicleInfo?.dataReceivedTime)
                    dataTimeText = tooltip.vehicleInfo?.dataReceivedTime

                    if (!isDataLoaded()) {
                        moveCamera(
                            vehicleInfo.position
                        )
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
            showError("Error in Tooltip")
        } finally {
            hideProgress()
        }
    }

    /**
     * Draws an 8-px blue line from the previously recorded position to this one and adds it to
     * getMarkers. The first call only records the position. A tooltip without vehicleInfo leaves
     * lastPosition unchanged.
     */
    private fun addRouteSegment(tooltip: TooltipBean) {
        val info = tooltip.vehicleInfo ?: return
        lastPosition?.let { prev ->
            getMarkers().add(
                addPolyline(
                    prev,
                    info.position,
                    Color.BLUE,
                    8
                )
            )
        }
        lastPosition = info.position
    }

    private fun postPanelLayout(newConfig: Configuration, panelTooltipDetail: View) {
        // Posted so that panelTooltipDetail.height is read after layout. At a density of 2.0,
        // extraMargin is 32 px and movePx is 8 px; with a 300-px panel, offsetY is 332 and the
        // map's bottom padding is 324.
        panelTooltipDetail.post {
            val extraMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics
            ).roundToInt()
            val movePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics
            ).roundToInt()



            // Both orientation branches currently apply the same sheet offset and map padding.
            when (newConfig.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    bsTooltip.z0(extraMargin + panelTooltipDetail.height)
                    val offsetY = extraMargin + panelTooltipDetail.height
                    // Posted a second time so the top padding uses the tooltip layout's measured
                    // height.
                    mBinding.tooltipLayout.root.post {
                        setMapPadding(
                            0,
                            mBinding.tooltipLayout.root.height,
                            0,
                            offsetY - movePx
                        )
                    }
                }

                else -> {
                    bsTooltip.z0(extraMargin + panelTooltipDetail.height)
                    val offsetY = extraMargin + panelTooltipDetail.height
                    mBinding.tooltipLayout.root.post {
                        setMapPadding(
                            0,
                            mBinding.tooltipLayout.root.height,
                            0,
                            offsetY - movePx
                        )
                    }
                }
            }

            // Increase margin for leftButton (first button)
            val leftBtnParams =
                mBinding.llFilterText.layoutParams as ConstraintLayout.LayoutParams
            val paddingLeft =
                resources.getDimension(R.dimen.tooltip_playback_button_margin).toInt()
            // setMargins takes left, top, right and bottom; only the bottom margin adds the value
            // from bsTooltip.g0() to the dimension.
            leftBtnParams.setMargins(
                0, 0, paddingLeft,
                paddingLeft + bsTooltip.g0()
            )
            // The params are reassigned so the view requests a new layout with the changed
            // margins.
            mBinding.llFilterText.layoutParams = leftBtnParams

            // Increase margin for playbackButton (second button)
            val rightBtnParams =
                mBinding.btnPlayback.layoutParams as ConstraintLayout.LayoutParams
            val paddingRight =
                resources.getDimension(R.dimen.tooltip_playback_button_margin).toInt()
            rightBtnParams.setMargins(
                paddingRight, 0, 0,
                paddingRight + bsTooltip.g0()
            )
            mBinding.btnPlayback.layoutParams = rightBtnParams
        }
    }

    /**
     * Reads currentTooltip, which updateTooltip sets before calling this. Once a marker exists,
     * this does nothing, so later updates never re-center the camera here.
     */
    private fun drawInitialMarker() {
        currentTooltip?.vehicleInfo?.let { info ->
            if (marker == null) {
                marker = addMarker(
                    info.position,
                    imageHelper.getVehicleIcon(info.vehicleType, info.vehicleStatus),
                    0.5f,
                    0.5f,
                    if (Flags.isStaticIcon(info.vehicleType)) 0f else info.angle
                )

                centerOnVehicle(
                    info.position, info.angle
                )
                currentLatLng = info.position
            }
        }
    }

    /**
     * Scrolls the sheet's content back to the top whenever the sheet collapses, so it opens at the
     * top the next time.
     */
    private inner class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                mBinding.layoutBottomSheet.scrollView.scrollTo(0, 0)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

}

/*
 * Plays a vehicle's recorded track on a map by moving its marker through interpolated points
 * between consecutive tooltip records. An Rx interval timer ticks on the main thread, takes one
 * point from alDummyLatLng per tick, draws a blue segment, rotates and repositions the marker, and
 * optionally follows it with the camera. When a segment's points run out, currentIndex and
 * nextIndex move forward, new points are computed and scheduleNextSegment receives a per-point
 * interval; after the last record, playback is marked finished. A bottom sheet shows the tooltip,
 * and toggleJobDetail swaps it for a job detail panel, updating the toolbar and options menu and
 * stopping the timer on the way back.
 */
package welratec.trakzee.main

import adapter.OptionsAdapter
import adapter.SummaryAdapter
import android.content.pm.PackageManager
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseMapActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.SphericalUtil
import com.marutigpsindia.marutigpstrack.R
import app.binding.SingleVehicleBinding
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Hashtable
import java.util.concurrent.TimeUnit
import location.LocationStatusHelper
import text.TextFormatter
import app.list.TrackingViewModel
import welratec.trakzee.models.TooltipBean
import welratec.trakzee.models.TripWisePlaybackItem
import util.Utility

class SingleVehicleActivity : BaseMapActivity<SingleVehicleBinding>(),
    TrackingViewModel.Listener, LocationStatusHelper.Listener, View.OnClickListener,
    OptionsAdapter.OnItemClickListener, SummaryAdapter.OnItemClickListener {

    companion object {
        /**
         * Lateinit, so reading it before it is assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: SingleVehicleActivity
    }

    /**
     * Index into alTooltipData of the record where the current segment starts; nextIndex is where
     * it ends.
     */
    private var currentIndex = 0
    /**
     * Point the marker is leaving on the current tick; paired with currentLatLng to draw the
     * segment and compute the heading.
     */
    private var startLatLng: LatLng? = null
    private var pendingRequestCount = 0
    private var detailDialog: AlertDialog? = null
    private var isAnimating = false
    /**
     * Set in onSubscribe, so it always holds the latest timer subscription and disposeTimer stops
     * that one.
     */
    private var disposable: Disposable? = null
    private var isZoomed = false
    private var vehicleId: Long? = null
    private var playbackItem: TripWisePlaybackItem? = null
    private lateinit var bsTooltip: BottomSheetBehavior<ViewGroup>
    private var currentTooltip: TooltipBean? = null
    private var isFirstUpdate = true
    private var mUnit: String? = ""
    private var isOptionMenuVisible = true
    /**
     * Data received time of the latest record reached in playback; toggleJobDetail(false) restores
     * the subtitle from it.
     */
    private var lastUpdatedTime: String = ""
    private var vehicleNames = Hashtable<Long, String>()

    /**
     * When the sheet collapses, its scroll view is reset to the top, so reopening shows the
     * content from the start.
     */
    private inner class TooltipSheetCallback : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                binding.panelCustomizeTooltip.nestedScrollView.scrollTo(0, 0)
            }
        }
    }

    // Moves the marker one interpolated point per tick and continues with the next tooltip segment
    private fun startSmoothMove(period: Long) {
        // The first tick fires at 0 ms and then every period ms; observeOn moves each onNext to
        // the main thread, where map and view calls are made.
        Observable.interval(0L, period, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {
                }

                override fun onNext(tick: Long) {
                    // An exception in one tick is printed and swallowed, so the interval keeps
                    // running for later ticks.
                    try {
                        if (alDummyLatLng.size > 0) {
                            // countSmooth is the cursor into alDummyLatLng; once it equals the
                            // size, ticks do nothing until a new list of points is assigned.
                            if (countSmooth < alDummyLatLng.size && vehicleMarker != null) {
                                startLatLng = currentLatLng
                                currentLatLng = alDummyLatLng[countSmooth]
                                if (currentLatLng != null && startLatLng != null) {
                                    tempPolyline?.let {
                                        removePolyline(it)
                                        clearPolylines()
                                        tempPolyline = null
                                    }
                                    // keep the drawn trail short
                                    if (alPolyline.size > 50) {
                                        clearPolylines()
                                    }
                                    alPolyline.add(addPolyline(startLatLng!!, currentLatLng!!, Color.BLUE, 8))
                                    alTrackLatLng.add(alDummyLatLng[countSmooth])
                                    lastLatLng = currentLatLng
                                    // The heading is recomputed only when the point actually
                                    // changed, so a repeated point keeps the previous bearing;
                                    // non-rotating vehicle types stay at 0.
                                    if (startLatLng != currentLatLng) {
                                        bearing = if (Utility.isNonRotatingType(vehicleType)) 0.0
                                        else SphericalUtil.computeHeading(startLatLng, currentLatLng)
                                    }
                                }
                                if (isAutoZoom()) {
                                    animateCamera(alDummyLatLng[countSmooth], bearing.toFloat(), getZoom(15.6f))
                                }
                                vehicleMarker?.let { marker ->
                                    val position = alDummyLatLng[countSmooth]
                                    val icon = imageHelper.getVehicleIcon(
                                        currentTooltip?.vehicleInfo?.vehicleType, "RUNNING"
                                    )
                                    // Marker rotation checks the type from currentTooltip, while
                                    // the bearing above checks vehicleType.
                                    updateMarker(
                                        marker, position, icon,
                                        if (Utility.isNonRotatingType(currentTooltip?.vehicleInfo?.vehicleType)) 0f
                                        else bearing.toFloat()
                                    )
                                }
                                countSmooth = countSmooth + 1
                                // Caps alTrackLatLng at 3000 points by dropping the oldest one on
                                // each tick beyond that.
                                if (alTrackLatLng.size > 3000) {
                                    alTrackLatLng.removeAt(0)
                                }
                                // The last interpolated point of this segment has just been shown.
                                if (countSmooth == alDummyLatLng.size) {
                                    // The camera snaps to the segment's end only if the user has
                                    // not moved the map.
                                    if (!isMapMoved) {
                                        moveCamera(alDummyLatLng[alDummyLatLng.size - 1])
                                    }
                                    alDummyLatLng.clear()
                                    var updatedTime = ""
                                    // Another segment exists when nextIndex + 1 is a valid index;
                                    // with 5 records, nextIndex 3 continues to segment 3→4, while
                                    // nextIndex 4 gives 5 > 5, false, and ends playback.
                                    if (alTooltipData.size > nextIndex + 1) {
                                        refreshPlaybackControls()
                                        currentIndex = nextIndex
                                        nextIndex = nextIndex + 1
                                        // If either record has no vehicleInfo, no new points are
                                        // computed, and since alDummyLatLng was cleared, later
                                        // ticks do nothing.
                                        alTooltipData[currentIndex].vehicleInfo?.let { fromInfo ->
                                            alTooltipData[nextIndex].vehicleInfo?.let { toInfo ->
                                                alDummyLatLng = mapHelper.getIntermediatePoints(
                                                    fromInfo.position, toInfo.position
                                                )
                                                updateTooltip(alTooltipData[nextIndex])
                                                // updatedTime is still empty here, so the subtitle
                                                // is cleared while the job detail panel is visible.
                                                setToolbarSubtitle(
                                                    if (binding.panelCustomizeTooltip.panelJobDetail.root.visibility != View.VISIBLE)
                                                        toInfo.dataReceivedTime
                                                    else updatedTime
                                                )
                                                lastUpdatedTime = toInfo.dataReceivedTime
                                                countSmooth = 0
                                                // Splits the real time between the two records
                                                // evenly over the points; records 60,000 ms apart
                                                // with 20 points give 3,000 ms per point.
                                                val interval = (toInfo.dataReceivedMillisUtc
                                                        - fromInfo.dataReceivedMillisUtc) / alDummyLatLng.size
                                                if (isAutoZoom()) {
                                                    animateCamera(
                                                        alTooltipData[currentIndex].vehicleInfo?.position
                                                            ?: LatLng(0.0, 0.0),
                                                        SphericalUtil.computeHeading(
                                                            alTooltipData[currentIndex].vehicleInfo?.position,
                                                            alTooltipData[nextIndex].vehicleInfo?.position
                                                        ).toFloat(),
                                                        getZoom(15.6f)
                                                    )
                                                }
                                                scheduleNextSegment(interval)
                                            }
                                        }
                                    } else {
                                        // The final record has been reached: indices move past it,
                                        // the last record is shown and the controls are refreshed.
                                        isPlaybackFinished = true
                                        currentIndex = nextIndex
                                        nextIndex = nextIndex + 1
                                        updateTooltip(alTooltipData[alTooltipData.size - 1])
                                        // The subtitle shows the last record's time only when the
                                        // job detail panel is hidden; otherwise it is set empty.
                                        if (binding.panelCustomizeTooltip.panelJobDetail.root.visibility != View.VISIBLE) {
                                            updatedTime = alTooltipData[alTooltipData.size - 1].vehicleInfo!!.dataReceivedTime
                                        }
                                        setToolbarSubtitle(updatedTime)
                                        lastUpdatedTime = alTooltipData[alTooltipData.size - 1].vehicleInfo!!.dataReceivedTime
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
     * Detects the package by looking it up; NameNotFoundException leaves the result false.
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

    private fun disposeTimer() {
        // The safe call makes this a no-op when no timer has started; disposing stops any further
        // ticks.
        disposable?.dispose()
    }

    /**
     * Hides the shimmer placeholder and shows the info panel.
     */
    private fun showVehicleInfoPanel() {
        binding.panelCustomizeTooltip.shimmerLayout.visibility = View.GONE
        binding.panelCustomizeTooltip.panelVehicleInfo.root.visibility = View.VISIBLE
        // Posted so the orientation adjustment runs after the panel has been laid out.
        binding.panelCustomizeTooltip.panelVehicleInfo.root.post {
            val configuration = resources.configuration
            val root = binding.panelCustomizeTooltip.panelVehicleInfo.root
            adjustPanelForOrientation(configuration, root)
        }
        binding.panelCustomizeTooltip.shimmerLayout.stopShimmer()
    }

    // Switches between the vehicle info panel and the job detail panel
    private fun toggleJobDetail(show: Boolean) {
        val slideFromLeft = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_from_left)
        val slideFromRight = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_from_right)
        // Showing collapses the sheet first, shrinks the handle to 13 dp and delays the panel swap
        // by 250 ms, giving the collapse time to run before the content changes.
        if (show) {
            bsTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
            // Converts dp to pixels for this screen; 13 dp at density 2.0 gives 26 px.
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources.displayMetrics)
            binding.panelCustomizeTooltip.viewHandle.layoutParams =
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
            binding.panelCustomizeTooltip.layTooltipContent.postDelayed({
                binding.panelCustomizeTooltip.layTooltipContent.clearAnimation()
                binding.panelCustomizeTooltip.layTooltipContent.visibility = View.INVISIBLE
                binding.panelCustomizeTooltip.panelJobDetail.root.startAnimation(slideFromRight)
                binding.panelCustomizeTooltip.panelJobDetail.root.visibility = View.VISIBLE
                binding.panelCustomizeTooltip.layActions.visibility = View.GONE
                setToolbarTitle(TextFormatter.format(getString(R.string.job_detail)))
                setToolbarSubtitle("")
            }, 250L)
            // Set at once, while the panel swap itself happens after the delay.
            isOptionMenuVisible = false
        } else {
            // Leaving the job detail disposes the playback timer, so marker movement stops here.
            disposeTimer()
            // Restores the 24 dp handle height used with the tooltip content.
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics)
            binding.panelCustomizeTooltip.viewHandle.layoutParams =
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
            binding.panelCustomizeTooltip.panelJobDetail.root.clearAnimation()
            binding.panelCustomizeTooltip.panelJobDetail.root.visibility = View.GONE
            binding.panelCustomizeTooltip.layTooltipContent.startAnimation(slideFromLeft)
            binding.panelCustomizeTooltip.layTooltipContent.visibility = View.VISIBLE
            binding.panelCustomizeTooltip.layActions.visibility = View.VISIBLE
            // The title and subtitle come back from the current tooltip; the record's own time is
            // used when lastUpdatedTime is empty.
            currentTooltip?.vehicleInfo?.let { vehicleInfo ->
                setToolbarTitle(vehicleInfo.vehicleName!!)
                setToolbarSubtitle(
                    if (lastUpdatedTime.isNullOrEmpty()) vehicleInfo.dataReceivedTime else lastUpdatedTime
                )
            }
            isOptionMenuVisible = true
        }
        // Asks the activity to rebuild its options menu after isOptionMenuVisible changed.
        invalidateOptionsMenu()
    }
}

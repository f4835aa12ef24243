/*
 * Drives a map screen for one vehicle: it asks for location permission, starts a trip through the
 * API, loads trip playback for the chosen date range and formats distances in the user's unit.
 * Network calls report back through ApiCallback.onResponse, which updates shared fields such as
 * tripWisePlaybackItem, playbackTripPathList and visitedCount that later steps read. Periodic work
 * runs through a tooltip subscription and a TimerViewModel whose ticks go to onTimerTick.
 * mTooltipViewModel and mTimerViewModel are lateinit, so they must be assigned before
 * startTooltipTimer or observeTimer runs.
 */
package welratec.trakzee.main

import android.Manifest
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.marutigpsindia.marutigpstrack.R
import tooltip.TooltipViewModel
import mj.ConfirmDialog
import mj.SelectionDialog
import of.OptionsAdapter
import of.SummaryAdapter
import pf.ApiCallback
import pf.BaseMapActivity
import app.api.ApiResponse
import app.binding.SingleVehicleBinding
import welratec.trakzee.models.TooltipBean
import welratec.trakzee.models.TripWisePlaybackItem
import welratec.trakzee.models.VehicleInfo
import wf.AppConfig
import wf.DateFormatter
import app.list.TrackingViewModel
import app.timer.TimerViewModel
import java.util.Collections
import java.util.Hashtable
import java.util.concurrent.TimeUnit

/**
 * The activity implements the dialog, adapter and tracking listener interfaces, so it can pass
 * itself as the callback for each of them.
 */
class SingleVehicleActivity : BaseMapActivity<SingleVehicleBinding>(), TrackingViewModel.Listener,
    SelectionDialog.Listener, View.OnClickListener,
    OptionsAdapter.Listener, SummaryAdapter.Listener {

    private lateinit var mTooltipViewModel: TooltipViewModel
    private var locationEnabled = false
    /**
     * Sent as an argument to getClassifyTripStatus; none of the code here changes it from 0.
     */
    private var pendingRequestCount = 0
    private var visitedCount = 0
    private var detailDialog: AlertDialog? = null
    private var alertDialog: AlertDialog? = null
    private var isTracking = false
    private var lastDataReceivedMillis: Long? = null
    private var selectedTooltip: TooltipBean? = null
    private var vehicleId = 0
    private lateinit var tripWisePlaybackItem: TripWisePlaybackItem
    private lateinit var mTimerViewModel: TimerViewModel
    /**
     * Holds the path points of every loaded trip in one flat list, cleared and refilled on each
     * playback load.
     */
    private var playbackTripPathList = ArrayList<Any>()
    /**
     * Starts empty, and calculateDistance treats an empty or unrecognised value as nautical miles.
     */
    private var distanceUnit: String = ""
    private var lastAddress: String = ""
    private var vehicleNames = Hashtable<Long, String>()

    companion object {
        // Reading this before it is assigned throws UninitializedPropertyAccessException.
        lateinit var instance: SingleVehicleActivity
    }

    private inner class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Scrolling the card back to the top on collapse means the next expansion starts at
            // its first line.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                binding.reusableBottomSheetLayout.responseCard.scrollTo(0, 0)
            }
        }
    }

    private fun requestLocationPermission2() {
        // Without the permission, only the confirmation dialog is shown; the map layer and loading
        // state are left for the permission callback.
        if (!AppConfig.hasPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)))
        {
            val title = getString(R.string.gps_location_permission)
            val message = getString(R.string.you_must_enable_current_location_permission)
            val positiveText = getString(R.string.allow)
            // Confirming asks for the permission; its answer comes to onLocationPermissionResult.
            ConfirmDialog.showConfirmationDialog(this, title, message, positiveText, true, object : ConfirmDialog.Listener
            {
                override fun onConfirm()
                {
                    requestLocationPermission()
                }
            });
        }
        else
        {
            // With the permission already granted, the my-location layer is turned on at once,
            // while loading and locationEnabled are set only if GPS is also on.
            setMyLocationEnabled(hasLocationPermission());
            if (isGpsEnabled())
            {
                showLoading();
                locationEnabled = true;
            }
        }
    }

    private fun dismissDialog(detailDialog: AlertDialog, view: View){
        detailDialog.dismiss()
    }

    // Converts meters to the selected unit; nautical miles when the unit is neither km nor miles
    private fun calculateDistance(end_latlng: LatLng, start_latlng: LatLng): Double {
        val dis = d8.g_2.c(end_latlng, start_latlng)
        val divisor: Double
        // For example, a raw distance of 5000 gives 5.0 for "km", about 3.107 for "miles" and
        // about 2.70 otherwise; the unit match ignores case.
        if (distanceUnit.equals("km", ignoreCase = true)) {
            divisor = 1000.0
        } else {
            if (!distanceUnit.equals("miles", ignoreCase = true)) {
                return dis * 0.000539957
            }
            divisor = 1609.34
        }
        // The result passes through Float, so km and mile values keep only float precision, while
        // the nautical branch returns the full Double.
        return (dis / divisor).toFloat().toDouble()
    }

    private fun startTrip(mInfo : VehicleInfo) {
        // When offline, no request is sent and only the no-internet message is shown.
        if (isInternetAvailable()) {
            showLoading()
            apiService.getClassifyTripStatus(mInfo.imeiNo, pendingRequestCount, mInfo.location, lastAddress, sessionHelper.userId, mInfo.vehicleId)
                .H(yb.a_2.b())
                .y(ib.a_2.a())
                .b(object :
                    ApiCallback<ApiResponse<w7.o_2>>(this@SingleVehicleActivity) {

                    override fun onResponse(apiResponse: ApiResponse<w7.o_2>) {
                        if (apiResponse.isSuccess) {
                            // On success the counters are reset and the detail dialog is closed
                            // before the confirmation message appears.
                            upcomingCount = 0
                            detailDialog?.dismiss()
                            val json: w7.o_2? = apiResponse.data
                            if (json != null) {
                                // visitedCount changes only when the response carries data; a
                                // successful response with no data leaves it as it was.
                                visitedCount = json.P("trip_id").f()
                            }
                            showMessage(getString(R.string.trip_started_successfully))
                        } else {
                            showMessage(apiResponse.message)
                        }
                    }
                })
        } else {
            showNoInternetMessage()
        }
    }

    private fun loadTripPlayback() {
        // Calendar field 13 is the second
        calendar[13] = 0
        showLoading()
        // The replay covers the range from DateFormatter's start date to its end date, both in
        // epoch milliseconds.
        apiService.getReplay(
            sessionHelper.userId,
            vehicleId,
            sessionHelper.companyId,
            DateFormatter.getStartDate().timeInMillis,
            DateFormatter.getEndDate().timeInMillis,
            "NO"
        ).H(yb.a_2.c())
            .y(ib.a_2.a())
            .b(object :
                ApiCallback<ApiResponse<TripWisePlaybackItem>>(this@SingleVehicleActivity) {
                override fun onResponse(response: ApiResponse<TripWisePlaybackItem>) {
                    try {
                        // A response without data leaves the previous playback and path list
                        // untouched.
                        if (response.data != null) {
                            val item = response.data
                            if (item != null) {
                                tripWisePlaybackItem = item
                            }
                            // The flat path list follows the order in which trips arrived; the
                            // later sort reorders only the trips list.
                            playbackTripPathList.clear()
                            for (mTrip in tripWisePlaybackItem.trips) {
                                for (path in mTrip.path) {
                                    playbackTripPathList.add(path)
                                }
                            }
                            // Trips are sorted by ascending startMillis, and the screen is
                            // refreshed only when at least one path point was loaded.
                            if (playbackTripPathList.size > 0) {
                                Collections.sort(tripWisePlaybackItem.trips) { o1: TripWisePlaybackItem.Trip, o2: TripWisePlaybackItem.Trip ->
                                    o1.startMillis.compareTo(o2.startMillis)
                                }
                                refreshVehicleData()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception during parsing is printed and swallowed, so the screen
                        // keeps its earlier state.
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun startTooltipTimer() {
        try {
            gb.e_2.v(0L, 5L, TimeUnit.MINUTES)
                .H(yb.a_2.b())
                .y(ib.a_2.a())
                .b(object : gb.g_2<Long> {

                    override fun a() {

                    }

                    override fun f(t: Long) {
                        // Job details are requested only while the network is available; an
                        // offline tick does nothing.
                        if (isInternetAvailable()) {
                            mTooltipViewModel.loadJobDetail(vehicleId)
                        }
                    }

                    override fun c(d: jb.b_2) {
                        // The object passed to this callback is kept in mapHelper.
                        mapHelper = d
                    }

                    override fun d(e: Throwable) {

                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Joins the ids whose key divides the given value taken in milliseconds
    private fun buildCategoryIds(position: Long): String {
        val categoryIds = StringBuilder()
        // A position of 0 returns an empty string without scanning the table.
        if (position != 0L) {
            var delimiter = ""
            // Output order follows the Hashtable's iteration order, not the order in which keys
            // were inserted.
            for ((key, value) in vehicleNames) {
                // For example, with position 3 the value is 3000, so keys 1000 and 1500 match and
                // key 7000 does not.
                if (1000 * position % key == 0L) {
                    categoryIds.append(delimiter).append(value)
                    delimiter = ","
                }
            }
        }
        return categoryIds.toString()
    }

    private fun observeTimer() {
        ViewModelProvider(this)[TimerViewModel::class.java].timer.observe(this) {
            onTimerTick(it)
        }
        // mTimerViewModel must already be assigned, or this call throws; ticks arrive through the
        // LiveData observed above.
        mTimerViewModel.startTimer(0L, 10000L)
    }
}

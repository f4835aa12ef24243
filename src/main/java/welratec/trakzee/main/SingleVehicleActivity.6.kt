/*
 * Shows one vehicle on a map with a bottom-sheet tooltip panel and an options menu. The vehicle
 * comes from a LiveTrackingModel passed in the launching intent, and the activity registers itself
 * as listener on the shared tracking view model. Tooltip widget callbacks open the immobilize,
 * door, boot and camera screens, and the playback button opens a date filter whose result goes to
 * onDateFilterResult. State such as vehicleId, mTooltipViewModel and customizeTooltip is shared
 * across methods, so initBottomSheet must run before init, and init before setupOptionMenu.
 */
package welratec.trakzee.main

import ui.adapters.OptionMenuAdapter
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.a0_2
import androidx.lifecycle.ViewModelProvider
import base.BaseMapActivity
import base.Resource
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.marutigpsindia.marutigpstrack.R
import app.binding.SingleVehicleBinding
import icon.IdleIconFactory
import java.util.Hashtable
import java.util.Locale
import options.OptionsAdapter
import options.SummaryAdapter
import timer.TimerHelper
import app.list.SingleVehicleTooltipController
import app.list.TrackingViewModel
import welratec.trakzee.extra.AttachmentHolder
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.main.livecamera.dashcam.DashCamRecordActivity
import welratec.trakzee.main.livecamera.dashcam.DashCamSnapshotActivity
import welratec.trakzee.main.livecamera.dashcam.DashCamVideoActivity
import welratec.trakzee.main.livecamera.mdvr.LiveVideoPortraitActivity
import welratec.trakzee.main.livecamera.mdvr.LiveVideoSnapshotActivity
import welratec.trakzee.models.LiveTrackingModel
import welratec.trakzee.models.TooltipBean
import welratec.trakzee.models.TripWisePlaybackItem
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import tooltip.TooltipViewModel

/**
 * Implements the tracking, timer, click, option and summary listener interfaces, so callbacks from
 * those sources are all routed into this one activity.
 */
class SingleVehicleActivity : BaseMapActivity<SingleVehicleBinding>(),
    TrackingViewModel.TrackingListener, TimerHelper.TimerListener, View.OnClickListener,
    OptionsAdapter.OptionClickListener, SummaryAdapter.SummaryClickListener {
    companion object {
        /**
         * lateinit, so reading it before any assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: SingleVehicleActivity
    }

    private var endIndex = 0

    /**
     * Created empty in init, together with latLngList; reading either one before init runs throws.
     */
    private lateinit var tooltipDataList: ArrayList<TooltipBean>

    private lateinit var latLngList: ArrayList<LatLng>

    private var vehicleType: String? = null

    private var vehicleNumber: String? = null

    /**
     * Set from the openFromWindow intent extra; it stays false when the intent or the extra is
     * missing.
     */
    private var openFromWindow: Boolean = false

    /**
     * Starting coordinates copied from the passed model; both stay 0.0 when no model was passed.
     */
    private var lat = 0.0

    private var lng = 0.0

    /**
     * Obtained in init through ViewModelProvider, so it is scoped to this activity;
     * setupOptionMenu and the camera and tooltip callbacks all depend on it.
     */
    private lateinit var mTooltipViewModel: TooltipViewModel

    private var currentIndex = 0

    private var markerIndex = 0

    private var dialog: androidx.appcompat.app.c_2? = null

    /**
     * Assigned only in initBottomSheet, and init attaches every widget callback to it, so
     * initBottomSheet has to run first.
     */
    private lateinit var customizeTooltip: SingleVehicleTooltipController

    private var initialized = false

    private var lastTimestamp: Long? = null

    private var timerHelper: TimerHelper? = null

    private var lastTooltip: TooltipBean? = null

    /**
     * Stays 0 when no model was passed; the autoFollow rule in init treats 0 as meaning no
     * vehicle.
     */
    private var vehicleId = 0

    private var playbackItem: TripWisePlaybackItem? = null

    private lateinit var imageHelper: IdleIconFactory

    /**
     * Created empty in init, like prevAngleMap; Hashtable rejects null keys and null values, so
     * callers must not store null in either one.
     */
    private lateinit var lastLatLngMap: Hashtable<Int, LatLng>
    private lateinit var prevAngleMap: Hashtable<Int, Float>

    private var marker: Any? = null

    private lateinit var bsTooltip: BottomSheetBehavior<ViewGroup>
    private var currentTooltip: TooltipBean? = null

    private var wasInitialized = false

    private val pathPoints: ArrayList<LatLng>? = ArrayList()

    /**
     * Defaults to true and is recomputed only when init receives a model.
     */
    private var autoFollow = true

    /**
     * Starts at -1 and is forwarded unchanged as the datePosition extra to the date filter.
     */
    private var datePosition: Int = -1

    private var lastAddress = ""

    private var addressCache = Hashtable<Long, String>()

    /**
     * Registered while the field is initialised, which satisfies the rule that result launchers be
     * registered before the activity reaches STARTED; every result is passed to
     * onDateFilterResult.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onDateFilterResult(result)
        }

    /**
     * Inner class, so it can reach the activity's binding.
     */
    private inner class TooltipSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                // Scrolls the tooltip back to the top whenever the sheet collapses, so the next
                // expansion starts from the first item.
                binding.panelCustomizeTooltip.scrollTooltip.scrollTo(0, 0)
            }
        }
    }

    /**
     * Builds the tooltip controller and the bottom-sheet behaviour over the same panel, then shows
     * the shimmer placeholder until tooltip data arrives.
     */
    private fun initBottomSheet() {
        customizeTooltip = SingleVehicleTooltipController(this, binding.panelCustomizeTooltip)

        // BottomSheetBehavior.from throws IllegalArgumentException if the panel's layout params do
        // not carry a BottomSheetBehavior.
        bsTooltip = BottomSheetBehavior.from(binding.panelCustomizeTooltip.panelTrackingTooltip)
        bsTooltip.S(TooltipSheetCallback())
        showShimmerPlaceholder()
        a0_2.E0(binding.panelCustomizeTooltip.layoutTooltipDetail.rvTooltipWidgets, false)
        a0_2.E0(binding.panelCustomizeTooltip.layoutTooltipDetail.rvTooltipDetails, false)
    }

    /**
     * Swaps the detail layout for the shimmer panel, then queues postPanelLayout on the main
     * thread so it runs after the visibility change has been applied.
     */
    private fun showShimmerPlaceholder() {
        binding.panelCustomizeTooltip.layoutTooltipDetail.root.setVisibility(View.GONE)
        binding.panelCustomizeTooltip.panelShimmer.setVisibility(View.VISIBLE)
        binding.panelCustomizeTooltip.panelShimmer.post {
            postPanelLayout(resources.configuration, binding.panelCustomizeTooltip.panelShimmer)
        }
    }

    /**
     * Reads mTooltipViewModel and vehicleId, so it only works after init has set them; the
     * observer is registered before the load is requested.
     */
    private fun setupOptionMenu() {
        val adMoreMenu = OptionMenuAdapter(this)
        binding.layoutMoreMenu.rvMoreMenu.setAdapter(adMoreMenu)
        adMoreMenu.setItemClickListener { _, data ->
            onOptionMenuItemSelected(data)
        }
        mTooltipViewModel.getVehicleOptions().observe(
            this
        ) { result ->
            when (result) {

                is Resource.Success -> {
                    // Stores the loaded options item in the view model; the camera callback later
                    // reads the selected option through getSelectedVehicleOption.
                    mTooltipViewModel.setVehicleOptionItem(result.data)
                    adMoreMenu.setData(result.data.options)

                }

                is Resource.Failure -> {
                    // On failure the menu keeps whatever data it already had, and only the error
                    // is shown.
                    showError(result.error)


                }
            }
        }
        mTooltipViewModel.loadVehicleMoreOptions(vehicleId)

    }

    private fun init() {
        mTooltipViewModel = ViewModelProvider(this).get(TooltipViewModel::class.java)
        setHomeEnabled(true)
        // The safe call plus the elvis operator give false when there is no intent or no extra.
        openFromWindow = intent?.getBooleanExtra("openFromWindow", false) ?: false
        (intent?.getSerializableExtra("openTooltipModel") as? LiveTrackingModel)?.let { model ->
            setVehicleNumberTitle(model.vehicleNumber)
            // This block runs only when the openTooltipModel extra is a LiveTrackingModel;
            // otherwise vehicleId stays 0, lat and lng stay 0.0 and autoFollow stays true.
            setStatusBackground(model.vehicleStatus)
            initialized = model.isExpire
            vehicleId = model.vehicleId
            setTitle(model.vehicleNumber)
            vehicleType = model.vehicleType
            vehicleNumber = model.vehicleNumber
            wasInitialized = dialogHelper.isTrackingEnabled()
            wasInitialized = true
            lat = model.lat
            lng = model.lon
            // Example: with vehicleId 25, a selected id of 25 gives false, while a selected id of
            // 7 or a missing tracking model (null != 25) gives true; vehicleId 0 always gives
            // false.
            autoFollow = vehicleId != 0 &&
                VTSApplication.instance.trackingViewModel?.selectedVehicleId != vehicleId


        }
        imageHelper = IdleIconFactory(this)
        lastLatLngMap = Hashtable()
        prevAngleMap = Hashtable()
        tooltipDataList = arrayListOf()
        latLngList = ArrayList()
        // The safe call means no listener is registered when the application has no tracking view
        // model.
        VTSApplication.instance.trackingViewModel?.setListener(this)
        // Sends the current from and to range and datePosition to the date filter; its result
        // comes back through activityLauncher.
        binding.btnPlayback.setOnClickListener {
            logTooltipEvent("tooltip", "tooltip_playback")
            activityLauncher.launch(Intent(this, ReportDateDialogFilter::class.java)
                .putExtra("from", getFromDate().getTime().getTime())
                .putExtra("to", getToDate().getTime().getTime())
                .putExtra("playbackDateRange", true)
                .putExtra("isFromSingleVehicle", true)
                .putExtra("showTime", true)
                .putExtra("showInterval", false)
                .putExtra("datePosition", datePosition)
            )
        }

        customizeTooltip.setImmobilizeCallback {
            // Lowercasing with Locale.ENGLISH keeps the match independent of the device locale, so
            // "ON" matches "on"; any other value, including an empty one, hides the panel.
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

        // Does nothing without a selected tooltip that has vehicleInfo; the vehicleId extra comes
        // from the activity field, and imeiNo is sent as a String.
        customizeTooltip.setImmobilizeInfoCallback { widgetData ->
            logTooltipEvent("tooltip_detail_widget", "tooltip_immobilize_widget")
            getSelectedTooltip()?.vehicleInfo?.let { selectedTooltip ->
                if (isOnline()) {
                    startActivity(
                        Intent(
                            this,
                            ImmobilizeActivity::class.java
                        )
                            .putExtra(
                                "vehicleId",
                                vehicleId
                            )
                            .putExtra("imeiNo", selectedTooltip.imeiNo.toString())
                            .putExtra("vehicleNumber", selectedTooltip.vehicleName)
                            .putExtra("isImmobilize", true)
                            .putExtra("isSecurity", false)
                    )
                } else {
                    showUnavailableMessage()
                }
            }
        }


        // Same online check as the immobilize callback, but vehicleId and imeiNo are taken from
        // the tooltip's own vehicleInfo, and imeiNo is passed without conversion.
        customizeTooltip.setDoorCallback { widgetData ->
            logTooltipEvent("tooltip_detail_widget", "tooltip_door_widget")
            getSelectedTooltip()?.vehicleInfo?.let { selectedTooltip ->
                if (isOnline()) {
                    startActivity(
                        Intent(
                            this,
                            DoorActivity::class.java
                        )
                            .putExtra(
                                "vehicleId",
                                selectedTooltip.vehicleId
                            )
                            .putExtra("imeiNo", selectedTooltip.imeiNo)
                            .putExtra("vehicleNumber", selectedTooltip.vehicleName)
                    )
                } else {
                    showUnavailableMessage()
                }
            }
        }


        // Opens BootActivity with the activity's vehicleId and the flag isBoot set to true; it
        // shows the unavailable message when offline.
        customizeTooltip.setBootCallback { widgetData ->
            logTooltipEvent("tooltip_detail_widget", "tooltip_boot_widget")
            getSelectedTooltip()?.vehicleInfo?.let { selectedTooltip ->
                if (isOnline()) {
                    startActivity(
                        Intent(
                            this,
                            BootActivity::class.java
                        )
                            .putExtra(
                                "vehicleId",
                                vehicleId
                            )
                            .putExtra("imeiNo", selectedTooltip.imeiNo.toString())
                            .putExtra("vehicleNumber", selectedTooltip.vehicleName)
                            .putExtra("isBoot", true)
                    )
                } else {
                    showUnavailableMessage()
                }
            }
        }

        // Needs videoData on the selected option; without it nothing happens, not even the offline
        // message.
        customizeTooltip.setCameraCallback { optionId ->
            val model = mTooltipViewModel.getSelectedVehicleOption()
            model.videoData?.let { videoData ->
                if (isOnline()) {
                    val cameraFeatureIds = mutableListOf<Int>()
                    // The list is split on commas, so "1,2" gives [1, 2]. A null list gives no
                    // ids, parts are trimmed, and blank or non-numeric parts are skipped.
                    val items = videoData.cameraFeatureIds?.split(",").orEmpty()
                    for (i in items) {
                        i.trim().toIntOrNull()?.let { cameraFeatureIds.add(it) }
                    }
                    val cameraTypeValue = videoData.cameraTypeName
                        .replace(" ", "")

                    // Camera types other than MDVR and DASHCAM fall through silently without
                    // opening anything.
                    if (cameraTypeValue == AttachmentHolder.CameraType.MDVR.value ||
                        cameraTypeValue == AttachmentHolder.CameraType.DASHCAM.value
                    ) {

                        getSelectedTooltip()?.vehicleInfo?.let { selectedTooltip ->
                            val intent: Intent? = when (optionId) {
                                // Option ids 4109 and 4112 open the live video screen for the
                                // camera type, and 4110 and 4113 open the snapshot screen.
                                4109, 4112 -> {
                                    when (cameraTypeValue) {
                                        AttachmentHolder.CameraType.MDVR.value ->
                                            Intent(
                                                this,
                                                LiveVideoPortraitActivity::class.java
                                            ).putExtra("toolTipModel", mTooltipViewModel.getSelectedVehicleOption())

                                        AttachmentHolder.CameraType.DASHCAM.value ->
                                            Intent(
                                                this,
                                                DashCamVideoActivity::class.java
                                            ).putExtra("toolTipModel", mTooltipViewModel.getSelectedVehicleOption())

                                        else -> null
                                    }
                                }
                                4110, 4113 -> {
                                    when (cameraTypeValue) {
                                        AttachmentHolder.CameraType.MDVR.value ->
                                            Intent(
                                                this,
                                                LiveVideoSnapshotActivity::class.java
                                            ).putExtra("toolTipModel", mTooltipViewModel.getSelectedVehicleOption())

                                        AttachmentHolder.CameraType.DASHCAM.value ->
                                            Intent(
                                                this,
                                                DashCamSnapshotActivity::class.java
                                            ).putExtra("toolTipModel", mTooltipViewModel.getSelectedVehicleOption())

                                        else -> null
                                    }
                                }
                                // 4111 maps only for DASHCAM; for MDVR it yields null, so nothing
                                // is launched.
                                4111 -> {
                                    when (cameraTypeValue) {
                                        AttachmentHolder.CameraType.DASHCAM.value ->
                                            Intent(
                                                this,
                                                DashCamRecordActivity::class.java
                                            ).putExtra("toolTipModel", mTooltipViewModel.getSelectedVehicleOption())

                                        else -> null
                                    }
                                }
                                else -> null
                            }
                            // A null intent launches nothing; otherwise vehicleId and imeiNo are
                            // added on top of the toolTipModel extra.
                            intent?.apply {
                                putExtra("vehicleId", selectedTooltip.vehicleId)
                                putExtra("imeiNo", selectedTooltip.imeiNo)
                                startActivity(this)
                            }
                        }
                    }
                } else {
                    showUnavailableMessage()
                }
            }

        }
        // When the clicked tooltip has vehicleInfo, sends the "Off" command for that vehicle and
        // then refreshes the vehicle data; without vehicleInfo it does nothing.
        customizeTooltip.setTooltipClickCallback {
            it.vehicleInfo?.let { vehicleInfo ->
                mTooltipViewModel.sendCommand(
                    vehicleInfo.vehicleId,
                    vehicleInfo.imeiNo,
                    "Off"
                )
                refreshVehicleData()
            }
        }

    }

    /**
     * A null time does nothing; a non-null time invokes the timer helper's onFinish, and only when
     * both timerHelper and onFinish are set.
     */
    private fun onTimerTick(time: Long?) {
        time?.let {
            timerHelper?.onFinish?.invoke()
        }
    }
}

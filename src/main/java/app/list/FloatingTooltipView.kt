package app.list

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import app.binding.LayFloatingTooltipBinding
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.main.SingleVehicleActivity
import welratec.trakzee.models.LiveTrackingModel
import welratec.trakzee.models.TooltipBean

/**
 * The followed vehicle's tooltip floating over the app's and other apps' screens (an application
 * overlay): its name, status, speed and place. A tap opens its single-vehicle screen; closing it
 * stops following the vehicle.
 */
class FloatingTooltipView(private val context: Context) {

    /** Told when the overlay takes up another vehicle. */
    interface Listener {
        fun onTooltipUpdated(tooltip: TooltipBean?)
    }

    var listener: Listener? = null

    /** The shown vehicle's id, 0 while none is shown. */
    var vehicleId = 0
        private set

    private var tooltip: TooltipBean? = null
    private var shown = false
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val binding = LayFloatingTooltipBinding.inflate(LayoutInflater.from(context))

    init {
        binding.root.setOnClickListener { openVehicle() }
        binding.btnFloatingClose.setOnClickListener { close() }
    }

    /** Shows the tooltip's vehicle; the app-wide tracker follows it with the fixes gathered so far. */
    fun setTooltipData(tooltip: TooltipBean?, list: ArrayList<TooltipBean>) {
        val info = tooltip?.vehicleInfo
        val changed = (info?.vehicleId ?: 0) != vehicleId
        this.tooltip = tooltip
        vehicleId = info?.vehicleId ?: 0
        VTSApplication.instance.trackingViewModel?.setTooltipData(tooltip, list)
        binding.tvFloatingName.text = info?.vehicleName
        binding.tvFloatingStatus.text = info?.vehicleStatus
        binding.tvFloatingSpeed.text = info?.let { "${it.speed} ${it.speedUnit}" }
        binding.tvFloatingLocation.text = info?.location
        if (vehicleId != 0 && !shown) {
            windowManager.addView(binding.root, WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
            ).apply { gravity = Gravity.TOP or Gravity.END })
            shown = true
        }
        if (changed) listener?.onTooltipUpdated(tooltip)
    }

    /** Removes the overlay; the tracker follows no vehicle any more. */
    fun close() {
        if (shown) windowManager.removeView(binding.root)
        shown = false
        setTooltipData(null, ArrayList())
    }

    private fun openVehicle() {
        val info = tooltip?.vehicleInfo ?: return
        context.startActivity(Intent(context, SingleVehicleActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("openFromWindow", true)
            .putExtra("openTooltipModel", LiveTrackingModel(info.vehicleName, info.vehicleId, info.lat, info.lng,
                info.dataReceivedTime, info.vehicleType, info.vehicleStatus)))
    }
}

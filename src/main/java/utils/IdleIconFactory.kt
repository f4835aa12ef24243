package utils

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.marutigpsindia.marutigpstrack.R

/** The icons and pictures the lists show. */
class IdleIconFactory(private val context: Context) {

    /** The icon of a screen in the drawers. */
    @DrawableRes
    fun getIcon(screenId: String?): Int = R.drawable.ic_drawer_screen

    /** The icon and text of an on/off status of a reading (such as "ac" or "ignition"): on green, else grey. */
    fun getStatusData(key: String, value: String): Pair<Int, String> =
        (if (value.equals("ON", ignoreCase = true)) R.drawable.ic_status_on else R.drawable.ic_status_off) to value
    /** The icon of a vehicle's status (running, idle, stop; other statuses grey), one for every type. */
    @DrawableRes
    fun getIcon(vehicleType: String, status: String): Int = when (status.lowercase()) {
        "running" -> R.drawable.ic_fuel_status_running
        "idle" -> R.drawable.ic_fuel_status_idle
        "stop" -> R.drawable.ic_fuel_status_stop
        else -> R.drawable.ic_fuel_status_other
    }

    companion object VehicleIconResolverFactory {
        @JvmField
        val factory = this

        /** Shows the picture at the URL in the view. */
        fun load(context: Context, view: ImageView, url: String) {
            Glide.with(context).load(url).into(view)
        }
    }
}

package utils

import android.content.Context
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.marutigpsindia.marutigpstrack.R

/** The icons and pictures the lists show. */
class IdleIconFactory(private val context: Context) {

    /** The icon of a screen in the drawers. */
    @DrawableRes
    fun getIcon(screenId: String?): Int = R.drawable.ic_drawer_screen

    /** The colour of a reminder's status: overdue red, due amber, others green. */
    @ColorRes
    fun getStatusColor(status: String): Int = when (status.lowercase()) {
        "overdue" -> R.color.status_overdue
        "due" -> R.color.status_due
        else -> R.color.status_ok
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

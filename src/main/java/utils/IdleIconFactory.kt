package utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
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

    /** A round marker in the idle colour with the text (an idle's number) in it. */
    fun createIcon(text: String): Bitmap {
        val size = (36 * context.resources.displayMetrics.density).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.idle) }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.color = Color.WHITE
        paint.textSize = size / 2f
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(text, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint)
        return bitmap
    }

    /** The colour of a reminder's status: overdue red, due amber, others green. */
    @ColorRes
    fun getStatusColor(status: String): Int = when (status.lowercase()) {
        "overdue" -> R.color.status_overdue
        "due" -> R.color.status_due
        else -> R.color.status_ok
    }

    /** The colour of a vehicle status (running, idle, stop, inactive; any other is no data). */
    fun getStatusColorRes(status: String): Int = when (status.lowercase()) {
        "running" -> R.color.running
        "idle" -> R.color.idle
        "stop" -> R.color.stop
        "inactive" -> R.color.inactive
        else -> R.color.nodata
    }

    companion object VehicleIconResolverFactory {
        @JvmField
        val factory = this

        /** Shows the picture at the URL in the view. */
        fun load(context: Context, view: ImageView, url: String) {
            Glide.with(context).load(url).into(view)
        }

        /** The small icon of the way a fix came in (mode 1: GPS, else the network). */
        @JvmStatic
        @DrawableRes
        fun getSmallImageDrawable(modeId: Int): Int = if (modeId == 1) R.drawable.ic_status_on else R.drawable.ic_status_off

        /** Shows the picture at the URL in the view; the loading view shows until it is there or fails. */
        fun loadImage(context: Context, view: ImageView, loading: android.view.View, url: String) {
            loading.visibility = android.view.View.VISIBLE
            Glide.with(context).load(url).listener(object : com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> {
                override fun onLoadFailed(e: com.bumptech.glide.load.engine.GlideException?, model: Any?,
                    target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?, isFirstResource: Boolean): Boolean {
                    loading.visibility = android.view.View.GONE
                    return false
                }

                override fun onResourceReady(resource: android.graphics.drawable.Drawable?, model: Any?,
                    target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?,
                    dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
                    loading.visibility = android.view.View.GONE
                    return false
                }
            }).into(view)
        }

        /** The factory of the context's icons. */
        fun getInstance(context: Context) = IdleIconFactory(context)
    }

    /** The drawable as a marker picture, at its own size. */
    fun getIcon(@DrawableRes drawable: Int): Bitmap {
        val icon = ContextCompat.getDrawable(context, drawable)!!
        val bitmap = Bitmap.createBitmap(icon.intrinsicWidth, icon.intrinsicHeight, Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, bitmap.width, bitmap.height)
        icon.draw(Canvas(bitmap))
        return bitmap
    }

    /** The icon of a menu option's image name; every option shares the drawer's screen icon. */
    @DrawableRes
    fun toIconRes(image: String?): Int = R.drawable.ic_drawer_screen

    /** The icon of an alert along a trip, one for every type. */
    @DrawableRes
    fun getAlertIcon(type: String): Int = R.drawable.ic_playback_alert

    /** The icon of an OBD state, one for every state. */
    @DrawableRes
    fun getIconRes(icon: String): Int = R.drawable.ic_obd_state

    /** The background of a dashboard widget's image, one for every image. */
    @DrawableRes
    fun getBackgroundRes(image: String): Int = R.drawable.bg_dashboard_widget
}

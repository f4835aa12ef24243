package config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.util.Patterns
import android.view.View
import androidx.core.content.ContextCompat
import utils.SessionManager
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.reports.ReportActivity

/** The app's settings and the helpers the screens share. */
class AppConfig {

    /** Drops white space typed into a field (user names have none). */
    val inputFilter = InputFilter { source, start, end, _, _, _ ->
        val kept = source.subSequence(start, end).filterNot { it.isWhitespace() }
        if (kept.length == end - start) null else kept
    }

    /** Whether a server was connected (its configuration fetched and saved); it can be changed. */
    fun isConnected(context: Context): Boolean = SessionManager.getInstance(context).isServerConnected

    fun setStatusBarColor(activity: Activity, colorRes: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }

    object Flags {
        /** Before a filter opens: the search's keyboard goes, so that it does not cover the filter. */
        @JvmStatic
        fun showFilterHint(activity: Activity, view: View) = utils.Flags.hideKeyboard(activity, view)

        /** The time part of a date pattern, in 24 or 12 hours. */
        @JvmStatic
        fun getTimeSuffix(is24Hour: Boolean): String = if (is24Hour) "HH:mm:ss" else "hh:mm:ss a"

        /** Opens a file the server keeps (an expense's bill) at its address. */
        @JvmStatic
        fun openAttachment(activity: Activity, url: String) =
            activity.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)))

        /** Tells that the vehicle's subscription expired, and when. */
        @JvmStatic
        fun showExpiryDialog(activity: Activity, title: String, vehicleNumber: String?, expireDate: String?) =
            android.app.AlertDialog.Builder(activity).setTitle(title)
                .setMessage(activity.getString(com.marutigpsindia.marutigpstrack.R.string.object_expired_on, vehicleNumber, expireDate))
                .setPositiveButton(android.R.string.ok, null).show()

        /** Tells that the vehicle is suspended. */
        @JvmStatic
        fun showSuspendDialog(activity: Activity, title: String, vehicleNumber: String?) =
            android.app.AlertDialog.Builder(activity).setTitle(title).setMessage(vehicleNumber)
                .setPositiveButton(android.R.string.ok, null).show()
    }

    companion object {
        fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

        fun isValidMobile(mobile: String): Boolean = Patterns.PHONE.matcher(mobile).matches()

        /** The text of a label of a screen; the app's own text, as no company labels are loaded. */
        @JvmStatic
        fun getLabel(screenId: String, text: String): String = text

        /** Opens the report screen (table) that a dashboard value counts. */
        @JvmStatic
        fun openTable(context: Context, table: String, value: String, label: String = "") {
            context.startActivity(Intent(context, ReportActivity::class.java).putExtra("screenId", table)
                .putExtra("screenTag", VTSApplication.instance.reportScreenMap[table] ?: value)
                .putExtras(dashboard.widget.ActionDashboardFragmentDirections.Companion(null).create(true, "0",
                    context.resources.getStringArray(com.marutigpsindia.marutigpstrack.R.array.object_status)
                        .indexOfFirst { it.equals(label, true) }.coerceAtLeast(0)).arguments))
        }

        /** A video player for the stream at [url], shown in [view]; it starts at once if [autoPlay]. */
        fun initNodePlayer(context: Context, view: cn.nodemedia.NodePlayerView, url: String, autoPlay: Boolean) =
            cn.nodemedia.NodePlayer(context).apply {
                setPlayerView(view)
                setInputUrl(url)
                if (autoPlay) start()
            }

        /** The icon of a tooltip widget category: its on or off state. */
        @JvmStatic
        fun getWidgetIcon(categoryId: Int, widgetStatusValue: Boolean): Int =
            if (widgetStatusValue) com.marutigpsindia.marutigpstrack.R.drawable.ic_status_on
            else com.marutigpsindia.marutigpstrack.R.drawable.ic_status_off

        /** What the view shows now, drawn into a picture of its size. */
        fun getBitmapFromView(view: View, context: Context): android.graphics.Bitmap =
            android.graphics.Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), android.graphics.Bitmap.Config.ARGB_8888)
                .also { view.draw(android.graphics.Canvas(it)) }

        /** The picture made soft for a background: shrunk to an eighth and stretched back. */
        fun getProcessedBitmap(context: Context, bitmap: android.graphics.Bitmap): android.graphics.Bitmap =
            android.graphics.Bitmap.createScaledBitmap(
                android.graphics.Bitmap.createScaledBitmap(bitmap, maxOf(bitmap.width / 8, 1), maxOf(bitmap.height / 8, 1), true),
                bitmap.width, bitmap.height, true)
    }

    /** Whether the text is a number (an amount, litres). */
    fun isValidNumber(text: String): Boolean = text.trim().toDoubleOrNull() != null
}

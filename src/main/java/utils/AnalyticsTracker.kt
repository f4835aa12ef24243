package utils

import android.content.Context
import android.util.Log

/**
 * Stand-in for the analytics service, which the app cannot reach: the events the screens report
 * go to the device log.
 */
object AnalyticsTracker {
    fun logEvent(context: Context, event: String, value: String) {
        Log.i("Analytics", "${context.packageName} $event: $value")
    }
}

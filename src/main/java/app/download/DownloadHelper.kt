package app.download

import android.app.Activity
import android.content.Context
import app.api.LoadingIndicator

/** Gets a screen ready for a download: it shows the loading until the download service says it ended. */
object DownloadHelper {
    @JvmStatic
    fun prepare(context: Context?) {
        (context as? Activity)?.let { LoadingIndicator.show(it) }
    }
}

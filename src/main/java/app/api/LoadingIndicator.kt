package app.api

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.ProgressBar

/** The one loading dialog of the app, shown over the screen that waits for the server. */
object LoadingIndicator {
    private var dialog: Dialog? = null

    fun show(activity: Activity) {
        if (dialog?.ownerActivity === activity && dialog?.isShowing == true) return
        reset()
        dialog = Dialog(activity).apply {
            setOwnerActivity(activity)
            setCancelable(false)
            setContentView(ProgressBar(activity), ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            show()
        }
    }

    fun hide() {
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    /** Hides the dialog and lets go of its screen. */
    fun reset() {
        hide()
        dialog = null
    }
}

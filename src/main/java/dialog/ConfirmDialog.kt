package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Asks the user to confirm: one button, or a positive and a negative one. */
object ConfirmDialog {

    interface Callback {
        fun onPositiveClick()
    }

    interface ConfirmDialogListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    fun show(context: Context, title: String, message: String, positiveText: String, cancelable: Boolean, callback: Callback) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(positiveText) { _, _ -> callback.onPositiveClick() }
            .show()
    }

    fun show(context: Context, title: String, message: String, positiveText: String, negativeText: String,
             cancelable: Boolean, listener: ConfirmDialogListener) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(positiveText) { _, _ -> listener.onPositiveClick() }
            .setNegativeButton(negativeText) { _, _ -> listener.onNegativeClick() }
            .show()
    }
}

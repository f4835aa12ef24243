package ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.marutigpsindia.marutigpstrack.R

/** Explains a field of a form: its title and what to enter. */
class ReferenceDialog(private val context: Context, private val title: String, private val message: String) {
    fun show() {
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show()
    }
}

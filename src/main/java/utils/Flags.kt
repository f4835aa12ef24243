package utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object Flags {
    fun hideKeyboard(context: Context, view: View) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Whether the vehicle type's marker keeps one heading (a handset is drawn upright, not turned). */
    fun isStaticIcon(vehicleType: String?): Boolean = vehicleType.equals("mobile", ignoreCase = true)
}

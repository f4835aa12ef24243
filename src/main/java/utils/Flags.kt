package utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object Flags {
    fun hideKeyboard(context: Context, view: View) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

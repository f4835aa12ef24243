package extensions

import android.view.View

/** Click helpers for the lists' rows. */
object ClickListeners {
    /** Runs [block] with the view on each tap on it. */
    @JvmStatic
    fun setOnClick(view: View, block: (View) -> Unit) = view.setOnClickListener { block(it) }
}

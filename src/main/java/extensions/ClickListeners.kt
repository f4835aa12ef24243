package extensions

import android.view.View

/** The click helpers the lists use. */
object ClickListeners {

    /** A tap on the view hands it to [onClick]. */
    @JvmStatic
    fun setOnClick(view: View, onClick: (View) -> Unit) = view.setOnClickListener { onClick(it) }
}

package app.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.SearchView
import com.marutigpsindia.marutigpstrack.R

/** The base of the filter dialogs: a dialog that says when it is busy loading what it offers. */
open class LoadingDialog @JvmOverloads constructor(
    context: Context,
    cancelable: Boolean = true,
    themeResId: Int = 0,
) : AppCompatDialog(context, themeResId) {

    init {
        setCancelable(cancelable)
    }

    /** Shows or hides the dialog's progress (a view with the id progressBar). */
    fun setBusy(busy: Boolean) {
        findViewById<View>(R.id.progressBar)?.visibility = if (busy) View.VISIBLE else View.GONE
    }

    /** The search of the dialog's lists, shown open. */
    fun setupSearchView(searchView: SearchView) = searchView.setIconifiedByDefault(false)

    /** The dialog's content: enabled while a filter it applied is in force. */
    fun getApplyState(): View = window!!.decorView

    /** Whether a filter applied in the dialog is in force; the base dialog keeps none. */
    open fun hasActiveFilter(): Boolean = false
}

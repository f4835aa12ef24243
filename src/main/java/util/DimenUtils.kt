package util

import android.content.res.Resources
import java.util.Currency

/** Sizes and units as the screens show them. */
object DimenUtils {

    /** Density-independent pixels as pixels of this screen. */
    @JvmStatic
    fun dpToPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

    /** The symbol of a currency code ("INR" gives "₹"); an unknown code is shown as it is. */
    @JvmStatic
    fun getCurrencySymbol(unit: String?): String =
        runCatching { Currency.getInstance(unit.orEmpty()).symbol }.getOrDefault(unit.orEmpty())

    /** Shows the view, or takes it out of the layout. */
    @JvmStatic
    fun setVisible(view: android.view.View, visible: Boolean) {
        view.visibility = if (visible) android.view.View.VISIBLE else android.view.View.GONE
    }
}

package util

import android.content.res.Resources

/** Sizes on the screen. */
object DimenUtils {
    /** Density-independent pixels in the screen's pixels. */
    @JvmStatic
    fun dpToPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density
}

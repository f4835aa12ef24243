/*
 * Inflates ActivityAdasimageVideoBinding from a LayoutInflater; ADASImageVideoActivity passes the
 * shared companion instance to BaseActivity.
 */
package welratec.trakzee.reports.adas

import android.view.LayoutInflater
import app.binding.ActivityAdasimageVideoBinding

internal class AdasBindingInflater : (LayoutInflater) -> ActivityAdasimageVideoBinding {
    override fun invoke(inflater: LayoutInflater): ActivityAdasimageVideoBinding =
        ActivityAdasimageVideoBinding.inflate(inflater)

    companion object {
        val instance = AdasBindingInflater()
    }
}

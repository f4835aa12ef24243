/*
 * Adapts the generated card binding's inflate call to a three-argument function, taking the
 * inflater, optional parent and attach flag. The one shared instance is passed to the list adapter
 * base class.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.LayElockStatusCardItemBinding

internal class ElockBindingInflater :
    Function3<LayoutInflater, ViewGroup?, Boolean, LayElockStatusCardItemBinding> {
    override operator fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): LayElockStatusCardItemBinding {
        return LayElockStatusCardItemBinding.inflate(inflater, parent, attachToRoot)
    }

    companion object {
        val instance = ElockBindingInflater()
    }
}

/*
 * Adapts the generated inactive-detail card binding's inflate call to a three-argument function
 * taking inflater, optional parent and attach flag; the one shared instance goes to the list
 * adapter base class.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.LayInactiveDetailCardBinding

internal class InactiveBindingInflater :
    Function3<LayoutInflater, ViewGroup?, Boolean, LayInactiveDetailCardBinding> {
    override operator fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): LayInactiveDetailCardBinding {
        return LayInactiveDetailCardBinding.inflate(inflater, parent, attachToRoot)
    }

    companion object {
        val instance = InactiveBindingInflater()
    }
}

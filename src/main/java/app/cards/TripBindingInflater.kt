/*
 * Adapts the generated trip summary card binding's inflate call to a three-argument function
 * taking the inflater, optional parent and attach flag; the one shared instance is handed to the
 * list adapter base class.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.LayTripSummaryCardDetailsItemBinding

internal class TripBindingInflater :
    Function3<LayoutInflater, ViewGroup?, Boolean, LayTripSummaryCardDetailsItemBinding> {
    override operator fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): LayTripSummaryCardDetailsItemBinding {
        return LayTripSummaryCardDetailsItemBinding.inflate(inflater, parent, attachToRoot)
    }

    companion object {
        val instance = TripBindingInflater()
    }
}

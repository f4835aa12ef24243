/*
 * Function object that inflates ActivityAddGeofenceBinding from a given LayoutInflater, with one
 * shared instance held in the companion object.
 */
package welratec.trakzee.reports.addgeofence

import android.view.LayoutInflater
import app.binding.ActivityAddGeofenceBinding

internal class AddGeofenceBindingInflater : (LayoutInflater) -> ActivityAddGeofenceBinding {
    override fun invoke(inflater: LayoutInflater): ActivityAddGeofenceBinding =
        ActivityAddGeofenceBinding.inflate(inflater)

    companion object {
        val instance = AddGeofenceBindingInflater()
    }
}

/*
 * Function object that inflates ActivityAddAlertBinding from a given LayoutInflater, with one
 * shared instance kept in the companion.
 */
package welratec.trakzee.reports.addalert

import android.view.LayoutInflater
import app.binding.ActivityAddAlertBinding

internal class AddAlertBindingInflater : (LayoutInflater) -> ActivityAddAlertBinding {
    override fun invoke(inflater: LayoutInflater): ActivityAddAlertBinding =
        ActivityAddAlertBinding.inflate(inflater)

    companion object {
        val instance = AddAlertBindingInflater()
    }
}

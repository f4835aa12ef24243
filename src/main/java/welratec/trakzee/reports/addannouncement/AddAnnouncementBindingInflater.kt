/*
 * Function object that inflates ActivityAddAnnouncementBinding from a given LayoutInflater,
 * exposing a single reusable instance through its companion object.
 */
package welratec.trakzee.reports.addannouncement

import android.view.LayoutInflater
import app.binding.ActivityAddAnnouncementBinding

internal class AddAnnouncementBindingInflater : (LayoutInflater) -> ActivityAddAnnouncementBinding {
    override fun invoke(inflater: LayoutInflater): ActivityAddAnnouncementBinding =
        ActivityAddAnnouncementBinding.inflate(inflater)

    companion object {
        val instance = AddAnnouncementBindingInflater()
    }
}

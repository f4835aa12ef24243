/*
 * Binds each tire event card to three lines, each joining two item fields with a middle dot.
 */
package cards

import android.app.Activity
import app.binding.LayTireEventCardBinding
import app.list.BaseListAdapter
import welratec.trakzee.models.TireEventDetailItem

/** The events of one tire as cards. */
class TireEventDetailLayoutHelper(private val activity: Activity) :
    BaseListAdapter<TireEventDetailItem, LayTireEventCardBinding>(LayTireEventCardBinding::inflate) {

    override fun bindItem(binding: LayTireEventCardBinding, item: TireEventDetailItem, position: Int) {
        // The lines are event and date, vehicle and tire position, then eventBy and description.
        // For example, event A on date D shows as "A · D".
        binding.tvTitle.text = item.event + " · " + item.eventDate
        binding.tvText.text = item.vehicleNo + " · " + item.tirePosition
        binding.tvDetail.text = item.eventBy + " · " + item.description
    }
}

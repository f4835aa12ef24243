/*
 * Fills a tire card from one TireEventsModel, in the same layout as TireEventCardAdapter.
 */
package app.cards

import android.app.Activity
import app.binding.LayTireEventCardBinding
import app.list.BaseListAdapter
import welratec.trakzee.models.TireEventsModel

/** The tires of a vehicle as cards. */
class TireEventsAdapter(private val activity: Activity) :
    BaseListAdapter<TireEventsModel, LayTireEventCardBinding>(LayTireEventCardBinding::inflate) {

    override fun bindItem(binding: LayTireEventCardBinding, item: TireEventsModel, position: Int) {
        binding.tvTitle.text = item.tireSerialNo + " · " + item.brand
        // The middle line holds only the position, since these cards are the tires of one vehicle.
        binding.tvText.text = item.tirePosition
        binding.tvDetail.text = item.totalEvents + " · " + item.lastEvent
    }
}

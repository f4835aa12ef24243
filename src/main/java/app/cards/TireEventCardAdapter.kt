/*
 * Fills a tire card from one TireEventSummaryItem in the same card layout TireEventsAdapter uses,
 * with three lines of values joined by middle dots.
 */
package app.cards

import android.app.Activity
import app.binding.LayTireEventCardBinding
import app.list.BaseListAdapter
import welratec.trakzee.models.TireEventSummaryItem

/** The tires of the tire event summary as cards. */
class TireEventCardAdapter(private val activity: Activity) :
    BaseListAdapter<TireEventSummaryItem, LayTireEventCardBinding>(LayTireEventCardBinding::inflate) {

    override fun bindItem(binding: LayTireEventCardBinding, item: TireEventSummaryItem, position: Int) {
        binding.tvTitle.text = item.serialNo + " · " + item.brand
        // Unlike the per-vehicle tire cards, the middle line also names the vehicle.
        binding.tvText.text = item.vehicleNo + " · " + item.tirePosition
        binding.tvDetail.text = item.totalEvents + " · " + item.lastEvent
    }
}

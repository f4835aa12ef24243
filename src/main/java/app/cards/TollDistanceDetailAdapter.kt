/*
 * Fills a toll trip card from one TollDistanceDetailItem, showing its values as they come.
 */
package app.cards

import android.app.Activity
import app.binding.LayTollDistanceDetailCardBinding
import app.list.BaseListAdapter
import welratec.trakzee.models.TollDistanceDetailItem

/** The toll trips of a vehicle as cards. */
class TollDistanceDetailAdapter(private val activity: Activity) :
    BaseListAdapter<TollDistanceDetailItem, LayTollDistanceDetailCardBinding>(LayTollDistanceDetailCardBinding::inflate) {

    override fun bindItem(binding: LayTollDistanceDetailCardBinding, item: TollDistanceDetailItem, position: Int) {
        // The row number leads the plaza: a no of 3 reads as 3, a dot, a space, then the plaza.
        binding.tvTollPlaza.text = item.no + ". " + item.tollPlaza
        binding.tvTime.text = item.startTime + " - " + item.endTime
        binding.tvTollDistance.text = item.tollDistance
        binding.tvDistance.text = item.distance
    }
}

/*
 * Binds each day card to its date, its running, idle and stop values on one line, and its
 * efficiency.
 */
package cards

import android.app.Activity
import app.binding.LayObjectEfficiencyDetailCardBinding
import app.list.BaseListAdapter
import welratec.trakzee.models.ObjectEfficiencyDetailItem

/** A vehicle's days of efficiency as cards. */
class ObjectEfficiencyDetailAdapter(private val activity: Activity) :
    BaseListAdapter<ObjectEfficiencyDetailItem, LayObjectEfficiencyDetailCardBinding>(LayObjectEfficiencyDetailCardBinding::inflate) {

    override fun bindItem(binding: LayObjectEfficiencyDetailCardBinding, item: ObjectEfficiencyDetailItem, position: Int) {
        binding.tvDate.text = item.date
        // The three values are slash-separated in that order, so running 5, idle 2 and stop 17
        // show as "5 / 2 / 17".
        binding.tvHours.text = "${item.running} / ${item.idle} / ${item.stop}"
        binding.tvEfficiency.text = item.efficiency
    }
}

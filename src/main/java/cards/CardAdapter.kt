/*
 * Binds each violation card to the item's violation, count and penalty, shown as they are, with no
 * labels or formatting.
 */
package cards

import android.app.Activity
import app.binding.LayEcoViolationCardBinding
import app.list.BaseListAdapter
import welratec.trakzee.models.EcoDrivingSummaryItem.EcoDrivingSummary.Violations

/** A driver's violations as cards. */
class CardAdapter(private val activity: Activity) :
    BaseListAdapter<Violations, LayEcoViolationCardBinding>(LayEcoViolationCardBinding::inflate) {

    override fun bindItem(binding: LayEcoViolationCardBinding, item: Violations, position: Int) {
        binding.tvViolation.text = item.violation
        binding.tvCount.text = item.count
        binding.tvPenalty.text = item.penalty
    }
}

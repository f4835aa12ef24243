package listeners

import welratec.trakzee.models.EcoDrivingSummaryItem

/** A tap on a driver's violations in the eco-driving summary. */
interface ViolationClickListener {
    fun onViolationClick(item: EcoDrivingSummaryItem.EcoDrivingSummary)
}

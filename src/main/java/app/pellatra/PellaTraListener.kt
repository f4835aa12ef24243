package app.pellatra

import welratec.trakzee.models.PaymentHistoryItem

/** Told of a tap on a payment, and on its objects (which it then lists). */
interface PellaTraListener {
    fun onItemClick(model: PaymentHistoryItem)
    fun onShowObjects(model: PaymentHistoryItem)
}

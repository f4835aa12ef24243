package app.navigation

import utils.SessionManager

/**
 * The user's payment options that the payment calls send: the user and the payment type (1 post-paid,
 * 2 prepaid) are known here; mode, plan, currency, gateway and recharge are chosen on the payment
 * screens or left to the server, so those are sent empty.
 */
class PaymentSettings(private val session: SessionManager) {
    fun userId(): String = session.userId
    fun paymentType(): String = session.paymentType.toString()
    fun paymentMode(): String = ""
    fun tariffPlanId(): String = ""
    fun currencyUnit(): String = ""
    fun gatewayCategoryId(): String = ""
    fun rechargeFor(): String = ""
}

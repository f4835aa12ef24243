package app.navigation

import utils.SessionManager

/**
 * The user's payment options that the payment calls send. Only the user is known here: the payment
 * screens that choose type, mode, plan, currency, gateway and recharge are not in the app, so those
 * are sent empty.
 */
class PaymentSettings(private val session: SessionManager) {
    fun userId(): String = session.userId
    fun paymentType(): String = ""
    fun paymentMode(): String = ""
    fun tariffPlanId(): String = ""
    fun currencyUnit(): String = ""
    fun gatewayCategoryId(): String = ""
    fun rechargeFor(): String = ""
}

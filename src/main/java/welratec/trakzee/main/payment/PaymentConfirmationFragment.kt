/*
 * Reads the payment handed on in its arguments, shows its bill amount and loads its payment
 * address in the web view.
 */
package welratec.trakzee.main.payment

import android.os.Bundle
import android.view.View
import app.binding.FragmentPaymentConfirmationBinding
import app.list.BaseBindingFragment
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.PellaTraItem

/** The payment handed on (argument paymentData): its bill, and the payment gateway's page at its address. */
class PaymentConfirmationFragment :
    BaseBindingFragment<FragmentPaymentConfirmationBinding>(FragmentPaymentConfirmationBinding::inflate) {

    override fun getScreenName() = "payment_confirmation"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setToolbarTitle(getString(R.string.payment))
        // Throws when there are no arguments, or when paymentData is missing or is not a
        // PellaTraItem.
        val payment = requireArguments().getSerializable("paymentData") as PellaTraItem
        binding.tvBillAmount.valueText = payment.billAmount.toString()
        // An empty address leaves the web view unloaded.
        if (payment.paymentUrl.isNotEmpty()) binding.webView.loadUrl(payment.paymentUrl)
    }
}

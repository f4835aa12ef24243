/*
 * Shows the post-paid bill amount from the shared payment view model and leads on to the
 * confirmation screen. The view model is scoped to the activity, so it holds the same payment info
 * the other payment screens see. Each successful value sets the amount. It also rewires the pay
 * button with a payment built from that value's bill, name, email and mobile number.
 */
package welratec.trakzee.main.payment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.binding.FragmentAddPaymentPostPaidBinding
import app.list.BaseBindingFragment
import app.navigation.AddPaymentPostPaidFragmentDirections
import app.navigation.PaymentViewModel
import com.marutigpsindia.marutigpstrack.R
import network.Resource
import welratec.trakzee.models.PellaTraItem

/** The post-paid bill that is due; paying it goes on to the confirmation with that bill. */
class AddPaymentPostPaidFragment :
    BaseBindingFragment<FragmentAddPaymentPostPaidBinding>(FragmentAddPaymentPostPaidBinding::inflate) {

    override fun getScreenName() = "add_payment_post_paid"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setToolbarTitle(getString(R.string.payment))
        // Scoped to the activity rather than the fragment, so the payment screens share one
        // instance.
        val viewModel = ViewModelProvider(requireActivity()).get(PaymentViewModel::class.java)
        viewModel.getPaymentInfo().observe(viewLifecycleOwner) { info ->
            if (info is Resource.Success) {
                binding.tvBillAmount.valueText = info.data.billAmount.toString()
                binding.btnSubmit.setOnClickListener {
                    val payment = PellaTraItem(billAmount = info.data.billAmount, name = info.data.name, email = info.data.email, mobileNo = info.data.mobileNo)
                    NavHostFragment.findNavController(this).navigate(AddPaymentPostPaidFragmentDirections.Companion(null).actionToPaymentConfirmationFragment(payment))
                }
            }
        }
    }
}

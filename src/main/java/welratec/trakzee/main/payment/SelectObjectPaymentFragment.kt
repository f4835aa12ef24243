package welratec.trakzee.main.payment

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.binding.FragmentSelectObjectPaymentBinding
import app.list.BaseBindingFragment
import app.navigation.PaymentViewModel
import network.Resource
import welratec.trakzee.models.PaymentVehicleSelect

/** The objects a payment can be made for, to tick; done hands the ticked ones to the payment screen. */
class SelectObjectPaymentFragment :
    BaseBindingFragment<FragmentSelectObjectPaymentBinding>(FragmentSelectObjectPaymentBinding::inflate) {

    override fun getScreenName() = "select_object_payment"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(requireActivity()).get(PaymentViewModel::class.java)
        val chosen = viewModel.getVehicleSelection().value?.vehicleId.orEmpty().split(",")
        viewModel.getPaymentVehicle().observe(viewLifecycleOwner) { result ->
            binding.vehicleList.removeAllViews()
            (result as? Resource.Success)?.data?.vehicles?.forEach { vehicle ->
                binding.vehicleList.addView(CheckBox(requireContext()).apply {
                    text = vehicle.spinnerText
                    tag = vehicle.spinnerId
                    isChecked = vehicle.spinnerId in chosen
                })
            }
        }
        binding.btnDone.setOnClickListener {
            val ids = (0 until binding.vehicleList.childCount).map { binding.vehicleList.getChildAt(it) as CheckBox }
                .filter { it.isChecked }.map { it.tag as String }
            viewModel.getVehicleSelection().value = PaymentVehicleSelect(
                durationId = viewModel.getVehicleSelection().value?.durationId ?: viewModel.getPaymentType().value ?: 0,
                vehicleId = ids.joinToString(","), totalNoVehicle = ids.size.toString())
            NavHostFragment.findNavController(this).navigateUp()
        }
    }
}

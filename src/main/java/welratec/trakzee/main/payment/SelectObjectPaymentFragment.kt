/*
 * Lets the user tick the objects to pay for. The choice is written back into the activity-scoped
 * payment view model before going back. Each vehicle list value refills the adapter and reapplies
 * the saved selection's ids, so earlier ticks survive a reload.
 */
package welratec.trakzee.main.payment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.binding.FragmentSelectObjectPaymentBinding
import app.list.BaseBindingFragment
import app.navigation.PaymentViewModel
import network.Resource
import ui.adapters.MultiSelectionAdapter
import welratec.trakzee.models.PaymentVehicleSelect

/** The objects a payment can be made for, to tick; done hands the ticked ones to the payment screen. */
class SelectObjectPaymentFragment :
    BaseBindingFragment<FragmentSelectObjectPaymentBinding>(FragmentSelectObjectPaymentBinding::inflate) {

    override fun getScreenName() = "select_object_payment"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(requireActivity()).get(PaymentViewModel::class.java)
        val adapter = MultiSelectionAdapter(requireContext())
        binding.vehicleList.adapter = adapter
        // A state other than success empties the list.
        viewModel.getPaymentVehicle().observe(viewLifecycleOwner) { result ->
            adapter.setItems((result as? Resource.Success)?.data?.vehicles.orEmpty())
            adapter.applySelectedIds(viewModel.getVehicleSelection().value?.vehicleId.orEmpty())
        }
        binding.btnDone.setOnClickListener {
            val ids = adapter.getSelectedIdList()
            // The duration is kept from the last selection, else taken from the payment type, else
            // 0. Ticked ids 4 and 9 store "4,9" with a count of "2"; no ticks store "" and "0".
            viewModel.getVehicleSelection().value = PaymentVehicleSelect(
                durationId = viewModel.getVehicleSelection().value?.durationId ?: viewModel.getPaymentType().value ?: 0,
                vehicleId = ids.joinToString(","), totalNoVehicle = ids.size.toString())
            NavHostFragment.findNavController(this).navigateUp()
        }
    }
}

/*
 * Builds a plain multiple-choice ListView over the activity-scoped ReminderViewModel's vehicles.
 * It keeps the selected reminder's allocatedVehicles and deleteVehicles in step with the ticks and
 * writes the reminder back to selectedReminder after each click. The view is built once from the
 * current values, and later changes to vehicleList are not observed.
 */
package welratec.trakzee.reports.reminder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.reminder.ReminderViewModel
import welratec.trakzee.models.ReminderOverviewItem

/**
 * The reminder's vehicle choice: the vehicles of its company, those it holds ticked. A tick adds
 * the vehicle to the reminder, an untick moves it to the ones to delete; back returns to the form.
 */
class ReminderVehicleFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewModel = ViewModelProvider(requireActivity()).get(ReminderViewModel::class.java)
        // The list is read once; an unset list gives an empty view.
        val vehicles = viewModel.vehicleList.value.orEmpty()
        val list = ListView(requireContext())
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, vehicles.map { it.vehicleNo })
        // With no selected reminder, the list is returned without initial ticks or a click
        // listener, so ticking changes no data.
        val item = viewModel.selectedReminder.value ?: return list
        vehicles.forEachIndexed { i, v -> list.setItemChecked(i, item.allocatedVehicles.any { it.vehicleId == v.vehicleId }) }
        list.setOnItemClickListener { _, _, position, _ ->
            val vehicle = vehicles[position]
            val held = item.allocatedVehicles.firstOrNull { it.vehicleId == vehicle.vehicleId }
            // Ticking a vehicle that is not held: if it was queued for deletion, it comes out of
            // deleteVehicles and returns with isAdded false; otherwise it is added with isAdded
            // true. For example, unticking and then reticking a saved vehicle leaves it allocated
            // with isAdded false and no longer queued for deletion.
            if (list.isItemChecked(position) && held == null) {
                val wasHeld = item.deleteVehicles.removeAll { it.vehicleId == vehicle.vehicleId }
                item.allocatedVehicles.add(ReminderOverviewItem.AllocatedVehicle(vehicle.vehicleId, vehicle.vehicleNo, isAdded = !wasHeld))
            } else if (!list.isItemChecked(position) && held != null) {
                item.allocatedVehicles.remove(held)
                // Only vehicles with isAdded false are queued for deletion; a vehicle added in
                // this session is simply dropped.
                if (!held.isAdded) item.deleteVehicles.add(held)
            }
            item.totalVehicle = item.allocatedVehicles.size
            // Setting the same object again still notifies the observers of selectedReminder, with
            // totalVehicle already updated.
            viewModel.selectedReminder.value = item
        }
        return list
    }
}

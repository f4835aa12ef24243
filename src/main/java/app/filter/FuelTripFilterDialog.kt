/*
 * Adds a vehicle type spinner to the base vehicle filter and reports its position along with the
 * chosen companies, branches and vehicles.
 */
package app.filter

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.marutigpsindia.marutigpstrack.R

/** The vehicle filter of the fuel trip cost report, with the vehicle type to count (0 all types). */
class FuelTripFilterDialog(activity: Activity, private val listener: Listener) : FilterDialog(activity, null) {

    interface Listener {
        fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String, index: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the layout's spErrorType spinner for the vehicle types.
        binding.spErrorType.visibility = View.VISIBLE
        binding.spErrorType.adapter = ArrayAdapter(
            context, android.R.layout.simple_spinner_dropdown_item,
            context.resources.getStringArray(R.array.fuel_trip_vehicle_types),
        )
    }

    override fun onApply(companyIds: String, branchIds: String, vehicleIds: String) {
        // The base is given no listener here, so only this override reports, after the base has
        // checked that a vehicle is chosen and dismissed the dialog.
        listener.onFilterApplied(companyIds, branchIds, vehicleIds, binding.spErrorType.selectedItemPosition)
    }
}

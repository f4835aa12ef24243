/*
 * Fills a fuel consumption card from one FuelConsumptionItem: the vehicle and company as they
 * come, then four figures, each behind its label from the string resources.
 */
package app.cards

import android.app.Activity
import app.binding.LayFuelConsumptionSummaryCardBinding
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.FuelConsumptionItem

/** The vehicles' fuel consumption as cards. */
class CardAdapter(private val activity: Activity) :
    BaseListAdapter<FuelConsumptionItem, LayFuelConsumptionSummaryCardBinding>(LayFuelConsumptionSummaryCardBinding::inflate) {

    override fun bindItem(binding: LayFuelConsumptionSummaryCardBinding, item: FuelConsumptionItem, position: Int) {
        binding.tvVehicleNumber.text = item.vehicleNo
        binding.tvCompany.text = item.companyName
        // Each figure reads as the localized label, a colon and a space, then the value; a null
        // value would show as the text null.
        binding.tvDistance.text = activity.getString(R.string.distance) + ": " + item.distance
        binding.tvRunning.text = activity.getString(R.string.running_hrs) + ": " + item.running
        binding.tvFuelConsumed.text = activity.getString(R.string.fuel_consumed) + ": " + item.fuelConsumed
        binding.tvMileage.text = activity.getString(R.string.mileage) + ": " + item.mileage
    }
}

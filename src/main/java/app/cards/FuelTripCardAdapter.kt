/*
 * Fills a fuel trip card from one FuelTripSummaryItem and sends its playback button to the
 * listener type of the fuel trip table.
 */
package app.cards

import android.app.Activity
import app.binding.LayFuelTripCardBinding
import app.list.BaseListAdapter
import app.tables.FuelTripTableAdapter
import welratec.trakzee.models.FuelTripSummaryItem

/** The fuel trips as cards, each with a button that plays the trip back. */
class FuelTripCardAdapter(private val activity: Activity, private val listener: FuelTripTableAdapter.Listener) :
    BaseListAdapter<FuelTripSummaryItem, LayFuelTripCardBinding>(LayFuelTripCardBinding::inflate) {

    override fun bindItem(binding: LayFuelTripCardBinding, item: FuelTripSummaryItem, position: Int) {
        binding.tvVehicle.text = item.vehicleNo
        binding.tvTime.text = item.startTime + " - " + item.endTime
        // Only the distance gets a unit; fuel used and its cost show raw, separated by middle
        // dots.
        binding.tvFuel.text = item.distance + " km · " + item.fuelUsed + " · " + item.fuelCost
        binding.btnPlayback.setOnClickListener { listener.openPlayback(item) }
    }
}

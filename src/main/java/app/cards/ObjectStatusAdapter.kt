package app.cards

import android.app.Activity
import app.binding.LayObjectStatusCardItemBinding
import app.list.BaseListAdapter
import welratec.trakzee.models.DashboardDetailItem

/** The object status as cards: the vehicle, its status and time, and where it is. */
class ObjectStatusAdapter(private val activity: Activity) :
    BaseListAdapter<DashboardDetailItem, LayObjectStatusCardItemBinding>(LayObjectStatusCardItemBinding::inflate) {

    override fun bindItem(binding: LayObjectStatusCardItemBinding, item: DashboardDetailItem, position: Int) {
        binding.tvVehicleNumber.text = item.vehicleNumber
        binding.tvStatus.text = "${item.vehiclestatus}  ${item.dataReceivedTime}"
        binding.tvLocation.text = item.location
    }
}

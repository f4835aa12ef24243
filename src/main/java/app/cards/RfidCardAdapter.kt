/*
 * Fills an RFID swipe card from one RFIDDataItem, showing its vehicle, card, person, time and
 * place as they come.
 */
package app.cards

import android.app.Activity
import app.binding.LayRfidSummaryCardItemBinding
import app.list.BaseListAdapter
import welratec.trakzee.models.RFIDDataItem

/** The RFID card swipes as cards. */
class RfidCardAdapter(private val activity: Activity) :
    BaseListAdapter<RFIDDataItem, LayRfidSummaryCardItemBinding>(LayRfidSummaryCardItemBinding::inflate) {

    override fun bindItem(binding: LayRfidSummaryCardItemBinding, item: RFIDDataItem, position: Int) {
        binding.tvVehicleName.text = item.vehicleNo
        // The card number and the person's name share one line, joined by a spaced dash.
        binding.tvRfidNo.text = item.rfidNo + " - " + item.personName
        binding.tvDateTime.text = item.dateTime
        binding.tvLocation.text = item.location
    }
}

/*
 * Fills an abnormal fuel event card from one FuelAbnormalDetailsItem and sends both of its buttons
 * to the listener type the table adapter also uses.
 */
package app.cards

import android.app.Activity
import app.binding.LayFuelAbnormalCardBinding
import app.list.BaseListAdapter
import app.table.TableLayoutAdapter
import welratec.trakzee.models.FuelAbnormalDetailsItem

/** The abnormal fuel events as cards, each with its playback and its fuel graph. */
class CardsAdapter(private val activity: Activity, private val listener: TableLayoutAdapter.Listener) :
    BaseListAdapter<FuelAbnormalDetailsItem, LayFuelAbnormalCardBinding>(LayFuelAbnormalCardBinding::inflate) {

    override fun bindItem(binding: LayFuelAbnormalCardBinding, item: FuelAbnormalDetailsItem, position: Int) {
        // The event name and its quantity, joined by one space.
        binding.tvEvent.text = item.event + " " + item.quantity
        binding.tvTime.text = item.startTime
        binding.tvLocation.text = item.location
        // Only the flag tells the listener which button was pressed: false for playback, true for
        // the graph.
        binding.btnPlayback.setOnClickListener { listener.onItemAction(item, false) }
        binding.btnGraph.setOnClickListener { listener.onItemAction(item, true) }
    }
}

/*
 * Supplies each fuel summary item's vehicle number as its label for the list adapter.
 */
package app.cards

import app.list.BaseListAdapter
import welratec.trakzee.models.FuelFillDrainSummaryItem

class VehicleNumberLabelProvider : BaseListAdapter.ItemLabelProvider<FuelFillDrainSummaryItem> {
    override fun apply(item: FuelFillDrainSummaryItem): String {
        return item.vehicleNumber
    }
}

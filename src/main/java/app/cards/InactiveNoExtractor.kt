/*
 * Gives an inactive-detail item's label to the list adapter: its inactiveNo, returned unchanged.
 */
package app.cards

import app.list.BaseListAdapter.ItemLabelProvider
import welratec.trakzee.models.InactiveDetailItem

internal class InactiveNoExtractor :
    ItemLabelProvider<InactiveDetailItem> {
    override fun apply(item: InactiveDetailItem): String {
        return  item.inactiveNo
    }
}

/*
 * Shows alert types as a checkbox list headed by an "All" entry with id 0, and keeps that entry
 * and the others consistent as the user toggles them. setItemsWithAll loads the data. bindItem
 * makes each toggle update its item, run updateChildren over both lists the base adapter exposes,
 * refresh, and then notify the registered listener. Callers read the result through
 * getSelectedIdsString, getSelectedCount or findFirstChecked, and all three ignore the id-0 entry.
 */
package ui.adapters

import android.content.Context
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import app.binding.LayFilterBinding
import welratec.trakzee.models.AlertTypeBean
import util.setOnClick

class AlertTypeAdapter(private val context: Context) :
    BaseListAdapter<AlertTypeBean, LayFilterBinding>(LayFilterBinding::inflate) {
    private var listener: OnChildCheckChangeListener? = null

    fun resetFilter() {
        filter.filter("")
    }

    fun setOnChildCheckChangeListener(listener: OnChildCheckChangeListener) {
        this.listener = listener
    }

    fun setItemsWithAll(filterItems: ArrayList<AlertTypeBean>) {
        // Id 0 marks the "All" entry
        if (filterItems.size > 0 && filterItems[0].alertId != 0) {
            // This inserts into the caller's own list, and only when that list is non-empty and
            // not already headed by id 0, so repeated calls add no second entry. For example, [5,
            // 7] becomes [0, 5, 7], while an empty list gets no All entry.
            filterItems.add(0, AlertTypeBean(0, context.getString(R.string.all), true))
        }

        setItems(filterItems)
        notifyDataSetChanged()
    }

    override fun bindItem(binding: LayFilterBinding, item: AlertTypeBean, position: Int) {
        // The listener is cleared first because a recycled checkbox may still hold the previous
        // item's listener, and setting isChecked would fire it.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.tvName.text = item.typeName
        binding.checkBox.isChecked = item.isCheck
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            // Update this item's check state
            item.isCheck = isChecked
            // Sync the "All" entry or the children in the full list
            updateChildren(isChecked, item, getAllItems())
            // Refresh UI
            notifyDataSetChanged()
            // Same for the displayed list
            updateChildren(isChecked, item, getItems())

            listener?.let { list ->
                list.onChildCheckChanged()
            }
        }
        binding.root.setOnClick {
            binding.checkBox.isChecked = !item.isCheck
        }
    }

    private fun updateChildren(isChecked: Boolean, parent: AlertTypeBean, items: ArrayList<AlertTypeBean>) {
        if (parent.alertId != 0) {
            // Update "all" checkbox based on the state of other child items
            val isAllChecked = getAllItems().all { it.alertId == 0 || it.isCheck }
            for (i in 0 until items.size) {
                val data = items[i]
                if (data.alertId == 0) {
                    data.isCheck = isAllChecked
                    break
                }
            }
        } else {
            // "All" was toggled: apply its state to every item
            for (i in items) {
                i.isCheck = isChecked
            }
        }
    }

    /**
     * Returns 0 when nothing is checked, which is also the All entry's index when it is present.
     */
    fun findFirstChecked(): Int {
        for (i in 0 until getItems().size) {
            if (getItems()[i].alertId != 0 && getItems()[i].isCheck) {
                return i
            }
        }
        return 0
    }

    fun getSelectedIdsString(): String {
        val selectedIds = StringBuilder()

        // Joins checked non-zero ids in list order. Ids 0, 5, 7, 9 with 5 and 9 checked give
        // "5,9"; nothing checked gives an empty string.
        for (i in 0 until getItems().size) {
            if (getItems()[i].alertId != 0 && getItems()[i].isCheck) {
                if (selectedIds.isNotEmpty()) {
                    selectedIds.append("," + getItems()[i].alertId)
                } else
                    selectedIds.append(getItems()[i].alertId)
            }
        }
        return selectedIds.toString()
    }

    fun getSelectedCount(): Int {
        val selectedIds = getSelectedIdsString()
        // Splitting an empty string yields one empty element, so the emptiness check below returns
        // 0 in that case. "5,9" counts as 2.
        val array = selectedIds.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        return if (!getSelectedIdsString().equals("", ignoreCase = true)) {
            array.size
        } else {
            0
        }
    }

    interface OnChildCheckChangeListener {
        fun onChildCheckChanged()
    }
}

/*
 * Shows POI types as a checkbox list headed by an "All" entry with id 0, using the same toggle
 * flow as the alert-type list. Each toggle updates its item, syncs All and the other entries
 * through updateChildren, refreshes, and notifies the listener. Callers read the checked non-zero
 * ids as a comma-separated string, a count, or the first checked index.
 */
package ui.adapters

import android.content.Context
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import app.binding.LayFilterBinding
import welratec.trakzee.models.POITypeBean
import util.setOnClick

class PoiTypeAdapter(private val context: Context) :
    BaseListAdapter<POITypeBean, LayFilterBinding>(LayFilterBinding::inflate) {
    private var listener: OnChildCheckChangeListener? = null

    fun resetFilter() {
        filter.filter("")
    }

    fun setOnChildCheckChangeListener(listener: OnChildCheckChangeListener) {
        this.listener = listener
    }

    fun setItemsWithAll(filterItems: ArrayList<POITypeBean>) {
        // Id 0 marks the "All" entry
        if (filterItems.size > 0 && filterItems[0].poiTypeId != 0) {
            // The entry goes into the caller's list only when it is non-empty and not already
            // headed by id 0, so [3, 4] becomes [0, 3, 4].
            filterItems.add(0, POITypeBean(0, context.getString(R.string.all)))
        }

        setItems(filterItems)
        notifyDataSetChanged()
    }

    override fun bindItem(binding: LayFilterBinding, item: POITypeBean, position: Int) {
        // Clearing the listener first stops a recycled checkbox from firing the previous item's
        // listener when isChecked is set.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.tvName.text = item.poiType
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
            // A row click flips the checkbox, which reaches the listener above.
            binding.checkBox.isChecked = !item.isCheck
        }
    }

    private fun updateChildren(isChecked: Boolean, parent: POITypeBean, items: ArrayList<POITypeBean>) {
        if (parent.poiTypeId != 0) {
            // Update "all" checkbox based on the state of other child items
            val isAllChecked = getSelectedCount() == getItems().size - 1
            for (i in 0 until items.size) {
                val data = items[i]
                if (data.poiTypeId == 0) {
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

    fun findFirstChecked(): Int {
        for (i in 0 until getItems().size) {
            if (getItems()[i].poiTypeId != 0 && getItems()[i].isCheck) {
                return i
            }
        }
        // Returns 0 when nothing is checked, the All entry's index when present.
        return 0
    }

    fun getSelectedIdsString(): String {
        val selectedIds = StringBuilder()

        // Checked non-zero ids are joined in list order: ids 3 and 8 checked give "3,8".
        for (i in 0 until getItems().size) {
            if (getItems()[i].poiTypeId != 0 && getItems()[i].isCheck) {
                if (selectedIds.isNotEmpty()) {
                    selectedIds.append("," + getItems()[i].poiTypeId)
                } else
                    selectedIds.append(getItems()[i].poiTypeId)
            }
        }
        return selectedIds.toString()
    }

    fun getSelectedCount(): Int {
        val selectedIds = getSelectedIdsString()
        // An empty string splits into one empty element, hence the emptiness check below returning
        // 0.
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

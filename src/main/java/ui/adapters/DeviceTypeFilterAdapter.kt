/*
 * Shows device models as checkbox rows with an "All" row whose model ID is 0. In single mode it
 * keeps one selectedModelId, which callers can set with setSelectedModelId and switch on with
 * setSingleMode. In multi-select it stores isCheck flags on the items. handleCheckChange updates
 * the filtered list, refreshes the rows, updates allItems through setChildrenChecked and then
 * calls the listener once in either mode. getSelectedIds gives the comma-separated selection that
 * countSelected counts.
 */
package ui.adapters

import android.content.Context
import android.widget.CompoundButton
import util.setOnClick
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import app.binding.LayFilterBinding
import welratec.trakzee.models.DeviceTypeItem

/**
 * Device type filter adapter.
 * Supports both single-select and multi-select modes.
 */
class DeviceTypeFilterAdapter(private val context: Context) :
    BaseListAdapter<DeviceTypeItem, LayFilterBinding>(LayFilterBinding::inflate) {
    
    // For single selection mode
    private var selectedModelId: Int = 0

    /**
     * Gets no data; the receiver asks getSelectedIds for the current choice.
     */
    private var listener: DeviceTypeChangeListener? = null
    private var singleMode: Boolean = false

    interface DeviceTypeChangeListener {
        fun onChanged()
    }

    companion object {
        /**
         * Handle check change - either single selection or multi-select
         */
        private fun handleCheckChange(
            adapter: DeviceTypeFilterAdapter,
            item: DeviceTypeItem,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            // The tapped model replaces any earlier one; isChecked is ignored and the refresh
            // unchecks the other rows.
            if (adapter.singleMode) {
                // Single selection mode
                adapter.selectedModelId = item.deviceModelId
                adapter.notifyDataSetChanged()
                adapter.listener?.onChanged()
            } else {
                // Multi-select mode
                item.isCheck = isChecked
                // Filtered list updated before the refresh, allItems after, then the listener
                // is told once both match.
                adapter.setChildrenChecked(isChecked, item, adapter.items)
                adapter.notifyDataSetChanged()
                adapter.setChildrenChecked(isChecked, item, adapter.allItems)
                adapter.listener?.onChanged()
            }
        }
    }

    fun setItems(filterItems: ArrayList<DeviceTypeItem>) {
        // The prepended row has ID 0 and starts checked; the caller's list is modified.
        if (filterItems.size > 0 && filterItems[0].deviceModelId != 0) {
            // Prepend the "All" item
            val objAll = DeviceTypeItem(
                0,
                context.getString(R.string.all),
                true
            )
            filterItems.add(0, objAll)
        }
        super.setItems(filterItems)
        notifyDataSetChanged()
    }

    /**
     * Get selected model IDs - either single or comma-separated
     */
    fun getSelectedIds(): String {
        // Single mode returns the selected ID as text, which is "0" until something is chosen.
        return if (singleMode) {
            selectedModelId.toString()
        } else {
            val sb = StringBuilder()
            for (item in allItems) {
                // Positional destructuring reads the ID, the name and the checked flag, in the
                // same order as the constructor call in setItems.
                val (modelId, _, isSelected) = item
                if (modelId != 0 && isSelected) {
                    if (sb.isNotEmpty()) sb.append(",")
                    sb.append(modelId)
                }
            }
            sb.toString()
        }
    }

    fun countSelected(): Int {
        val strArray = Regex(",").split(getSelectedIds(), 0)
        // An empty selection string still splits into one element, so it is checked on its own to
        // give 0; "2,5,9" gives 3.
        return strArray.dropLastWhile { it.isEmpty() }.toTypedArray().let { if (getSelectedIds().equals("", ignoreCase = true)) 0 else it.size }
    }

    /**
     * Returns 0 when no real model is checked, so the result cannot tell "none" apart from the
     * first row.
     */
    fun findFirstSelected(): Int {
        for (i in 0 until allItems.size) {
            if (allItems[i].deviceModelId != 0 && allItems[i].isCheck) {
                return i
            }
        }
        return 0
    }

    override fun bindItem(
        binding: LayFilterBinding,
        item: DeviceTypeItem,
        position: Int
    ) {
        // Detached before isChecked is set, so binding a recycled row does not trigger a check
        // change for the previous item.
        binding.checkBox.apply {
            setOnCheckedChangeListener(null)
        }

        binding.tvName.text = item.deviceModel

        // Set initial checked state
        binding.checkBox.isChecked = if (singleMode) {
            item.deviceModelId == selectedModelId
        } else {
            item.isCheck
        }

        // Set listener
        binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            handleCheckChange(this, item, buttonView, isChecked)
        }

        // In multi-select, toggling the checkbox fires its listener, so a row tap and a direct
        // checkbox tap take the same path.
        binding.root.setOnClick {
            if (singleMode) {
                selectedModelId = item.deviceModelId
                notifyDataSetChanged()
                listener?.onChanged()
            } else {
                binding.checkBox.isChecked = !item.isCheck
            }
        }
    }

    fun clearFilter() {
        filter.filter("")
    }

    fun setChildCheckListener(onChildCheckChange: DeviceTypeChangeListener) {
        listener = onChildCheckChange
    }

    /**
     * Changes only what single mode shows as checked; the refresh redraws every row.
     */
    fun setSelectedModelId(modelId: Int) {
        selectedModelId = modelId
        notifyDataSetChanged()
    }

    /**
     * Does not refresh, so visible rows keep their old checked state until they are bound again.
     */
    fun setSingleMode(enabled: Boolean) {
        singleMode = enabled
    }
    
    /**
     * For a real model, "All" is checked only when the checked count equals allItems.size minus
     * one, for example 4 checked out of 5 items including "All". Toggling "All" sets every item in
     * the given list to isChecked.
     */
    private fun setChildrenChecked(
        isChecked: Boolean,
        selParentItem: DeviceTypeItem,
        childSensors: ArrayList<DeviceTypeItem>?
    ) {
        if (selParentItem.deviceModelId != 0) {
            val allChecked: Boolean = countSelected() == allItems.size - 1
            for (item in childSensors!!) {
                if (item.deviceModelId == 0) {
                    item.isCheck = allChecked
                    break
                }
            }
        } else {
            for (item in childSensors!!) {
                item.isCheck = isChecked
            }
        }
    }
}

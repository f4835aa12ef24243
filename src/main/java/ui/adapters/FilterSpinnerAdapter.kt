/*
 * Shows SpinnerItem rows with checkboxes and tracks the choice in one of two modes: single-select,
 * where only selectedId counts, or multi-select, where each item's isChecked flag counts. Checkbox
 * changes and row taps lead to a state update, a list refresh and a call to the registered
 * OnChildCheckChangeListener. In multi-select mode the item with id 0 acts as an "all" entry kept
 * in step with the rest. getCheckedIds and getCheckedCount read the choice back.
 */
package ui.adapters

import android.content.Context
import android.widget.CompoundButton
import util.setOnClick
import app.list.BaseListAdapter
import app.binding.LayFilterBinding
import welratec.trakzee.models.SpinnerItem

class FilterSpinnerAdapter(
    mContext: Context,
) : BaseListAdapter<SpinnerItem, LayFilterBinding>(LayFilterBinding::inflate) {

    private var childCheckListener: OnChildCheckChangeListener? = null
    /**
     * Used only when singleSelect is true; the default 0 shows the id-0 item as selected until
     * setSelectedId or a tap changes it.
     */
    private var selectedId: Int = 0
    private var singleSelect: Boolean = false

    interface OnChildCheckChangeListener {
        fun onChildCheckChanged()
    }

    private fun onCheckChanged(spinnerItem: SpinnerItem, buttonView: CompoundButton?, isChecked: Boolean) {
        if (singleSelect) {
            selectedId = spinnerItem.spinnerId.toInt()
            notifyDataSetChanged()
        } else {
            spinnerItem.apply {
                this.isChecked = isChecked
            }
            // The sync runs on both allItems and items so the checked flags agree in each list,
            // while the "all" decision inside it is always computed from items.
            updateChildrenChecked(isChecked, spinnerItem, allItems)
            notifyDataSetChanged()
            updateChildrenChecked(isChecked, spinnerItem, items)
        }

        childCheckListener?.onChildCheckChanged()
    }

    // The item with id 0 is the "all" entry: toggling it toggles every item,
    // toggling any other item keeps the "all" entry in sync.
    private fun updateChildrenChecked(isChecked: Boolean, parentItem: SpinnerItem, alData: ArrayList<SpinnerItem>) {
        if (parentItem.spinnerId.toInt() != 0) {
            var isAllChecked = false
            // getCheckedCount ignores the id-0 entry, so this compares checked non-"all" items
            // against the count of non-"all" items.
            if (getCheckedCount() == items.count { it.spinnerId.toInt() != 0 }) {
                isAllChecked = true
            }

            for (item in alData) {
                if (item.spinnerId.toInt() == 0) {
                    item.apply {
                        this.isChecked = isAllChecked
                    }
                    break
                }
            }
        } else {
            for (item in alData) {
                item.apply {
                    this.isChecked = isChecked
                }
            }
        }
    }

    fun setItems(alData: ArrayList<SpinnerItem>) {
        super.setItems(alData)
        notifyDataSetChanged()
    }

    /**
     * Example: with ids 3 and 7 checked the result is "3,7"; the id-0 entry is skipped and nothing
     * checked gives an empty result. In single-select mode it returns selectedId alone, so
     * getCheckedCount is then 1.
     */
    fun getCheckedIds(): String {
        val strBuilder = StringBuilder()
        if (singleSelect) {
            return selectedId.toString()
        }

        for (parent in items) {
            if (parent.spinnerId.toInt() != 0 && parent.isChecked) {
                val needComma = strBuilder.isNotEmpty()
                val parentId = parent.spinnerId.toInt()
                if (needComma) {
                    strBuilder.append(",$parentId")
                } else {
                    strBuilder.append(parentId)
                }
            }
        }

        return strBuilder.toString()
    }


    fun getCheckedCount(): Int {
        val ids = getCheckedIds()
        val array = ids.split(",".toRegex())
        val trimmedArray = array.dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (!getCheckedIds().equals("", ignoreCase = true)) trimmedArray.size else 0
    }


    /**
     * Returns the index of the first checked non-"all" item, or 0 when none is checked, so callers
     * cannot tell "none" from a match at index 0.
     */
    fun findFirstCheckedIndex(): Int {
        var position = 0
        for (index in 0 until items.size) {
            val item = items[index]
            if (item.spinnerId.toInt() != 0 && item.isChecked) {
                position = index
                break
            }
        }
        return position
    }

    override fun bindItem(binding: LayFilterBinding, item: SpinnerItem, position: Int) {
        binding.apply {
            // The listener is cleared before isChecked is set so that binding a recycled row does
            // not trigger onCheckChanged.
            checkBox.setOnCheckedChangeListener(null)
            tvName.text = item.spinnerText
            val isChecked = if (singleSelect) item.spinnerId.toInt() == selectedId else item.isChecked
            checkBox.isChecked = isChecked
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                onCheckChanged(item, buttonView, isChecked)
            }
            root.setOnClick {
                if (singleSelect) {
                    selectedId = item.spinnerId.toInt()
                    notifyDataSetChanged()
                    // Requires setOnChildCheckChangeListener to have been called; otherwise a
                    // single-select tap throws a NullPointerException.
                    childCheckListener!!.onChildCheckChanged()
                } else {
                    // Flipping the checkbox fires its listener, so multi-select row taps go
                    // through onCheckChanged like direct checkbox taps.
                    checkBox.isChecked = !item.isChecked
                }
            }
        }
    }

    fun clearFilter() {
        filter.filter("")
    }

    fun setOnChildCheckChangeListener(listener: OnChildCheckChangeListener) {
        childCheckListener = listener
    }

    /**
     * Also redraws the rows so the newly selected id shows as checked.
     */
    fun setSelectedId(id: Int) {
        selectedId = id
        notifyDataSetChanged()
    }

    fun setSingleSelect(isSingle: Boolean) {
        singleSelect = isSingle
    }

}

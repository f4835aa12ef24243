/*
 * Shows a list of SpinnerItem rows, each with a name and a checkbox, and tracks the selection in
 * one of two modes. In single-select mode only selectedId matters, and a row shows as checked when
 * its id matches it. In multi-select mode each item's own isChecked flag holds the state, and the
 * entry with id 0 works as an "all" switch. Taps and checkbox changes update that state, refresh
 * the whole list and report to an optional OnChildCheckedListener. setItemsWithAll sorts the list
 * and prepends the "all" entry, and getSelectedIdsString and getSelectedCount read the selection
 * back.
 */
package ui.adapters

import android.content.Context
import android.util.Log
import app.binding.LayFilterBinding
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import util.setOnClick
import welratec.trakzee.models.SpinnerItem

class FilterAdapter(private val mContext: Context) :
    BaseListAdapter<SpinnerItem, LayFilterBinding>(LayFilterBinding::inflate) {

    /**
     * Read only in single-select mode; it starts at 0, so the id-0 entry counts as selected until
     * another id is set.
     */
    private var selectedId: Int = 0
    private var singleSelectMode = true
    private var childCheckListener: OnChildCheckedListener? = null

    override fun bindItem(
        binding: LayFilterBinding,
        item: SpinnerItem,
        position: Int
    ) {
        // Removing the listener first keeps the isChecked assignment below on a recycled row from
        // running the previous item's handler.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.tvName.text = item.spinnerText
        binding.checkBox.isChecked = if (singleSelectMode) {
            item.spinnerId.toInt() == selectedId
        } else {
            item.isChecked
        }

        // In multi-select mode propagateCheck runs on items before the refresh and on allItems
        // after it, so both lists follow the "all" rule. For example, unchecking id 5 also
        // unchecks the id-0 entry in each list.
        binding.checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (singleSelectMode) {
                selectedId = item.spinnerId.toInt()
                notifyDataSetChanged()
            } else {
                Log.e("TAG", "populateItem: check all")
                item.isChecked = isChecked
                propagateCheck(isChecked, item, items)
                notifyDataSetChanged()
                propagateCheck(isChecked, item, allItems)
            }

            // The listener gets the new state, the item id and the bound position in both modes.
            if (childCheckListener != null) {
                childCheckListener?.onChildChecked(isChecked, item.spinnerId.toInt(), position)
            } else {
                Log.e("TAG", "populateItem: onChildCheckChange null")
            }

        }

        // In multi-select mode a tap only flips the checkbox, which fires the checkbox listener
        // above to do the state work. In single-select mode the tap selects the row directly and
        // always reports true.
        binding.root.setOnClick {

            if (singleSelectMode) {
                setSelectedId(item.spinnerId.toInt())
                notifyDataSetChanged()
                if (childCheckListener != null) {
                    childCheckListener!!.onChildChecked(true, item.spinnerId.toInt(), position)
                }
            } else {
                binding.checkBox.isChecked = !item.isChecked
            }
        }

    }

    // the entry with id 0 is the "all" entry: checking it checks every item,
    // checking any other item unchecks it
    private fun propagateCheck(
        isChecked: Boolean,
        item: SpinnerItem,
        filteredItems: List<SpinnerItem>
    ) {
        if (item.spinnerId.toInt() != 0) {
            filteredItems.firstOrNull { it.spinnerId.toInt() == 0 }?.isChecked = false
        } else {
            filteredItems.forEach { it.isChecked = isChecked }

        }
    }

    fun resetFilter() {
        filter.filter("")
    }

    fun setChildCheckListener(onChildCheckChange: OnChildCheckedListener) {
        childCheckListener = onChildCheckChange
    }

    fun setSelectedId(id: Int) {
        selectedId = id
    }

    fun setSelectedIdAndRefresh(id: Int) {
        selectedId = id
        notifyDataSetChanged()
    }

    fun setSingleSelectMode(enabled: Boolean) {
        singleSelectMode = enabled
    }

    /**
     * Single-select mode returns selectedId as it is, even 0. Otherwise checked ids from allItems
     * are joined with commas and id 0 is skipped: checked ids 3 and 7 give "3,7", and no checked
     * ids give "".
     */
    fun getSelectedIdsString(): String {
        if (singleSelectMode)
            return selectedId.toString()
        val b = StringBuilder()
        for (item in allItems) {
            if (item.spinnerId.toInt() == 0) continue
            if (item.isChecked) {
                b.append(if (b.isNotEmpty()) ",${item.spinnerId.toInt()}"
                else "${item.spinnerId.toInt()}")
            }
        }
        return b.toString()
    }

    /**
     * Counts the comma-separated pieces of getSelectedIdsString: "" gives 0 and "3,7" gives 2.
     */
    fun getSelectedCount() = getSelectedIdsString().run {
        if (!equals("",true))
            Regex(",").split(
                this,
                0
            ).dropLastWhile { it.isEmpty() }.size else 0
    }

    class SpinnerTextComparator : java.util.Comparator<SpinnerItem> {
        override fun compare(p0: SpinnerItem, p1: SpinnerItem): Int {
            return p0.spinnerText.compareTo(p1.spinnerText)
        }
    }

    override fun getItemCount() = items.size

    /**
     * Gives the index in items of the first checked entry other than "all", or 0 when none is
     * checked.
     */
    fun getFirstCheckedPosition(): Int {
        return items.indices.firstOrNull {
            items[it].spinnerId.toInt() != 0 && items[it].isChecked
        } ?: 0
    }

    interface OnChildCheckedListener {
        fun onChildChecked(isChecked: Boolean, childId: Int, position: Int)
    }

    /**
     * Sorts by text only when there are two or more items. The "all" entry, with id "0" and the
     * localized label, is prepended only when the list is non-empty and its first sorted entry is
     * not already id 0. Its flag is computed after setItems by comparing getSelectedCount with
     * items.size.
     */
    fun setItemsWithAll(filterItems: ArrayList<SpinnerItem>) {
        if (filterItems.size > 1)
            filterItems.sortWith(SpinnerTextComparator())
        setItems(filterItems)
        if (filterItems.size > 0 && filterItems[0].spinnerId.toInt() != 0) {
            insertItem(
                0, SpinnerItem(
                    "0", mContext.getString(R.string.all),
                    getSelectedCount() == items.size
                )
            )
        }
        notifyDataSetChanged()

    }
}

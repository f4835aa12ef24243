/*
 * Shows branches as checkbox rows and keeps the selection either as one selectedId (single mode)
 * or as isBranch flags on the items themselves (multi-select). setItems sorts the list by name and
 * puts an "All" row with ID "0" at the top. Each checkbox change goes through handleCheckChange,
 * which uses setChildrenChecked to update the filtered list, refreshes the rows, updates allItems
 * and then calls the listener. getSelectedIds builds a comma-separated ID string, and
 * countSelected and the "All" logic both count from it.
 */
package ui.adapters

import android.content.Context
import android.widget.CompoundButton
import util.setOnClick
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import app.binding.LayFilterBinding
import welratec.trakzee.models.BranchItem

/**
 * Branch filter adapter.
 * Supports both single-select and multi-select modes.
 */
class BranchFilterAdapter(private val context: Context) :
    BaseListAdapter<BranchItem, LayFilterBinding>(LayFilterBinding::inflate) {

    // For single selection mode
    private var selectedId: String = "0"

    /**
     * Called after every check change and after a row tap in single mode; it gets no data, so the
     * receiver reads getSelectedIds.
     */
    private var listener: BranchChangeListener? = null
    private var singleMode: Boolean = false

    interface BranchChangeListener {
        fun onChanged()
    }

    companion object {
        /**
         * Case-insensitive, so "alpha" and "Beta" sort as alpha, Beta rather than by character
         * code.
         */
        private fun compareByName(a: BranchItem, b: BranchItem) =
            a.branchName.compareTo(b.branchName, ignoreCase = true)

        /**
         * Handle check change - either single selection or multi-select
         */
        private fun handleCheckChange(
            adapter: BranchFilterAdapter,
            item: BranchItem,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            // In single mode isChecked is ignored: the tapped row becomes the only selection, and
            // the full refresh unchecks every other row.
            if (adapter.singleMode) {
                // Single selection mode
                adapter.selectedId = item.branchId
                adapter.notifyDataSetChanged()
            } else {
                // Multi-select mode
                item.isBranch = isChecked
                // The filtered (shown) list is updated before the refresh so rebinding reads the
                // new flags; allItems is brought in line afterwards.
                adapter.setChildrenChecked(isChecked, item, adapter.items)
                adapter.notifyDataSetChanged()
                adapter.setChildrenChecked(isChecked, item, adapter.allItems)
            }
            // Runs in both modes, after all flags are updated, so the listener always reads the
            // final selection.
            adapter.listener?.onChanged()
        }
    }

    /**
     * Sorts and changes the caller's list in place; the "All" row is added to that same list.
     */
    fun setItems(TestModels: ArrayList<BranchItem>) {
        TestModels.sortWith { item1, item2 ->
            compareByName(item1, item2)
        }
        // The list goes to the base adapter once before the "All" row exists, so the flag below is
        // computed over real branches only: with 3 branches all checked it is true, with 2 of 3 it
        // is false.
        super.setItems(TestModels)
        notifyDataSetChanged()
        // An empty list, or one whose first row already has ID "0", gets no extra row.
        if (TestModels.size > 0 && TestModels[0].branchId != "0") {  // "0" is the "All" item
            val objAll = BranchItem().apply {
                branchId = "0"
                branchName = context.getString(R.string.all)
                isBranch = countSelected() == allItems.size
            }
            TestModels.add(0, objAll)
            super.setItems(TestModels)
        }
    }

    /**
     * Get selected branch IDs - either single or comma-separated
     */
    fun getSelectedIds(): String {
        // Single mode returns selectedId, which starts as "0". Multi-select lists the checked real
        // branches in allItems order, for example "3,7", or "" when none are checked.
        return if (singleMode) {
            selectedId
        } else {
            val sb = StringBuilder()
            for (item in allItems) {
                if (item.branchId != "0" && item.isBranch) {  // Skip "all" item
                    if (sb.isNotEmpty()) sb.append(",")
                    sb.append(item.branchId)
                }
            }
            sb.toString()
        }
    }

    fun countSelected(): Int {
        val strArray = Regex(",").split(getSelectedIds(), 0)
        // Splitting "" gives one empty element, so the empty string is checked on its own to
        // return 0. "3,7" gives 2.
        return strArray.dropLastWhile { it.isEmpty() }.toTypedArray().let { if (getSelectedIds().equals("", ignoreCase = true)) 0 else it.size }
    }

    /**
     * Returns 0 when nothing is checked, which is also the index of the "All" row when that row is
     * present.
     */
    fun findFirstSelected(): Int {
        for (i in 0 until allItems.size) {
            if (allItems[i].branchId != "0" && allItems[i].isBranch) {
                return i
            }
        }
        return 0
    }

    override fun bindItem(
        binding: LayFilterBinding,
        item: BranchItem,
        position: Int
    ) {
        // The listener is removed first so that setting isChecked on a recycled view does not fire
        // handleCheckChange for the item it showed before.
        binding.checkBox.apply {
            setOnCheckedChangeListener(null)
        }
        binding.tvName.text = item.branchName

        // Temporarily set without listener
        binding.checkBox.isChecked = item.isBranch

        // Set initial checked state
        binding.checkBox.isChecked = if (singleMode) {
            item.branchId == selectedId
        } else {
            item.isBranch
        }

        // Set listener
        binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            handleCheckChange(this, item, buttonView, isChecked)
        }

        // In multi-select a tap toggles the checkbox, and the listener set just above sends the
        // change through handleCheckChange.
        binding.root.setOnClick {
            if (singleMode) {
                selectedId = item.branchId
                notifyDataSetChanged()
                listener?.onChanged()
            } else {
                binding.checkBox.isChecked = !item.isBranch
            }
        }
    }

    fun clearFilter() {
        filter.filter("")
    }

    fun setChildCheckListener(onChildCheckChange: BranchChangeListener) {
        listener = onChildCheckChange
    }

    /**
     * For a real branch, only the first "0" row in the given list changes: it becomes true when
     * the count of checked branches equals the number of non-"0" items in allItems, for example 4
     * of 4. For the "All" row, every item in the list takes isChecked.
     */
    private fun setChildrenChecked(
        isChecked: Boolean,
        selParentItem: BranchItem,
        childSensors: ArrayList<BranchItem>?
    ) {
        if (selParentItem.branchId != "0") {  // "0" is the "All" item
            val allChecked: Boolean = countSelected() == allItems.count { it.branchId != "0" }
            for (item in childSensors!!) {
                if (item.branchId == "0") {
                    item.isBranch = allChecked
                    break
                }
            }
        } else {
            for (item in childSensors!!) {
                item.isBranch = isChecked
            }
        }
    }
}

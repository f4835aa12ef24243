/*
 * Shows SavedItem entries as a checkbox list, sorted by name, with an "All" row at the front.
 * Ticking one row updates the filtered items and then allItems, keeps the "All" row in step, and
 * tells the listener. Callers read the result as comma-joined ids or as a count. They can also get
 * the position in allItems of the first checked real item, for example to scroll to it.
 */
package ui.adapters

import android.content.Context
import android.widget.CompoundButton
import app.binding.LayFilterBinding
import app.list.BaseListAdapter
import models.SavedItem
import util.setOnClick
import com.marutigpsindia.marutigpstrack.R

// Multi-selection filter adapter for SavedItem lists
class ItemFilterAdapter(
    private val mContext: Context
) : BaseListAdapter<SavedItem, LayFilterBinding>(LayFilterBinding::inflate) {

    private var listener: ItemSelectionListener? = null

    private fun onItemCheckChanged(item: SavedItem, button: CompoundButton, checked: Boolean) {
        item.isChecked = checked
        // The filtered items are updated and redrawn first, then allItems, which getSelectedIds
        // reads.
        applyCheckToItems(checked, item, items)
        notifyDataSetChanged()
        applyCheckToItems(checked, item, allItems)
        listener?.onSelectionChanged()
    }

    // The item with id 0 is the "All" entry
    private fun applyCheckToItems(checked: Boolean, item: SavedItem, list: ArrayList<SavedItem>?) {
        if (item.id != 0) {
            // The "All" row is ticked only when every other row in allItems is checked. For
            // example, 5 rows including "All" need 4 selected ids.
            val allInList = getSelectedCount() == allItems.size - 1
            list!!.firstOrNull { it.id == 0 }?.isChecked = allInList
        } else {
            // Ticking or unticking "All" sets the same state on every row of the given list.
            list!!.forEach { it.isChecked = checked }
        }
    }

    /**
     * Compares names without regard to case. A null name throws here, because of the non-null
     * assertions.
     */
    private fun compareByName(a: SavedItem, b: SavedItem) =
        a.name!!.compareTo(b.name!!, ignoreCase = true)

    fun getSelectedIds(): String {
        val builder = StringBuilder()
        allItems.forEach {
            if (it.id != 0 && it.isChecked) {
                // Puts a comma before every id but the first. Checked ids 2, 9 and 4, in list
                // order, give "2,9,4".
                if (builder.isNotEmpty()) {
                    builder.append("," + it.id)
                } else {
                    builder.append(it.id)
                }
            }
        }
        return builder.toString()
    }

    fun getSelectedCount(): Int {
        val tempCount = getSelectedIds().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size
        // Returns 0 for an empty string. Otherwise the split would count one blank part.
        return if (getSelectedIds().equals("", true)) 0 else tempCount
    }

    fun indexOfFirstChecked(): Int {
        // Checks allItems, not the filtered view. The result is an index into the full list.
        for (index in 0 until allItems.size) {
            if (allItems[index].id != 0 && allItems[index].isChecked) {
                return index
            }
        }
        // Returns 0 when nothing is checked. That is the position of the "All" row when the row is
        // present.
        return 0
    }

    override fun bindItem(binding: LayFilterBinding, item: SavedItem, position: Int) {
        // The listener is detached so that setting isChecked during a rebind does not count as a
        // user change.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.tvName.text = item.name
        binding.checkBox.isChecked = item.isChecked

        binding.checkBox.setOnCheckedChangeListener { button, checked ->
            onItemCheckChanged(item, button, checked)
        }

        binding.root.setOnClick {
            binding.checkBox.isChecked = !item.isChecked
        }
    }

    fun resetFilter() {
        filter.filter("")
    }

    fun setOnSelectionChangedListener(onChildCheckChange: ItemSelectionListener) {
        this.listener = onChildCheckChange
    }

    fun setItems(testModels: ArrayList<SavedItem>) {
        // The sort happens before the "All" row is inserted, so "All" always stays at index 0.
        testModels.sortWith { o1, o2 -> compareByName(o1, o2) }
        if (testModels.size > 0 && testModels[0].id != 0) {
            // The "All" row starts ticked only when every incoming item is already checked. It is
            // added only to a non-empty list whose first item, after sorting, is not id 0.
            testModels.add(0, SavedItem(0, mContext.getString(R.string.all), testModels.all { it.isChecked }))
        }
        super.setItems(testModels)
        notifyDataSetChanged()
    }

    interface ItemSelectionListener {
        fun onSelectionChanged()
    }
}

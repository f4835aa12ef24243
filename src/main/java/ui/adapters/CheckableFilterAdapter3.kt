/*
 * Backs a checkbox filter list of DefaultItem rows, where the row with id 0 stands for "all".
 * replaceItems or resetToAll load the rows, and bindItem wires each checkbox and row click. In
 * single-select mode those handlers update selectedId; in multi-select mode they update each
 * item's isCheck flag. Either way they then report through ChildCheckListener. getSelectedIds,
 * getSelectedCount and getFirstCheckedIndex read that state back, leaving id 0 out of multi-select
 * results.
 */
package ui.adapters

import android.content.Context
import android.util.Log
import app.binding.LayFilterBinding
import util.setOnClick
import app.list.BaseListAdapter
import welratec.trakzee.models.DefaultItem

class CheckableFilterAdapter3(private val mContext: Context) :
    BaseListAdapter<DefaultItem, LayFilterBinding>(LayFilterBinding::inflate) {

    /**
     * When true, only selectedId counts as the selection; when false, the isCheck flag on each
     * item does.
     */
    private var singleSelect = true
    private var selectedId = 0
    private var childCheckListener: ChildCheckListener? = null


    init {
        val items = arrayListOf<DefaultItem>()
    }

    interface ChildCheckListener {
        fun onChildChecked(checked: Boolean, position: Int, id: Int)
    }


    fun setChildCheckListener(onChildCheckChange: ChildCheckListener) {
        this.childCheckListener = onChildCheckChange
    }

    fun clearSelection() {
        selectedId = 0
    }

    /**
     * Single-select returns the one id as text, so a cleared selection gives "0". Multi-select
     * joins checked non-zero ids in allItems order, e.g. checked ids 3 and 7 give "3,7"; with
     * nothing checked the result is an empty string.
     */
    fun getSelectedIds(): String {
        return if (singleSelect) selectedId.toString()
        else {
            val sb = StringBuilder()
            for (item in allItems) {
                if (item.id != 0 && item.isCheck) {
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    sb.append(item.id)
                }
            }
            sb.toString()
        }
    }

    /**
     * Counts the comma-separated parts of getSelectedIds, so "3,7" gives 2 and an empty string
     * gives 0.
     */
    fun getSelectedCount(): Int {
        val ids = getSelectedIds()
        val array = ids.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (getSelectedIds().equals("", ignoreCase = true)) 0 else array.size
    }

    /**
     * Sorts the caller's list in place by name, then inserts the "all" row at index 0 unless the
     * first sorted item already has id 0; an empty list gets no "all" row.
     */
    fun replaceItems(filterItems: ArrayList<DefaultItem>) {
        clearItems()
        if (filterItems.size > 1) {
            filterItems.sortWith { item1, item2 -> compareValues(item1.name, item2.name) }
        }
        setItems(filterItems)
        if (filterItems.size > 0 && filterItems[0].id != 0) {
            insertItem(0, DefaultItem(0, mContext.getString(com.marutigpsindia.marutigpstrack.R.string.all)))
        }
        notifyDataSetChanged()
    }


    fun resetToAll() {

        // reset the all items
        clearItems()

        // add the default item
        insertItem(0, DefaultItem(0, mContext.getString(com.marutigpsindia.marutigpstrack.R.string.all)))


        // notify data changes
        notifyDataSetChanged()
    }


    /**
     * Returns 0 both when nothing is checked and when the first checked item is at position 0.
     */
    fun getFirstCheckedIndex(): Int {
        var index = 0
        for (i in 0 until allItems.size) {
            val item = allItems[i]
            if (item.id != 0 && item.isCheck) {
                index = i
                break
            }
        }
        return index
    }

    fun resetFilter() {
        filter.filter("")
    }


    /**
     * The old listener is removed before isChecked is set, because setting isChecked fires the
     * change listener, and a recycled row would otherwise report a change for the item it showed
     * before.
     */
    override fun bindItem(binding: LayFilterBinding, item: DefaultItem, position: Int) {

        // reset the checked change listener
        binding.checkBox.setOnCheckedChangeListener(null)

        // set the name
        binding.tvName.text = item.name

        // check if single selection
        if (singleSelect) {
            binding.checkBox.isChecked = item.id == selectedId
        } else {
            binding.checkBox.isChecked = item.isCheck
        }


        // set the checked change listener
        binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (singleSelect) {
                selectedId = item.id
                notifyDataSetChanged()
            } else {
                Log.e("TAG", "populateItem: check all")
                item.isCheck = isChecked
                // items is updated before notifyDataSetChanged and allItems after it; position and
                // item are the values captured when this row was bound.
                propagateCheck(isChecked, item, items)
                notifyDataSetChanged()
                propagateCheck(isChecked, item, allItems)
            }

            // notify the listener
            childCheckListener?.onChildChecked(isChecked, position, item.id)
        }

        // set the on click listener
        binding.root.setOnClick {
            // In multi-select, a row click only flips the checkbox, so the checkbox listener above
            // does the update and the listener call.
            if (singleSelect) {

                // set the selected item
                selectedId = item.id

                // notify data changes
                notifyDataSetChanged()

                // notify the listener
                childCheckListener?.onChildChecked(true, position, item.id)
            } else {

                // handle the check change
                binding.checkBox.isChecked = !item.isCheck
            }
        }
    }


    // The "all" entry (id 0) checks or unchecks every item; any other item
    // updates the "all" entry to reflect whether everything else is checked.
    private fun propagateCheck(isChecked: Boolean, item: DefaultItem, items: ArrayList<DefaultItem>?) {
        if (item.id == 0) {
            for (i in items!!.indices) {
                items[i].isCheck = isChecked
            }
        } else {
            // Checked non-zero items must equal every row except "all": with 5 rows in allItems
            // and 4 checked, "all" becomes checked; with 3 checked, it is cleared.
            val check = getSelectedCount() == allItems.size - 1
            items!!.firstOrNull { it.id == 0 }?.isCheck = check
        }
    }

    /**
     * Counts items rather than allItems.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}

/*
 * Shows a checkable list of VehicleFilter entries with an "all" entry (id 0) placed first, working
 * in one of two modes chosen by singleSelect, which starts true and has no setter here. In single
 * mode a row click or checkbox change stores that entry's id in selectedId and redraws every row,
 * so only the row with the matching id is checked. In multi mode each entry's active flag holds
 * the state: checking "all" copies its state to every entry, and checking a real entry clears
 * "all". Changes are passed to the ChildCheckListener set through setChildCheckListener, and
 * getSelectedValues turns the state into a comma-separated id string.
 */
package ui.adapters

import android.content.Context
import android.util.Log
import android.widget.CompoundButton
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import app.binding.LayFilterBinding
import util.setOnClick
import vehiclefilter.VehicleFilter

class CheckableFilterAdapter2(private val context: Context) :
    BaseListAdapter<VehicleFilter, LayFilterBinding>(LayFilterBinding::inflate) {
    private var changeListener: ChildCheckListener? = null
    /**
     * Id of the checked entry in single mode; it starts at 0, the id that setItems gives the
     * inserted "all" entry.
     */
    private var selectedId = 0
    private var singleSelect = true

    interface ChildCheckListener {
        fun onChildChecked(isChecked: Boolean, id: Int, position: Int)
    }

    override fun bindItem(binding: LayFilterBinding, item: VehicleFilter, position: Int) {
        // The listener is cleared before isChecked is set, so restoring a recycled row's state
        // does not fire onCheckChanged for the newly bound item.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.tvName.text = item.name
        binding.checkBox.isChecked =
            if(singleSelect) item.id == selectedId else item.active
        binding.checkBox.setOnCheckedChangeListener { button, isChecked ->
            onCheckChanged(item, position, button, isChecked)
        }
        binding.root.setOnClick {
            // In single mode a row click reports true directly, because the redraw alone moves the
            // check and the checkbox listener is not involved.
            if (singleSelect) {
                setSelectedId(item.id)
                notifyDataSetChanged()
                changeListener?.onChildChecked(true, item.id, position)
            } else {
                // Flipping the checkbox fires its listener, which runs onCheckChanged; that is
                // where item.active is actually changed.
                binding.checkBox.isChecked = !item.active
            }
        }
    }

    private fun onCheckChanged(item: VehicleFilter, position: Int, button: CompoundButton, isChecked: Boolean) {
        if(singleSelect) {
            selectedId = item.id
            notifyDataSetChanged()
        } else {
            Log.e("TAG", "populateItem: check all")
            item.active = isChecked
            // The "all" rule is applied first to the list from getItems, then again to the one
            // from getAllItems after the redraw; both calls set the same flags.
            setChildrenChecked(isChecked, item, getItems())
            notifyDataSetChanged()
            setChildrenChecked(isChecked, item, getAllItems())
        }
        // The position passed on is the one captured when the row was bound.
        if (changeListener != null)
            changeListener!!.onChildChecked(isChecked, item.id, position)
        else
            Log.e("TAG", "populateItem: onChildCheckChange null")
    }

    fun applyFilter() {
        // Runs the inherited filter with an empty string as the constraint.
        filter.filter("")
    }

    // Checking a real entry unchecks the first "all" entry; checking "all" applies to every entry
    private fun setChildrenChecked(isChecked: Boolean, item: VehicleFilter, list: ArrayList<VehicleFilter>?) {
        if (item.id != 0) {
            for (a in list!!) {
                if (a.id == 0) {
                    a.active = false
                    break
                }
            }
        } else {
            for (a in list!!) {
                a.active = isChecked
            }
        }
    }

    fun setChildCheckListener(listener: ChildCheckListener) {
        changeListener = listener
    }

    fun setSelectedId(id: Int) {
        selectedId = id
    }

    /**
     * Single mode returns selectedId alone, e.g. "0" before any choice. Multi mode joins the
     * active ids other than 0 in list order, e.g. active ids 4 and 9 give "4,9", and no active
     * entry gives "".
     */
    fun getSelectedValues(): String {
        val builder = StringBuilder()
        if (singleSelect) {
            builder.append(selectedId.toString())
        } else {
        for (a in getAllItems()) {
            if (a.id != 0 && a.active) {
                if (builder.isNotEmpty()) {
                    builder.append(",${a.id}")
                } else
                    builder.append(a.id.toString())
            }
        }
        }
        return builder.toString()
    }

    /**
     * Counts the comma-separated parts, e.g. "4,9" gives 2 and "" gives 0; in single mode the
     * string is never empty, so the count is 1.
     */
    fun getSelectedCount(): Int = if (!getSelectedValues().equals("",true)) getSelectedValues().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size else 0


    override fun getItemCount(): Int {
        return getItems().size
    }
    /**
     * Returns the index in getAllItems of the first active entry other than id 0, or 0 when no
     * such entry is active.
     */
    fun findFirstSelectedIndex(): Int {
        for (i in getAllItems().indices) {
            if (getAllItems()[i].id != 0 && getAllItems()[i].active) {
                return i
            }
        }
        return 0
    }
    /**
     * Sorts the caller's list by name in place before the base class gets it. It then inserts
     * "all" with id 0 at index 0 unless the sorted list already starts with id 0; an empty list
     * gets no "all" entry.
     */
    fun setItems(list: ArrayList<VehicleFilter>) {

        if (list.size > 1) list.sortWith(ItemNameComparator())
        super.setItems(list)
        if (list.isNotEmpty() && list[0].id != 0) {
            val item = context.getString(R.string.all)
            val selection = VehicleFilter(item, 0)
            insertItem(0, selection)
        }
        notifyDataSetChanged()
    }
}

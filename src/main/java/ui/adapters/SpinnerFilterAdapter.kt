/*
 * Shows SpinnerItem rows as checkboxes and works in one of two modes. In single mode only
 * selectedId counts, and each row's box shows whether its id equals that id. In multi mode each
 * row keeps its own isChecked, and an "All" row with id 0 can tick or untick every row. Each
 * change is reported to the listener with the row's id and adapter position. Call setSingleMode
 * and setItems before reading any selection, since both affect what getSelectedIds returns.
 */
package ui.adapters

import android.content.Context
import android.util.Log
import android.widget.CompoundButton
import app.binding.LayFilterBinding
import app.list.BaseListAdapter
import util.setOnClick
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.SpinnerItem

class SpinnerFilterAdapter(
    private val mContext: Context
) : BaseListAdapter<SpinnerItem, LayFilterBinding>(LayFilterBinding::inflate) {

    private var listener: SpinnerChildCheckListener? = null
    /**
     * The default of 0 matches the id of the "All" row.
     */
    private var selectedId: Int = 0

    // In single mode only selectedId is tracked; otherwise each item's checked state is used
    private var singleMode = true

    private fun onItemCheckChanged(item: SpinnerItem, position: Int, button: CompoundButton, checked: Boolean) {
        if (singleMode) {
            // In single mode the checked argument is not stored. Any change makes this row the
            // selection, and the redraw unticks the others.
            selectedId = item.spinnerId.toInt()
            notifyDataSetChanged()
        } else {
            Log.e("TAG", "populateItem: check all")
            item.isChecked = checked
            applyCheckToItems(checked, item, items)
            notifyDataSetChanged()
            applyCheckToItems(checked, item, allItems)
        }

        // Reports the new box state, the id and the bound position. If no listener is set, the
        // change is only logged.
        listener?.onChildCheckChanged(checked, item.spinnerId.toInt(), position)
            ?: Log.e("TAG", "populateItem: onChildCheckChange null")
    }

    // The item with id 0 is the "All" entry
    private fun applyCheckToItems(checked: Boolean, item: SpinnerItem, list: ArrayList<SpinnerItem>?) {
        if (item.spinnerId.toInt() != 0) {
            // Ticking or unticking a single row always clears "All", whatever the other rows hold.
            list!!.firstOrNull { it.spinnerId.toInt() == 0 }?.isChecked = false
        } else {
            list!!.forEach { it.isChecked = checked }
        }
    }

    fun getSelectedIds(): String {
        return if (singleMode) {
            // Always returns one id, so the count is 1 even when selectedId is 0.
            selectedId.toString()
        } else {
            val builder = StringBuilder()
            allItems.forEach {
                if (it.spinnerId.toInt() != 0 && it.isChecked) {
                    builder.append(if (builder.isNotEmpty()) ",${it.spinnerId.toInt()}" else it.spinnerId.toInt().toString())
                }
            }
            builder.toString()
        }
    }

    fun getSelectedCount(): Int {
        // In multi mode, "5,8" gives 2. An empty string returns 0 below, because otherwise it
        // would split into one blank part.
        val tempCount = getSelectedIds().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size
        return if (getSelectedIds().equals("", true)) 0 else tempCount
    }

    fun indexOfFirstChecked(): Int {
        for (index in 0 until allItems.size) {
            if (allItems[index].spinnerId.toInt() != 0 && allItems[index].isChecked) {
                return index
            }
        }
        // Returns 0 when no real row is checked in allItems.
        return 0
    }

    override fun bindItem(binding: LayFilterBinding, item: SpinnerItem, position: Int) {

        // The listener is cleared before the box is set, so a rebind does not trigger
        // onItemCheckChanged.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.tvName.text = item.spinnerText
        // In single mode the box state comes from selectedId alone, so only one row shows as
        // ticked after a redraw.
        binding.checkBox.isChecked = if (singleMode) {
            item.spinnerId.toInt() == selectedId
        } else {
            item.isChecked
        }

        binding.checkBox.setOnCheckedChangeListener { button, checked ->
            onItemCheckChanged(item, position, button, checked)
        }

        binding.root.setOnClick {
            if (singleMode) {
                // A tap in single mode sets the selection directly rather than toggling the box.
                // Tapping the row that is already selected still selects it and notifies the
                // listener.
                setSelectedId(item.spinnerId.toInt())
                notifyDataSetChanged()
                // The tapped item is now the selection, whatever the box showed before the rebind.
                listener?.onChildCheckChanged(item.spinnerId.toInt() == selectedId, item.spinnerId.toInt(), position)
            } else {
                // In multi mode a tap flips the box, which goes through onItemCheckChanged.
                binding.checkBox.isChecked = !item.isChecked
            }
        }
    }

    fun resetFilter() {
        filter.filter("")
    }

    fun setOnChildCheckChangeListener(onChildCheckChange: SpinnerChildCheckListener) {
        this.listener = onChildCheckChange
    }

    fun setSelectedId(id: Int) {
        selectedId = id
    }

    fun setSelectedIdAndNotify(id: Int) {
        selectedId = id
        notifyDataSetChanged()
    }

    fun setSingleMode(single: Boolean) {
        singleMode = single
    }

    override fun getItemCount(): Int {
        // Counts the filtered items, so rows hidden by the filter are not shown.
        return items.size
    }

    fun setItems(filterItems: ArrayList<SpinnerItem>) {
        filterItems.sortBy { it.spinnerText }
        super.setItems(filterItems)
        // The argument is evaluated before insertItem, so allItems.size does not yet include
        // "All". In multi mode, 3 rows that are all checked give 3 == 3, and "All" starts ticked.
        insertItem(0, SpinnerItem("0", mContext.getString(R.string.all), getSelectedCount() == allItems.size))
        notifyDataSetChanged()
    }

    interface SpinnerChildCheckListener {
        fun onChildCheckChanged(isChecked: Boolean, spinnerId: Int, adapterPosition: Int)
    }
}

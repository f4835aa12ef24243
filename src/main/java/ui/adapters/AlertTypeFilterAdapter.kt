/*
 * Shows alert types as a checkbox list with an "All" entry and keeps that entry in step with the
 * individual rows. A checkbox change updates the bean, then updates the filtered items and the
 * full allItems list, and then tells the listener. The selection is read back as comma-joined ids
 * taken from allItems. Call setItems before any selection is read, because setItems adds the "All"
 * row.
 */
package ui.adapters

import android.content.Context
import android.widget.CompoundButton
import app.binding.LayFilterBinding
import app.list.BaseListAdapter
import util.setOnClick
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.AlertTypeBean

/**
 * Adapter for alert type multi-selection.
 */
class AlertTypeFilterAdapter(
    private val mContext: Context
) : BaseListAdapter<AlertTypeBean, LayFilterBinding>(LayFilterBinding::inflate) {

    /**
     * Optional. When it is null, a check change still updates the rows but nobody is told.
     */
    private var listener: AlertTypeSelectionListener? = null

    private fun onItemCheckChanged(item: AlertTypeBean, button: CompoundButton, checked: Boolean) {
        item.isCheck = checked
        // Items is updated and redrawn before allItems. Then getSelectedIds, which reads allItems,
        // sees the new state of the bean.
        applyCheckToItems(checked, item, items)
        notifyDataSetChanged()
        applyCheckToItems(checked, item, allItems)
        listener?.onSelectionChanged()
    }

    // The bean with alertId 0 is the "All" entry
    private fun applyCheckToItems(checked: Boolean, bean: AlertTypeBean, list: ArrayList<AlertTypeBean>?) {
        if (bean.alertId != 0) {
            // The selected count leaves out the "All" row, so it is compared with size minus one.
            // For example, with "All" plus 4 types, the "All" row is ticked only when all 4 are
            // checked.
            val allInList = getSelectedCount() == allItems.size - 1
            list!!.firstOrNull { it.alertId == 0 }?.isCheck = allInList
        } else {
            list!!.forEach { it.isCheck = checked }
        }
    }

    fun getSelectedIds(): String {
        val builder = StringBuilder()
        allItems.forEach {
            if (it.alertId != 0 && it.isCheck) {
                // Joins the ids with a comma only between entries. Checked ids 3 and 7 give "3,7".
                builder.append(if (builder.isNotEmpty()) "," + it.alertId else it.alertId.toString())
            }
        }
        return builder.toString()
    }

    fun getSelectedCount(): Int {
        // Splitting "3,7" gives 2. An empty string would split into one blank part, so the next
        // line returns 0 for that case.
        val tempCount = getSelectedIds().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size
        return if (getSelectedIds().equals("", true)) 0 else tempCount
    }

    override fun bindItem(binding: LayFilterBinding, item: AlertTypeBean, position: Int) {
        // The listener is removed before the box is set. Otherwise, setting the box while a
        // recycled view is rebound would fire onItemCheckChanged for the wrong state.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.tvName.text = item.typeName
        binding.checkBox.isChecked = item.isCheck

        binding.checkBox.setOnCheckedChangeListener { button, checked ->
            onItemCheckChanged(item, button, checked)
        }

        binding.root.setOnClick {
            // A tap on the row flips the checkbox. That change goes through the checkbox listener,
            // so rows and checkboxes follow the same path.
            binding.checkBox.isChecked = !item.isCheck
        }
    }

    fun resetFilter() {
        filter.filter("")
    }

    fun setOnChildCheckChangeListener(onChildCheckChange: AlertTypeSelectionListener) {
        this.listener = onChildCheckChange
    }

    fun setItems(filterItems: ArrayList<AlertTypeBean>) {
        // Changes the list that is passed in. An "All" row is added only when the list is
        // non-empty and its first element is not already id 0.
        if (filterItems.size > 0 && filterItems[0].alertId != 0) {
            filterItems.add(0, AlertTypeBean(0, mContext.getString(R.string.all)))
        }
        super.setItems(filterItems as List<AlertTypeBean>)
        notifyDataSetChanged()
    }

    interface AlertTypeSelectionListener {
        fun onSelectionChanged()
    }
}

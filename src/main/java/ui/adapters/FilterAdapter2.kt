/*
 * Shows a list of DefaultItem filter choices, each with a checkbox, in one of two modes. In
 * single-selection mode one selectedId is kept, and every row is checked only when its id matches
 * it. In multi-selection mode each item keeps its own isCheck flag, and a local entry with id 0
 * stands for "all". applyCheck keeps that entry and the other items agreeing. getSelectedIds and
 * getSelectedCount read the result back as a comma-separated string.
 */
package ui.adapters

import android.content.Context
import android.util.Log
import app.binding.LayFilterBinding
import util.setOnClick
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.DefaultItem

class FilterAdapter2(
    private val mContext: Context,
) :
    BaseListAdapter<DefaultItem, LayFilterBinding>(LayFilterBinding::inflate) {

    /**
     * Told after every checkbox change; while it is null, changes are not reported.
     */
    private var listener: CheckedListener? = null

    private var singleSelection = true
    private var selectedId = 0

    /**
     * Update items for filter
     * Note - Adds a local item with id 0 for all
     */
    fun updateItems(filterItems: ArrayList<DefaultItem>) {
        clearItems()
        if (filterItems.size > 1) {
            // sortBy sorts the caller's list in place, so the caller sees the new order too.
            filterItems.sortBy { it.name }
        }
        setItems(filterItems)
        // The all entry is added only to a non-empty list whose first item is not already id 0, so
        // an empty list shows no rows at all.
        if (filterItems.isNotEmpty() && filterItems[0].id != 0) insertItem(
            0,
            DefaultItem(0, mContext.getString(R.string.all))
        )
        notifyDataSetChanged()
    }

    /**
     * Clear items, keeping only the all item
     */
    fun resetWithAll() {
        clearItems()
        insertItem(0, DefaultItem(0, mContext.getString(R.string.all)))
        notifyDataSetChanged()
    }

    /**
     * Get comma separated selected ids without local all id
     */
    fun getSelectedIds(): String {
        val sb = StringBuilder()
        // In single mode the result is one id, which may be "0" when the all entry is selected.
        if (singleSelection) {
            return selectedId.toString()

        } else {
            getAllItems().forEach {
                // The all entry is skipped, so checked ids 3 and 7 give "3,7".
                if (it.id != 0 && it.isCheck) {
                    val comma = if (sb.isNotEmpty()) "," else ""
                    sb.append("$comma${it.id}")
                }
            }
            return sb.toString()
        }
    }

    fun getSelectedCount(): Int {
        // Splitting an empty string gives one empty part, which dropLastWhile removes, so ""
        // counts 0 and "3,7" counts 2. In single mode the string is never empty, so the count is
        // 1.
        val splittedIds = getSelectedIds().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (getSelectedIds().equals("", ignoreCase = true)) 0 else splittedIds.size
    }

    /**
     * Get position for first selected except all
     */
    fun getFirstCheckedPosition() = getAllItems().indexOfFirst { it.id != 0 && it.isCheck }
        .let { if (it < 0) 0 else it }

    /**
     * Clear filter of items to show all
     */
    fun clearFilter() {
        filter.filter("")
    }

    interface CheckedListener {
        fun onChecked(isChecked: Boolean)
    }

    /**
     * Handle check/uncheck of the all item (id 0)
     */
    private fun applyCheck(isChecked: Boolean, item: DefaultItem, list: ArrayList<DefaultItem>) {
        if (item.id != 0) {
            // With 4 rows, one of them the all entry, and 3 items checked, 3 == 4 - 1, so the all
            // entry becomes checked.
            val allChecked: Boolean = (getSelectedCount() == (getAllItems().size - 1))
            list.forEach { l ->
                if (l.id == 0) {
                    l.isCheck = allChecked
                    // Because forEach is inline, this returns from applyCheck itself once the
                    // first id-0 item is updated.
                    return
                }
            }

        } else {
            list.forEach { l ->
                l.isCheck = isChecked
            }
        }
    }

    override fun bindItem(binding: LayFilterBinding, item: DefaultItem, position: Int) {
        // The old listener is removed before setting isChecked, so a recycled row does not fire a
        // change for the item it showed before.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.tvName.text = item.name
        binding.checkBox.isChecked = if (singleSelection) item.id == selectedId else item.isCheck
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (singleSelection) {
                selectedId = item.id
                notifyDataSetChanged()
            } else {
                Log.e("TAG", "populateItem: check all")
                item.isCheck = isChecked
                // The change is applied to items, and again to getAllItems() after the refresh, so
                // the all entry is set in both lists.
                applyCheck(isChecked, item, items)
                notifyDataSetChanged()
                applyCheck(isChecked, item, getAllItems())
            }
            listener?.onChecked(isChecked)
        }
        binding.root.setOnClick {
            if (singleSelection) {
                selectedId = item.id
                notifyDataSetChanged()
                listener?.onChecked(true)
            } else {
                // Toggling the checkbox fires its listener above, so a row click goes through the
                // same path as a checkbox click.
                binding.checkBox.isChecked = !item.isCheck
            }
        }
    }

    override fun getItemCount(): Int = items.size
}

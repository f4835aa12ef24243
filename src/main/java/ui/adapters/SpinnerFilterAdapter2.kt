/*
 * Shows SpinnerItem entries as a checkable filter list with an "All" row of id 0 inserted at the
 * top. It works in single-select mode unless told otherwise. submitSpinnerList sorts the entries
 * by text, loads the list and always adds "All", and bindItem wires each checkbox and row tap. In
 * multi-select mode each item's isChecked holds the state, and setChildrenChecked keeps "All" and
 * the others in step. In single-select mode only selectedSpinnerId counts. Each checkbox change is
 * reported through onChildCheckChanged2 with the checked flag, the id and the row position.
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

class SpinnerFilterAdapter2(mContext: Context) :
    BaseListAdapter<SpinnerItem, LayFilterBinding>(LayFilterBinding::inflate) {

    private val context: Context = mContext
    /**
     * Defaults to true, unlike the driver list. Set it before submitting items, because the "All"
     * row's starting checked state is computed through countSelected, which depends on it.
     */
    private var singleSelect: Boolean = true
    private var selectedSpinnerId: Int = 0
    private var childCheckListener: SpinnerCheckChangeListener? = null

    fun setSingleSelect(singleSelect: Boolean) {
        this.singleSelect = singleSelect
    }

    override fun bindItem(binding: LayFilterBinding, item: SpinnerItem, position: Int) {
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.tvName.text = item.spinnerText
        // spinnerId is text and must parse as an integer here, or toInt throws
        // NumberFormatException.
        binding.checkBox.isChecked =
            if (singleSelect) item.spinnerId.toInt() == selectedSpinnerId else item.isChecked
        binding.checkBox.setOnCheckedChangeListener { button, isChecked ->
            onItemChecked(item, position, button, isChecked)
        }
        binding.root.setOnClick {
            if (singleSelect) {
                // Only the id is stored here; the notifyDataSetChanged call below redraws the
                // rows.
                setSelectedSpinnerId(item.spinnerId.toInt())
                notifyDataSetChanged()
                if (childCheckListener != null)
                    childCheckListener!!.onChildCheckChanged2(
                        binding.checkBox.isChecked,
                        item.spinnerId.toInt(),
                        position
                    )
            } else binding.checkBox.isChecked = !item.isChecked
        }
    }

    private fun onItemChecked(
        item: SpinnerItem,
        position: Int,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        if (singleSelect) {
            selectedSpinnerId = item.spinnerId.toInt()
            notifyDataSetChanged()
        } else {
            Log.e("TAG", "populateItem: check all")
            item.isChecked = isChecked
            // allItems and items are both updated, so the "All" row matches in each list.
            setChildrenChecked(isChecked, item, allItems)
            notifyDataSetChanged()
            setChildrenChecked(isChecked, item, items)
        }
        if (childCheckListener != null) {
            childCheckListener!!.onChildCheckChanged2(
                isChecked,
                item.spinnerId.toInt(),
                position
            )
        } else Log.e("TAG", "populateItem: onChildCheckChange null")
    }


    // The "All" entry (id 0) sets every item; any other entry unchecks the "All" entry
    private fun setChildrenChecked(isChecked: Boolean, item: SpinnerItem, items: ArrayList<SpinnerItem>) {
        if (item.spinnerId.toInt() != 0) {
            val all = items.firstOrNull { it.spinnerId.toInt() == 0 } ?: return
            all.isChecked = false
        } else items.forEach { it.isChecked = isChecked }
    }

    /**
     * @return selected id list separated by comma (",")
     */
    fun getSelectedIds(): String {
        // Single-select returns just the stored id, for example "0" when "All" is chosen.
        if (singleSelect) {
            return selectedSpinnerId.toString()
        }
        val idList = StringBuilder()
        items.forEach { item ->
            if (item.spinnerId.toInt() != 0) {
                if (item.isChecked) {
                    if (idList.isNotEmpty()) idList.append(",")
                    idList.append(item.spinnerId.toInt())
                }
            }
        }
        return idList.toString()
    }

    fun countSelected(): Int {
        val selectedIds = getSelectedIds().split(",".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        // An empty id string gives 0; otherwise the result is the number of comma-separated ids,
        // so "3,9" gives 2.
        return if ((getSelectedIds()).equals("", ignoreCase = true)) {
            0
        } else {
            selectedIds.size
        }
    }

    fun indexOfFirstChecked(): Int {
        items.forEachIndexed { index, item ->
            if (item.spinnerId.toInt() != 0 && item.isChecked)
                return index
        }
        return 0
    }

    override fun getItemCount(): Int {
        return allItems.size
    }

    fun clearFilter() {
        filter.filter("")
    }

    fun setChildCheckListener(onChildCheckChange: SpinnerCheckChangeListener) {
        childCheckListener = onChildCheckChange
    }

    fun setSelectedSpinnerId(spinnerId: Int) {
        this.selectedSpinnerId = spinnerId
    }

    fun setSelectedSpinnerIdAndRefresh(spinnerId: Int) {
        this.selectedSpinnerId = spinnerId
        notifyDataSetChanged()
    }

    fun submitSpinnerList(filterItems: ArrayList<SpinnerItem>) {
        if (filterItems.size > 1) filterItems.sortWith(Comparator { a, b ->
            compareValues(a.spinnerText, b.spinnerText)
        })
        setItems(filterItems)
        // The checked flag is true when countSelected equals the item count. In single-select mode
        // countSelected is 1, so with three items "All" starts unchecked. In multi-select mode
        // every item must be checked.
        val allCH = SpinnerItem(
            "0", context.getString(R.string.all),
            countSelected() == items.size
        )
        // Unlike the driver list, "All" is inserted even when the list is empty or already starts
        // with id 0.
        insertItem(0, allCH)
        notifyDataSetChanged()
    }

    interface SpinnerCheckChangeListener {
        fun onChildCheckChanged2(isChecked: Boolean, spinnerId: Int, pos: Int)
    }
}

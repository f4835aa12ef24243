/*
 * Shows a radio-style list of SpinnerItem rows. The single chosen id is held in selectedId, which
 * starts at "0". Tapping a row or its button stores that row's spinnerId and redraws, so only the
 * matching button stays on. setItems prepends an All row with id "0" when the first id is not 0.
 * getSelectedIdsString and getSelectedCount read each item's isChecked flag, not selectedId.
 */
package ui.adapters

import android.content.Context
import app.binding.LayFilterRadioBinding
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import util.setOnClick
import welratec.trakzee.models.SpinnerItem

class SpinnerRadioAdapter(private val mContext: Context) :
    BaseListAdapter<SpinnerItem, LayFilterRadioBinding>(LayFilterRadioBinding::inflate) {

    private var listener: RadioChildCheckListener? = null
    private var selectedId = ""
    override fun bindItem(binding: LayFilterRadioBinding, item: SpinnerItem, i: Int) {
        binding.tvFilterTitle.text = item.spinnerText
        // Cleared before setting isChecked, so binding does not trigger a selection.
        binding.rbFilter.setOnCheckedChangeListener(null)
        binding.rbFilter.isChecked = selectedId.equals(item.spinnerId, ignoreCase = true)
        binding.rbFilter.setOnCheckedChangeListener { buttonView, isChecked ->
            selectedId = item.spinnerId
            notifyDataSetChanged()
        }
        binding.root.setOnClick {
            // Tapping an unchecked row fires the listener and selects it. Tapping a checked row
            // unchecks it, which also fires the listener and reselects the same id.
            binding.rbFilter.isChecked = !binding.rbFilter.isChecked
        }
    }

    fun getSelectedId(): String = selectedId

    init {
        selectedId = "0"
    }

    fun clearFilter() {
        filter.filter("")
    }

    fun setOnChildCheckChangeListener(onChildCheckChange: RadioChildCheckListener) {
        this.listener = onChildCheckChange
    }

    fun setSelectedId(sSelected: String) {
        selectedId = sSelected
        notifyDataSetChanged()
    }

    fun setItems(reminderStatusItems: ArrayList<SpinnerItem>) {
        // An empty list gets no All row. toInt throws NumberFormatException if the first id is not
        // numeric.
        if (reminderStatusItems.size > 0 && reminderStatusItems[0].spinnerId.toInt() != 0) {
            val all = SpinnerItem("", "")
            // getSelectedCount reads the adapter's current allItems, not the incoming list. So
            // this compares the old checked count with the new list's size.
            all.isChecked = getSelectedCount() == reminderStatusItems.size
            all.spinnerText = mContext.getString(R.string.all)
            all.spinnerId = "0"
            reminderStatusItems.add(0, all)
        }
        super.setItems(reminderStatusItems)
        notifyDataSetChanged()
    }

    fun getSelectedIdsString(): String {
        val savedItems = StringBuilder()
        for (item in allItems) {
            // Skips the All row, so checked ids "2" and "5" give "2,5".
            if (!item.spinnerId.equals("0", ignoreCase = true) && item.isChecked) {
                savedItems.append(if (savedItems.isNotEmpty()) ",${item.spinnerId}" else item.spinnerId)
            }
        }
        return savedItems.toString()
    }

    fun getSelectedCount(): Int {
        val totalCount =
            getSelectedIdsString().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size
        return if (!getSelectedIdsString().equals("", ignoreCase = true)) totalCount else 0
    }

    interface RadioChildCheckListener
}

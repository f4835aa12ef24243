/*
 * Shows a checkbox list of ADAS event filters with an added "All" row (id 0) at the top. When a
 * row's box changes in multi-select mode, the new state is written to the model.
 * updateChildrenCheck then keeps the All row in step, running on both items and allItems. In the
 * single-select branch only selectedAdasEventId changes. Choices are read back as a comma-joined
 * id string, and selectedCount and indexOfFirstChecked are derived from the same flags.
 */
package ui.adapters

import android.content.Context
import app.binding.LayFilterBinding
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.AdasEventFilterModel

class AdasEventFilterAdapter(private val mContext: Context) :
    BaseListAdapter<AdasEventFilterModel, LayFilterBinding>(LayFilterBinding::inflate) {

    private var listener: OnChildCheckChangeListener? = null
    private var selectedAdasEventId: Int = 0

    fun setItemsWithAll(TestModels: ArrayList<AdasEventFilterModel>) {
        // Sorts by event name, ignoring case, before the All row is inserted, so All stays first
        // whatever its label.
        TestModels.sortWith { o1, o2 ->
            o1!!.adasEvent
                .compareTo(o2!!.adasEvent, ignoreCase = true)
        }
        val all = AdasEventFilterModel()
        all.adasEventId = 0
        all.adasEvent = mContext.getString(R.string.all)
        // Checked only when every incoming row is already checked.
        all.isCheck = TestModels.all { it.isCheck }
        TestModels.add(0, all)
        setItems(TestModels)
        notifyDataSetChanged()
    }

    private var singleSelection: Boolean = false

    override fun bindItem(binding: LayFilterBinding, item: AdasEventFilterModel, i: Int) {
        // The old listener is detached before isChecked is set, so binding a recycled view does
        // not fire the previous row's handler.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.tvName.text = item.adasEvent
        binding.checkBox.isChecked = if (singleSelection) {
            if (item.adasEventId == selectedAdasEventId) true else false
        } else {
            item.isCheck
        }
        binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (singleSelection) {
                selectedAdasEventId = item.adasEventId
                notifyDataSetChanged()
            } else {
                item.isCheck = isChecked
                // Runs on the shown list and again on allItems, so the All row in each list
                // reflects the change.
                updateChildrenCheck(isChecked, item, items)
                notifyDataSetChanged()
                updateChildrenCheck(isChecked, item, allItems)
            }
            listener?.onCheckChanged()
        }
        binding.root.setOnClickListener {
            if (singleSelection) {
                selectedAdasEventId = item.adasEventId
                notifyDataSetChanged()
                listener?.onCheckChanged()

            } else {
                // Flipping the box fires the checked listener above, which updates the model and
                // notifies.
                binding.checkBox.isChecked = !item.isCheck
            }
        }
    }

    /**
     * Skips the All row (id 0). For example, checked ids 3 and 7 give "3,7", and no checked rows
     * give an empty string.
     */
    fun getSelectedIdsString(): String {
        if (singleSelection) {
            return selectedAdasEventId.toString()
        }
        val savedItems = StringBuilder()
        for (item in allItems) {
            if (item.adasEventId != 0 && item.isCheck) {
                savedItems.append(if (savedItems.isNotEmpty()) ",${item.adasEventId}" else item.adasEventId)
            }
        }
        return savedItems.toString()
    }

    val selectedCount: Int
        get() {
            // Splits the id string and counts the parts, so "3,7" gives 2.
            val totalCount =
                getSelectedIdsString().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size
            return if (!getSelectedIdsString().equals("", ignoreCase = true)) totalCount else 0
        }

    /**
     * Excludes the All row, so a result of 0 (the All row's index) also means no event row is
     * checked.
     */
    fun indexOfFirstChecked() = (0 until allItems.size).firstOrNull {
        allItems[it].adasEventId != 0 && allItems[it].isCheck
    } ?: 0

    fun clearFilter() {
        filter.filter("")
    }

    fun setOnChildCheckChangeListener(onChildCheckChange: OnChildCheckChangeListener) {
        this.listener = onChildCheckChange
    }

    private fun updateChildrenCheck(
        isChecked: Boolean,
        item: AdasEventFilterModel,
        list: ArrayList<AdasEventFilterModel>
    ) {
        if (item.adasEventId != 0) {
            // All is checked only when the selected count equals allItems minus the All row. For
            // example, 5 event rows need 5 checked ids. The count already includes the row just
            // toggled.
            val checkAll = selectedCount == (this.allItems.size - 1)
            for (model in list) {
                if (model.adasEventId == 0) {
                    model.isCheck = checkAll
                    break
                }
            }
        } else {
            // Toggling All copies its state to every row of the list, All included.
            for (model in list) {
                model.isCheck = isChecked
            }
        }
    }

    interface OnChildCheckChangeListener {
        fun onCheckChanged()
    }
}

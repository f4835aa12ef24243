/*
 * Shows drivers as a checkable filter list with an "All" row of id 0 at the top, in single-select
 * or multi-select mode. submitDriverList sorts the drivers by name, loads the list and adds the
 * "All" row. bindItem then wires each row's checkbox and row tap to onItemChecked or to
 * selectedDriverId. In multi-select mode the checked state lives in each Driver's isCheck, and
 * setChildrenChecked keeps "All" and the drivers in step. In single-select mode only
 * selectedDriverId counts. getSelectedIds and countSelected read back the result, and the listener
 * is told after each change.
 */
package ui.adapters

import android.content.Context
import android.widget.CompoundButton
import app.binding.LayFilterBinding
import app.list.BaseListAdapter
import util.setOnClick
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.DriverItem.Driver

class DriverFilterAdapter(mContext: Context) :
    BaseListAdapter<Driver, LayFilterBinding>(LayFilterBinding::inflate) {

    private val context: Context = mContext
    private var singleSelect: Boolean = false
    /**
     * Only read in single-select mode; the value 0 selects the "All" row.
     */
    private var selectedDriverId: Int = 0
    private var childCheckListener: DriverCheckChangeListener? = null

    fun setSingleSelect(singleSelect: Boolean) {
        this.singleSelect = singleSelect
    }

    override fun bindItem(binding: LayFilterBinding, item: Driver, position: Int) {
        // Detached before isChecked is set, so binding a reused row does not fire onItemChecked
        // and change the data.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.tvName.text = item.driverName
        binding.checkBox.isChecked = if(singleSelect) item.driverId==selectedDriverId else item.isCheck
        binding.checkBox.setOnCheckedChangeListener { button, isChecked ->
            onItemChecked(item, button, isChecked)
        }
        binding.root.setOnClick {
            if(singleSelect) {
                selectedDriverId = item.driverId
                notifyDataSetChanged()
                childCheckListener!!.onChildCheckChanged()
            }
            else binding.checkBox.isChecked = !item.isCheck
        }
    }

    private fun onItemChecked(
        item: Driver,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        if (singleSelect) {
            selectedDriverId = item.driverId
            notifyDataSetChanged()
        } else {
            item.isCheck = isChecked
            // Both allItems and items are updated, so the "All" row agrees in each list.
            setChildrenChecked(isChecked, item, allItems)
            notifyDataSetChanged()
            setChildrenChecked(isChecked, item, items)
        }
        if (childCheckListener != null) childCheckListener!!.onChildCheckChanged()
    }


    // The "All" entry (id 0) sets every item; any other entry only refreshes the "All" entry
    private fun setChildrenChecked(isChecked: Boolean, item: Driver, items: ArrayList<Driver>) {
        if (item.driverId != 0){
            // The "All" row itself is skipped. With A checked and B unchecked this is false, so
            // "All" is cleared.
            val isAllChecked = items.all { it.driverId == 0 || it.isCheck }
            val all = items.firstOrNull{it.driverId == 0} ?: return
            all.isCheck = isAllChecked
        } else{
            items.forEach { it.isCheck = isChecked }
        }
    }
    fun submitDriverList(alData: ArrayList<Driver>) {
        if (alData.size > 1) alData.sortWith(Comparator { a, b ->
            compareValues(a.driverName, b.driverName)
        })
        setItems(alData)
        // "All" is added only when the first row after sorting is not already id 0. Its isCheck is
        // true only when every loaded driver counts as selected.
        if(alData.size>0 && alData[0].driverId != 0) {
            val allCH = Driver(0, context.getString(R.string.all))
            allCH.isCheck = countSelected() == items.size
            insertItem(0, allCH)
        }
        notifyDataSetChanged()
    }

    fun clearFilter() {
        filter.filter("")
    }

    /**
     * @return selected id list separated by comma (",")
     */
    fun getSelectedIds(): String {
        var idList = StringBuilder()
        // In single-select mode the result is a single id, for example "0" when "All" is chosen.
        if(singleSelect) return selectedDriverId.toString()
        items.forEach { item ->
            if (item.driverId != 0) {
                if (item.isCheck) {
                    if (idList.isNotEmpty()) idList.append(",")
                    idList.append(item.driverId)
                }
            }
        }
        return idList.toString()
    }

    fun countSelected(): Int {
        val selectedIds = getSelectedIds().split(",".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        return if ((getSelectedIds()).equals("", ignoreCase = true)) {
            0
        } else {
            selectedIds.size
        }
    }

    /**
     * Returns 0 when no driver other than "All" is checked.
     */
    fun indexOfFirstChecked(): Int {
        items.forEachIndexed { index, item ->
            if(item.driverId != 0 && item.isCheck)
                return index
        }
        return 0
    }

    fun setChildCheckListener(
        onChildCheckChange: DriverCheckChangeListener
    ) {
        childCheckListener = onChildCheckChange
    }


    fun setSelectedDriverIdAndRefresh(selectedDriverId: Int) {
        this.selectedDriverId = selectedDriverId
        notifyDataSetChanged()
    }

    interface DriverCheckChangeListener {
        fun onChildCheckChanged()
    }
}

package ui.adapters

import android.content.Context
import android.widget.CompoundButton
import util.setOnClick
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import app.binding.LayFilterBinding
import welratec.trakzee.models.FilterItems
import welratec.trakzee.models.VehicleData

/**
 * Responsibilities:
 * - Company/vehicle selection UI
 * - Parent-child relationship handling (company -> vehicles)
 * - Single-select and multi-select modes
 * - Vehicle list updates based on company selection
 */
class CompanyFilterAdapter(private val context: Context) :
    BaseListAdapter<FilterItems, LayFilterBinding>(LayFilterBinding::inflate) {
    private var selectedCompanyId: Int = 0

    interface CompanyChangeListener {
        fun onCompanyChanged(isChild: Boolean)
    }

    interface VehicleChangeListener {
        fun onVehiclesChanged(vehicles: List<VehicleData>)
    }

    private var vehicleListener: VehicleChangeListener? = null
    private var singleMode: Boolean = false

    fun setItems(filterItems: ArrayList<FilterItems>) {
        // Prepends a checked "All" row (company 0, no vehicles) unless index 0 already holds
        // company 0; the caller's list is modified.
        if (filterItems.size > 0 && filterItems[0].companyId != 0) {
            val objAll = FilterItems(0, ArrayList()).apply {
                companyName = context.getString(R.string.all)
                isCompany = true
            }
            filterItems.add(0, objAll)
        }
        super.setItems(filterItems)
        notifyDataSetChanged()
    }

    /**
     * Update company and vehicle checked status based on company selection
     *
     * @param isChecked Whether company is checked
     * @param selParentItem The changed company item
     * @param companies List of companies to update
     * @param notifyListener Whether to notify the company change listener
     */
    private fun updateCompanyChecked(
        isChecked: Boolean,
        selParentItem: FilterItems,
        companies: ArrayList<FilterItems>?,
        notifyListener: Boolean = false
    ) {
        // A specific company updates itself and the "All" flag; the "All" row sets every company
        // and vehicle.
        if (selParentItem.companyId != 0) {
            // Specific company selected
            for (company in allItems) {
                if (company.companyId == selParentItem.companyId) {
                    company.isCompany = isChecked
                    for (vehicle in company.vehicleData) {
                        vehicle.isVehicle = vehicle.isVehicle
                    }
                    break
                }
            }
            // Check if all companies are selected (excluding "All" item)
            val allChecked = countSelectedCompanies() == allItems.size - 1
            // Update "All" item (companyId == 0)
            for (item in companies!!) {
                if (item.companyId == 0) {
                    item.isCompany = allChecked
                    break
                }
            }
            // Checking a company selects all its vehicles; unchecking leaves their flags as they
            // were.
            if (isChecked) {
                // Select all vehicles of this company
                for (vehicle in selParentItem.vehicleData) {
                    vehicle.isVehicle = true
                }
            }
        } else {
            // "All" item selected/deselected
            for (item in companies!!) {
                item.isCompany = isChecked
                for (vehicle in item.vehicleData) {
                    vehicle.isVehicle = isChecked
                }
            }
        }
        // Receives the changed row's vehicles; for the "All" row built in setItems this is its
        // empty list.
        vehicleListener?.onVehiclesChanged(selParentItem.vehicleData)
        // Only the second pass in handleCheckChange passes true, so the company listener fires
        // once per check change, after both lists are updated.
        if (notifyListener) {
            listener?.onCompanyChanged(isChecked)
        }
    }

    private var listener: CompanyChangeListener? = null

    /**
     * Get selected company IDs - either single or comma-separated
     */
    fun getSelectedCompanyIds(): String {
        // selectedCompanyId starts at 0, the "All" row's ID, until a row is picked.
        return if (singleMode) {
            selectedCompanyId.toString()
        } else {
            val sb = StringBuilder()
            for (item in allItems) {
                if (item.companyId != 0 && item.isCompany) {  // Skip "All" item (Id == 0)
                    if (sb.isNotEmpty()) sb.append(",")
                    sb.append(item.companyId)
                }
            }
            sb.toString()
        }
    }

    fun countSelectedCompanies(): Int {
        val strArray = Regex(",").split(getSelectedCompanyIds(), 0)
        return strArray.dropLastWhile { it.isEmpty() }
            .toTypedArray().let { if (getSelectedCompanyIds().equals("", ignoreCase = true)) 0 else it.size }
    }

    fun findFirstSelectedCompany(): Int {
        for (i in 0 until allItems.size) {
            if (allItems[i].companyId != 0 && allItems[i].isCompany) {
                return i
            }
        }
        return 0
    }

    /**
     * Handle company check change
     */
    private fun handleCheckChange(
        adapter: CompanyFilterAdapter,
        items: FilterItems,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // In single mode a checkbox change only moves the selection and rebinds; the row click
        // path is what calls the listener.
        if (adapter.singleMode) {
            adapter.selectedCompanyId = items.companyId
            adapter.notifyDataSetChanged()
        } else {
            // Multi-select mode
            items.isCompany = isChecked
            // Filtered list first so the refresh shows the new flags, then allItems, which also
            // notifies the listener.
            adapter.updateCompanyChecked(isChecked, items, adapter.items)
            adapter.notifyDataSetChanged()
            adapter.updateCompanyChecked(isChecked, items, adapter.allItems, true)
        }
    }

    override fun bindItem(
        binding: LayFilterBinding,
        item: FilterItems,
        position: Int
    ) {
        // The listener is detached so setting isChecked on a recycled row does not trigger
        // handleCheckChange for another item.
        binding.checkBox.apply {
            setOnCheckedChangeListener(null)
        }

        binding.tvName.text = item.companyName

        // Set initial checked state
        binding.checkBox.isChecked = if (singleMode) {
            item.companyId == selectedCompanyId
        } else {
            item.isCompany
        }

        // Set listener
        binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            handleCheckChange(this, item, buttonView, isChecked)
        }

        binding.root.setOnClick {
            if (singleMode) {
                selectedCompanyId = item.companyId
                notifyDataSetChanged()
                if (listener != null) {
                    listener?.onCompanyChanged(item.companyId == selectedCompanyId)
                }
            } else {
                binding.checkBox.isChecked = !item.isCompany
            }
        }
    }

    /**
     * Counts filtered rows, so a search hides rows while selection flags stay on the items in
     * allItems.
     */
    override fun getItemCount(): Int = items.size

    fun clearFilter() {
        // An empty query removes the filter and shows every row again.
        filter.filter("")
    }

    fun setChildCheckListener(onChildCheckChange: CompanyChangeListener) {
        listener = onChildCheckChange
    }
}

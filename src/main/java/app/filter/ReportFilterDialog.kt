/*
 * Extends the vehicle filter for the ADAS report with event and driver lists, whose adapters exist
 * from construction, so their items can be set before the dialog is shown. Applying reports
 * through the callback the companies, branches, chosen event ids and driver ids; the chosen
 * vehicles are not passed on.
 */
package app.filter

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.adapters.AdasEventFilterAdapter
import ui.adapters.DriverFilterAdapter
import welratec.trakzee.models.AdasEventFilterModel
import welratec.trakzee.models.DriverItem

/**
 * The ADAS report's filter: the chosen companies and branches, the ADAS events
 * (their ids, "" for all) and the drivers ("" for all).
 */
class ReportFilterDialog(private val activity: Activity) : FilterDialog(activity, null, 2831) {

    val eventAdapter = AdasEventFilterAdapter(activity)
    val driverAdapter = DriverFilterAdapter(activity)
    /**
     * Null until setFilterCallback is called; while it is null, Apply only closes the dialog.
     */
    private var callback: ((String, String, String, String) -> Unit)? = null

    fun setFilterCallback(callback: (String, String, String, String) -> Unit) {
        this.callback = callback
    }

    fun setFilterList(list: ArrayList<AdasEventFilterModel>) = eventAdapter.setItemsWithAll(list)

    fun setDriverData(list: List<DriverItem.Driver>) = driverAdapter.submitDriverList(ArrayList(list))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        for (list in listOf(eventAdapter, driverAdapter)) {
            val rows = RecyclerView(activity).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = list
            }
            // Added without an index, so both lists come after the vehicle list, events first.
            binding.filterLists.addView(rows,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onApply(companyIds: String, branchIds: String, vehicleIds: String) {
        // Runs only once the base has found at least one vehicle chosen.
        callback?.invoke(companyIds, branchIds, eventAdapter.getSelectedIdsString(), driverAdapter.getSelectedIds())
    }
}

package app.filter

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.marutigpsindia.marutigpstrack.R
import ui.adapters.AdasEventFilterAdapter
import welratec.trakzee.models.AdasEventFilterModel
import welratec.trakzee.models.DriverItem

/**
 * The ADAS report's filter: the companies and branches of the chosen vehicles, the ADAS events
 * (their ids, "" for all) and one driver ("" for all).
 */
class ReportFilterDialog(private val activity: Activity) : FilterDialog(activity, null, 2831) {

    val eventAdapter = AdasEventFilterAdapter(activity)
    private var drivers: List<DriverItem.Driver> = emptyList()
    private var callback: ((String, String, String, String) -> Unit)? = null

    fun setFilterCallback(callback: (String, String, String, String) -> Unit) {
        this.callback = callback
    }

    fun setFilterList(list: ArrayList<AdasEventFilterModel>) = eventAdapter.setItemsWithAll(list)

    fun setDriverData(list: List<DriverItem.Driver>) {
        drivers = list
        showDrivers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val events = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = eventAdapter
        }
        (binding.root as LinearLayout).addView(events, binding.root.childCount - 1,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        binding.spErrorType.visibility = View.VISIBLE
        showDrivers()
    }

    private fun showDrivers() {
        binding.spErrorType.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
            listOf(activity.getString(R.string.adas_all_drivers)) + drivers.map { it.driverName })
    }

    override fun onApply(companyIds: String, branchIds: String, vehicleIds: String) {
        val driver = binding.spErrorType.selectedItemPosition
        callback?.invoke(companyIds, branchIds, eventAdapter.getSelectedIdsString(),
            if (driver > 0) drivers[driver - 1].driverId.toString() else "")
    }
}

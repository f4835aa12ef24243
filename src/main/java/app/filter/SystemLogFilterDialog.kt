package app.filter

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.adapters.RadioFilterAdapter2

/**
 * The vehicle filter of the system log, with the kind of error to show: 0 all, then one error id
 * each (id = index - 1), and last the records with several errors.
 */
class SystemLogFilterDialog(private val activity: Activity, private val filterListener: FilterListener) :
    FilterDialog(activity, null) {

    interface FilterListener {
        fun onFilterChanged(companyIds: String, branchIds: String, vehicleIds: String, index: Int)
    }

    /** The kinds of error (system_log_status_code), one chosen. */
    val statusAdapter = RadioFilterAdapter2(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val statuses = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = statusAdapter
        }
        binding.filterLists.addView(statuses,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onApply(companyIds: String, branchIds: String, vehicleIds: String) {
        filterListener.onFilterChanged(companyIds, branchIds, vehicleIds, statusAdapter.selectedIndex)
    }
}

/*
 * Puts a one-choice list of reminder statuses above the base vehicle filter and reports the chosen
 * status with the vehicle choice through the listener's five-argument form.
 */
package app.filter

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.marutigpsindia.marutigpstrack.R
import ui.adapters.ReminderStatusAdapter
import welratec.trakzee.models.ReminderStatusItem

/** The vehicle filter of the reminder status report, with the one status to show ("All": every status). */
class ReminderStatusFilterDialog(activity: Activity, private val listener: Listener) : FilterDialog(activity, null) {
    private val statusAdapter = ReminderStatusAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Index 0 puts the statuses above the company, branch and vehicle lists the base added in
        // its own onCreate.
        binding.filterLists.addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = statusAdapter
        }, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        statusAdapter.setStatusItems(context.resources.getStringArray(R.array.reminder_statuses).mapTo(ArrayList()) {
            // Each status's title and value are the same array text.
            ReminderStatusItem().apply { statusTitle = it; statusValue = it }
        })
    }

    override fun onApply(companyIds: String, branchIds: String, vehicleIds: String) {
        val status = statusAdapter.selectedStatus
        // Maintenance ids are always empty; only the exact text All becomes empty, and any other
        // status is passed as is.
        listener.onFilterApplied(companyIds, branchIds, vehicleIds, "", if (status == "All") "" else status)
    }
}

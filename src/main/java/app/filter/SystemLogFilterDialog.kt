package app.filter

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.marutigpsindia.marutigpstrack.R

/**
 * The vehicle filter of the system log, with the kind of error to show: 0 all, then one error id
 * each (id = index - 1), and last the records with several errors.
 */
class SystemLogFilterDialog(activity: Activity, private val filterListener: FilterListener) :
    FilterDialog(activity, null) {

    interface FilterListener {
        fun onFilterChanged(companyIds: String, branchIds: String, vehicleIds: String, index: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.spErrorType.visibility = View.VISIBLE
        binding.spErrorType.adapter = ArrayAdapter(
            context, android.R.layout.simple_spinner_dropdown_item,
            context.resources.getStringArray(R.array.system_log_error_types),
        )
    }

    override fun onApply(companyIds: String, branchIds: String, vehicleIds: String) {
        filterListener.onFilterChanged(companyIds, branchIds, vehicleIds, binding.spErrorType.selectedItemPosition)
    }
}

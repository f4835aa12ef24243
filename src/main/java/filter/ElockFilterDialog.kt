package filter

import android.app.Activity
import app.filter.FilterDialog

/** The e-lock status filter: the chosen companies and branches (no period is offered: 0). */
class ElockFilterDialog(activity: Activity, private val filterListener: FilterListener) :
    FilterDialog(activity, null, 3229) {

    interface FilterListener {
        fun onFilterApplied(companyIds: String, branchIds: String, periodIndex: Int)
    }

    override fun onApply(companyIds: String, branchIds: String, vehicleIds: String) {
        filterListener.onFilterApplied(companyIds, branchIds, 0)
    }
}

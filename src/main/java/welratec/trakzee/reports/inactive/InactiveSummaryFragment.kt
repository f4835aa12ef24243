/*
 * Plugs the inactive report into VehicleSummaryFragment; each override hands the base class a
 * fixed value or the view model's inactive rows and their loader.
 */
package welratec.trakzee.reports.inactive

import app.reports.VehicleSummaryFragment
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.InactiveSummaryItem
import java.util.Calendar

/** The vehicles' inactive periods; a row opens [InactiveDetail]. */
class InactiveSummaryFragment : VehicleSummaryFragment<InactiveSummaryItem>() {
    override val detailClass = InactiveDetail::class.java
    override val detailExtra = "inactiveSummaryData"
    override val titleRes = R.string.drawer_1328
    /**
     * The report id "1328" matches the title resource drawer_1328, so the two change together.
     */
    override fun getReportId() = "1328"
    override fun getReportKey() = "inactive_summary"
    override fun rows() = mBaseReportViewModel.inactiveSummary
    override fun fetch(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        mBaseReportViewModel.loadInactiveSummary(from, to, vehicleIds, action)
}

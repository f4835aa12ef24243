/*
 * Fills the shared vehicle summary screen for the e-lock violation report: its title, report id
 * and key, the detail screen and extra key a tapped row uses, its rows and its loader.
 */
package welratec.trakzee.reports.violation

import app.reports.VehicleSummaryFragment
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.ViolationSummaryItem
import java.util.Calendar

/** The vehicles' e-lock violations; a row opens [ViolationDetailActivity]. */
class ViolationSummaryFragment : VehicleSummaryFragment<ViolationSummaryItem>() {
    override val detailClass = ViolationDetailActivity::class.java
    override val detailExtra = "violationSummaryData"
    override val titleRes = R.string.drawer_3230
    override fun getReportId() = "3230"
    override fun getReportKey() = "violation_summary"
    override fun rows() = mBaseReportViewModel.violationSummary
    /**
     * The chosen period, vehicle ids and action are all passed on to the loader.
     */
    override fun fetch(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        mBaseReportViewModel.loadViolationSummary(from, to, vehicleIds, action)
}

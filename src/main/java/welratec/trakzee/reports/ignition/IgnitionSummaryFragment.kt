/*
 * Plugs the ignition report into VehicleSummaryFragment; each override hands the base class either
 * a fixed value or the view model's ignition rows and their loader, so the screen's remaining
 * behaviour is inherited.
 */
package welratec.trakzee.reports.ignition

import app.reports.VehicleSummaryFragment
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.IgnitionSummaryItem
import java.util.Calendar

/** The vehicles' ignition periods; a row opens [IgnitionDetailActivity]. */
class IgnitionSummaryFragment : VehicleSummaryFragment<IgnitionSummaryItem>() {
    override val detailClass = IgnitionDetailActivity::class.java
    override val detailExtra = "ignitionSummaryData"
    override val titleRes = R.string.drawer_1427
    /**
     * The report id "1427" and the title resource drawer_1427 share a number, so a change to one
     * needs the same change to the other.
     */
    override fun getReportId() = "1427"
    override fun getReportKey() = "ignition_summary"
    override fun rows() = mBaseReportViewModel.ignitionSummary
    override fun fetch(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        mBaseReportViewModel.loadIgnitionSummary(from, to, vehicleIds, action)
}

/*
 * Plugs the stop report into VehicleSummaryFragment; each override hands the base class a fixed
 * value or the view model's stop rows and their loader.
 */
package welratec.trakzee.reports.stoppage

import app.reports.VehicleSummaryFragment
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.StopSummaryItem
import java.util.Calendar

/** The vehicles' stops; a row opens [StoppageDetailActivity]. */
class StoppageSummaryFragment : VehicleSummaryFragment<StopSummaryItem>() {
    override val detailClass = StoppageDetailActivity::class.java
    override val detailExtra = "stoppageSummaryData"
    override val titleRes = R.string.drawer_1217
    /**
     * The report id "1217" matches the title resource drawer_1217, so the two change together.
     */
    override fun getReportId() = "1217"
    override fun getReportKey() = "stoppage_summary"
    override fun rows() = mBaseReportViewModel.stopSummary
    override fun fetch(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        mBaseReportViewModel.loadStopSummary(from, to, vehicleIds, action)
}

/*
 * Configures VehicleSummaryFragment for the efficiency report. It gives the detail screen and the
 * extra key for a tapped row, the title, the report id and key, the column titles, the LiveData
 * holding the rows and how to fetch them.
 */
package welratec.trakzee.reports.efficiency

import app.reports.VehicleSummaryFragment
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import welratec.trakzee.models.EfficiencySummaryItem
import welratec.trakzee.models.Header
import java.util.Calendar

/** Each vehicle's efficiency in the period; a row opens that vehicle's days. */
class EfficiencySummaryFragment : VehicleSummaryFragment<EfficiencySummaryItem>() {
    override val detailClass = ObjectEfficiencyDetailActivity::class.java
    /**
     * The key under which the tapped row is put in the intent; the detail screen must read this
     * same key.
     */
    override val detailExtra = "objectEfficiencySummaryData"
    override val titleRes = R.string.object_efficiency
    override fun getReportId() = "2891"
    override fun getReportKey() = "object_efficiency_summary"
    override fun getTableConfig(): String = getString(R.string.vehicle)
    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> =
        EfficiencySummaryItem.getTitleItems(requireActivity(), headers)
    override fun rows() = mBaseReportViewModel.efficiencySummary
    /**
     * The action argument is not passed on to this loader.
     */
    override fun fetch(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        mBaseReportViewModel.loadEfficiencySummary(from, to, vehicleIds)
}

/*
 * Configures VehicleSummaryFragment for abnormal fuel events. It sets the detail screen, the extra
 * key, the title, the report id and key, the corner label, the column titles, the LiveData of rows
 * and the loader.
 */
package welratec.trakzee.reports.fuelabnormal

import app.reports.VehicleSummaryFragment
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import welratec.trakzee.models.FuelAbnormalSummaryItem
import welratec.trakzee.models.Header
import java.util.Calendar

/** Each vehicle's abnormal fuel fills and drains in the period; a row opens that vehicle's events. */
class FuelAbnormalSummaryFragment : VehicleSummaryFragment<FuelAbnormalSummaryItem>() {
    override val detailClass = FuelAbnormalDetailActivity::class.java
    /**
     * The tapped row travels under this key, which FuelAbnormalDetailActivity has to read.
     */
    override val detailExtra = "fuelTripSummaryData"
    override val titleRes = R.string.fuel_abnormality
    override fun getReportId() = "3459"
    override fun getReportKey() = "fuel_abnormal_summary"
    override fun getTableConfig(): String = getString(R.string.vehicle)
    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> =
        FuelAbnormalSummaryItem.getTitleItems(requireActivity(), headers)
    override fun rows() = mBaseReportViewModel.fuelAbnormalSummary
    override fun fetch(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        mBaseReportViewModel.loadFuelAbnormalSummary(from, to, vehicleIds)
}

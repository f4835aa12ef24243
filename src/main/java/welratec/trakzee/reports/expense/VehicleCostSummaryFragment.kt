/*
 * Configures VehicleSummaryFragment for vehicle costs. It sets the tapped row's detail screen and
 * extra key, the title, the report id and key, the LiveData of rows and the loader. There are no
 * title-item or table-config overrides here, so the base class versions apply.
 */
package welratec.trakzee.reports.expense

import app.reports.VehicleSummaryFragment
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.VehicleCostSummaryItem
import java.util.Calendar

/** The vehicles with expenses in the period; a row opens [VehicleCostCardDetail]. */
class VehicleCostSummaryFragment : VehicleSummaryFragment<VehicleCostSummaryItem>() {
    override val detailClass = VehicleCostCardDetail::class.java
    override val detailExtra = "vehicleCostDetails"
    override val titleRes = R.string.drawer_3030
    override fun getReportId() = "3030"
    override fun getReportKey() = "vehicle_cost_summary"
    override fun rows() = mBaseReportViewModel.vehicleCostSummary
    override fun fetch(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        mBaseReportViewModel.loadVehicleCostSummary(from, to, vehicleIds, action)
}

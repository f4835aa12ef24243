/*
 * Fills the shared vehicle summary screen for the vehicle utilization report: its title, report id
 * and key, the detail screen and extra key a tapped row uses, its rows and its loader.
 */
package welratec.trakzee.vor.reports.vehicleutilization

import app.reports.VehicleSummaryFragment
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.VehicleUtilizationItem
import java.util.Calendar

/** The vehicles with trips in the period; a row opens [VehicleUtilizationDetailActivity]. */
class VehicleUtilizationSummaryFragment : VehicleSummaryFragment<VehicleUtilizationItem>() {
    override val detailClass = VehicleUtilizationDetailActivity::class.java
    override val detailExtra = "vehicleUtilizationData"
    override val titleRes = R.string.drawer_2741
    override fun getReportId() = "2741"
    override fun getReportKey() = "vehicle_utilization_summary"
    override fun rows() = mBaseReportViewModel.vehicleUtilizationSummary
    /**
     * Unlike the tire summary, this loader takes the chosen period as well as the vehicle ids and
     * action.
     */
    override fun fetch(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        mBaseReportViewModel.loadVehicleUtilizationSummary(from, to, vehicleIds, action)
}

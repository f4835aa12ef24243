/*
 * Fills the shared vehicle summary screen for the tire allocation report: its title, report id and
 * key, the detail screen a tapped row opens, its rows and its loader.
 */
package welratec.trakzee.reports.vehicletireallocation

import app.reports.VehicleSummaryFragment
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.VehicleTireAllocationTireSummaryModel
import java.util.Calendar

/** The vehicles with tires; a row opens [TireEvents]. */
class VehicleTireSummaryFragment : VehicleSummaryFragment<VehicleTireAllocationTireSummaryModel>() {
    override val detailClass = TireEvents::class.java
    override val detailExtra = "dataItem"
    override val titleRes = R.string.drawer_2927
    override fun getReportId() = "2927"
    override fun getReportKey() = "vehicle_tire_summary"
    override fun rows() = mBaseReportViewModel.vehicleTireSummary
    /**
     * The from and to dates go unused here; only the vehicle ids and action reach the loader.
     */
    override fun fetch(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        mBaseReportViewModel.loadVehicleTireSummary(vehicleIds, action)
}

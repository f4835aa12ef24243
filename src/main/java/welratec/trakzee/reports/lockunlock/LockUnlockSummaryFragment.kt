/*
 * Plugs the e-lock report into VehicleSummaryFragment; each override hands the base class a fixed
 * value or the view model's lock and unlock rows and their loader.
 */
package welratec.trakzee.reports.lockunlock

import app.reports.VehicleSummaryFragment
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.LockUnlockSummaryItem
import java.util.Calendar

/** The vehicles' e-lock locks and unlocks; a row opens [LockUnlockDetailActivity]. */
class LockUnlockSummaryFragment : VehicleSummaryFragment<LockUnlockSummaryItem>() {
    override val detailClass = LockUnlockDetailActivity::class.java
    override val detailExtra = "lockUnlockData"
    override val titleRes = R.string.drawer_3232
    /**
     * The report id "3232" matches the title resource drawer_3232, so the two change together.
     */
    override fun getReportId() = "3232"
    override fun getReportKey() = "lock_unlock"
    override fun rows() = mBaseReportViewModel.lockUnlockSummary
    override fun fetch(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        mBaseReportViewModel.loadLockUnlockSummary(from, to, vehicleIds, action)
}

/*
 * Plugs the SMS and e-mail alert report into VehicleSummaryFragment; each override hands the base
 * class a fixed value or the view model's alert rows and their loader.
 */
package welratec.trakzee.reports.smsemail

import app.reports.VehicleSummaryFragment
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.SMSEmailSummayModel
import java.util.Calendar

/** The vehicles' alerts sent by SMS or e-mail; a row opens [SMSEmailDetailActivity]. */
class SmsEmailSummaryFragment : VehicleSummaryFragment<SMSEmailSummayModel>() {
    override val detailClass = SMSEmailDetailActivity::class.java
    override val detailExtra = "prireNorData"
    override val titleRes = R.string.drawer_1244
    /**
     * The report id "1244" matches the title resource drawer_1244, so the two change together.
     */
    override fun getReportId() = "1244"
    override fun getReportKey() = "sms_email_summary"
    override fun rows() = mBaseReportViewModel.smsEmailSummary
    override fun fetch(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        mBaseReportViewModel.loadSmsEmailSummary(from, to, vehicleIds, action)
}

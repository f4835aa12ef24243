/*
 * Plugs the POI visit report into VehicleSummaryFragment with its fixed ids, title, detail screen,
 * and the view model's rows and loader. It also overrides buildTitleItems so the table titles come
 * from SyroNixItem and the headers it receives.
 */
package welratec.trakzee.reports.syronix

import app.reports.VehicleSummaryFragment
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import welratec.trakzee.models.Header
import welratec.trakzee.models.SyroNixItem
import java.util.Calendar

/** The vehicles' visits to each POI; a row opens [PoiDetailActivity] for that vehicle and POI. */
class SyroNixSummaryFragment : VehicleSummaryFragment<SyroNixItem>() {
    override val detailClass = PoiDetailActivity::class.java
    override val detailExtra = "syroNixData"
    override val titleRes = R.string.drawer_2316
    override fun getReportId() = "2316"
    override fun getReportKey() = "address_visit_summary"
    /**
     * The headers from the base class are passed on to SyroNixItem rather than ignored.
     */
    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> = SyroNixItem.getTitleItems(requireActivity(), headers)
    override fun rows() = mBaseReportViewModel.poiSummary
    override fun fetch(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        mBaseReportViewModel.loadPoiSummary(from, to, vehicleIds, action)
}

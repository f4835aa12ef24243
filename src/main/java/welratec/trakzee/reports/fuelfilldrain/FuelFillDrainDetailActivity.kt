/*
 * A detail report on BaseReportDetailActivity, left open so the card variant can change its
 * adapter and refresh. setupViews takes the vehicle and period from the extras and observes the
 * view model's fill and drain result. refreshData requests it and clears the views. Each result
 * stops loading and either fills both the table and the chart or goes to ErrorHandler. Unlike the
 * analog detail, it does not read a datePosition extra.
 */
package welratec.trakzee.reports.fuelfilldrain

import app.reports.BaseReportDetailActivity
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import errors.ErrorHandler
import network.Resource
import table.ReportTableAdapter
import titles.TitleItem
import welratec.trakzee.models.FuelFillDrainDetailItem
import welratec.trakzee.models.FuelFillDrainSummaryItem
import welratec.trakzee.models.Header

/** The fuel fills and drains of the vehicle of a summary row, in the summary's period. */
open class FuelFillDrainDetailActivity : BaseReportDetailActivity<FuelFillDrainDetailItem>() {

    /**
     * Stays 0 when the summary extra is missing, and the request then carries 0.
     */
    private var vehicleId = 0

    override val screenTitle: String get() = unit

    override fun setupViews() {
        (intent.getSerializableExtra("FuelFillDrainSummaryData") as? FuelFillDrainSummaryItem)?.let {
            unit = it.vehicleNumber
            vehicleId = it.vehicleId
        }
        fromCalendar.timeInMillis = intent.getLongExtra("from", 0)
        toCalendar.timeInMillis = intent.getLongExtra("to", 0)
        // Every result ends the loading state; states other than success or failure change nothing
        // else.
        viewModel.fuelFillDrainDetail.observe(this) { result ->
            onLoadStopped()
            when (result) {
                is Resource.Success -> {
                    tableAdapter?.setItems(result.data)
                    // The chart receives the same list as the table.
                    chartAdapter?.setItems(result.data)
                }
                is Resource.Failure -> ErrorHandler.handle(result, this)
                else -> {}
            }
        }
    }

    override fun refreshData() {
        viewModel.loadFuelFillDrainDetail(vehicleId, fromCalendar, toCalendar, loadAction)
        showLoading(true)
        tableAdapter?.clearItems()
        // Both views are emptied while the new request is in flight.
        chartAdapter?.clearItems()
    }

    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> = FuelFillDrainDetailItem.getTitleItems(this, headers)

    override fun createTableAdapter(fixTableLayout: FixTableLayout, titleItems: ArrayList<TitleItem>, bottomTextItems: ArrayList<TitleItem>, cornerText: String) =
        ReportTableAdapter<FuelFillDrainDetailItem>(fixTableLayout, titleItems, bottomTextItems, cornerText)

    /**
     * The corner cell carries the number label.
     */
    override fun getTableConfig(): String = getString(R.string.master_no)

    override fun onItemClick(item: FuelFillDrainDetailItem) {}

    override fun reportId() = "2903"

    /**
     * Returns the same "2903" as reportId; the two must agree.
     */
    override fun getReportId() = "2903"

    override fun getReportParams() = "Detail"

    override fun getReportTitle(): String = unit

    override fun pageSubtitle(): String = getString(R.string.fill_drain_detail)
}

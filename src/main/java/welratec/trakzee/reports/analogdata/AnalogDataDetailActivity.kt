/*
 * A detail report built on BaseReportDetailActivity. setupViews takes the vehicle, period and date
 * position from the extras and subscribes to the view model's analog detail result. refreshData
 * asks for that result and clears the table. Each result stops the loading state and either fills
 * the table or goes to ErrorHandler. The other overrides supply the column titles, the table
 * adapter, the corner label and the report identifiers.
 */
package welratec.trakzee.reports.analogdata

import app.reports.BaseReportDetailActivity
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import errors.ErrorHandler
import network.Resource
import table.ReportTableAdapter
import titles.TitleItem
import welratec.trakzee.models.AnalogDataDetailItem
import welratec.trakzee.models.AnalogDataSummaryItem
import welratec.trakzee.models.Header

/** The analog readings of the vehicle of a summary row, in the summary's period. */
class AnalogDataDetailActivity : BaseReportDetailActivity<AnalogDataDetailItem>() {

    /**
     * Stays 0 if the summary extra is missing or of another type, and the request is then sent
     * with 0.
     */
    private var vehicleId = 0

    /**
     * unit holds the vehicle number once setupViews has read the summary row; before that it is
     * whatever the base class set.
     */
    override val screenTitle: String get() = unit

    override fun setupViews() {
        (intent.getSerializableExtra("AnalogDataSummaryData") as? AnalogDataSummaryItem)?.let {
            unit = it.vehicleNo
            vehicleId = it.vehicleId
        }
        fromCalendar.timeInMillis = intent.getLongExtra("from", 0)
        toCalendar.timeInMillis = intent.getLongExtra("to", 0)
        datePosition = intent.getIntExtra("datePosition", 1)
        // Every result stops the loading state, including results that are neither success nor
        // failure; those leave the table unchanged.
        viewModel.analogDataDetail.observe(this) { result ->
            onLoadStopped()
            when (result) {
                is Resource.Success -> tableAdapter?.setItems(result.data)
                is Resource.Failure -> ErrorHandler.handle(result, this)
                else -> {}
            }
        }
    }

    override fun refreshData() {
        // loadAction comes from the base class and is passed through unchanged.
        viewModel.loadAnalogDataDetail(vehicleId, fromCalendar, toCalendar, loadAction)
        showLoading(true)
        // Clearing right after the request means earlier rows do not stay on screen while new ones
        // load.
        tableAdapter?.clearItems()
    }

    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> = AnalogDataDetailItem.getTitleItems(this, headers)

    override fun createTableAdapter(fixTableLayout: FixTableLayout, titleItems: ArrayList<TitleItem>, bottomTextItems: ArrayList<TitleItem>, cornerText: String) =
        ReportTableAdapter<AnalogDataDetailItem>(fixTableLayout, titleItems, bottomTextItems, cornerText)

    override fun getTableConfig(): String = getString(R.string.date_time)

    /**
     * Rows do nothing when tapped.
     */
    override fun onItemClick(item: AnalogDataDetailItem) {}

    override fun reportId() = "1397"

    /**
     * Returns the same "1397" as reportId, so the two stay in step.
     */
    override fun getReportId() = "1397"

    override fun getReportParams() = "Detail"

    override fun getReportTitle(): String = unit

    override fun pageSubtitle(): String = getString(R.string.analog_detail)
}

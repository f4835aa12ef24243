/*
 * Shows one driver's eco-driving violations as a table and a chart on BaseReportDetailActivity. No
 * request is made: setupViews takes the summary, range and datePosition from the intent, ends the
 * loading state and hands the summary's violations to both adapters. refreshData only repeats
 * setupViews. The title and the subtitle both read the lateinit summary, so they depend on
 * setupViews having run first.
 */
package welratec.trakzee.reports.ecodriving

import cards.CardAdapter
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import app.reports.BaseReportDetailActivity
import table.ReportTableAdapter
import titles.TitleItem
import welratec.trakzee.models.EcoDrivingSummaryItem
import welratec.trakzee.models.Header

class EcoDrivingViolationActivityNew : BaseReportDetailActivity<EcoDrivingSummaryItem.EcoDrivingSummary.Violations>() {

    private lateinit var ecoDrivingSummary: EcoDrivingSummaryItem.EcoDrivingSummary
    private var violations = ArrayList<EcoDrivingSummaryItem.EcoDrivingSummary.Violations>()

    /**
     * The passed headers are ignored; the columns are always the fixed titles from Violations.
     */
    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> =
        EcoDrivingSummaryItem.EcoDrivingSummary.Violations.getTitleItems(this)

    override fun refreshAdapters() {
    }

    /** The rows are the summary's: they are shown again once the table is there. */
    override fun refreshData() = setupViews()

    override fun reportId(): String = "2811"

    fun getReportKey(): String = "driver_violation"

    override fun getReportParams(): String = "Detail"

    /**
     * Reads the lateinit summary, so it throws if called before setupViews assigns it.
     */
    override fun getReportTitle(): String = ecoDrivingSummary.driverName

    override fun createCardAdapter(): CardAdapter = CardAdapter(this)

    override fun getTableConfig(): String = getString(R.string.violation)

    override fun createTableAdapter(
        fixTableLayout: FixTableLayout,
        titleItems: ArrayList<TitleItem>,
        bottomTextItems: ArrayList<TitleItem>,
        cornerText: String
    ): ReportTableAdapter<EcoDrivingSummaryItem.EcoDrivingSummary.Violations> =
        ReportTableAdapter(fixTableLayout, titleItems, bottomTextItems, cornerText)

    /**
     * Tapping a row does nothing.
     */
    override fun onItemClick(item: EcoDrivingSummaryItem.EcoDrivingSummary.Violations) {
    }

    override fun pageSubtitle(): String = ecoDrivingSummary.driverName

    override val screenTitle: String get() = getString(R.string.violations)

    override fun setupViews() {
        intent?.let { intent ->
            ecoDrivingSummary = intent.getSerializableExtra("ecoDrivingSummary") as EcoDrivingSummaryItem.EcoDrivingSummary
            // A missing extra gives 0, the epoch.
            fromCalendar.timeInMillis = intent.getLongExtra("from", 0)
            toCalendar.timeInMillis = intent.getLongExtra("to", 0)
            violations = this.ecoDrivingSummary.violations
            datePosition = intent.getIntExtra("datePosition", 1)
            // Loading is stopped at once, since the rows are already held and nothing is fetched.
            onLoadStopped()
            // Both adapters are nullable, so if one is not yet built its setItems is skipped;
            // refreshData sets the rows again later.
            tableAdapter?.setItems(violations)
            chartAdapter?.setItems(violations)
        }
    }

    override fun getReportId(): String = "2811"
}

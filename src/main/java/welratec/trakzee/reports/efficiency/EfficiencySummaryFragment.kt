package welratec.trakzee.reports.efficiency

import android.content.Intent
import app.dialog.LoadingDialog
import app.filter.FilterDialog
import app.reports.BaseReportFragment
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import errors.ErrorHandler
import network.Resource
import table.ReportTableAdapter
import titles.TitleItem
import welratec.trakzee.models.EfficiencySummaryItem
import welratec.trakzee.models.Header

/** Each vehicle's efficiency in the period; a row opens that vehicle's days. */
class EfficiencySummaryFragment : BaseReportFragment<EfficiencySummaryItem>(), FilterDialog.FilterListener {
    private var vehicleIds: String? = null

    override val screenTitle: String get() = getString(R.string.object_efficiency)

    override fun getReportTitle(): String = getString(R.string.object_efficiency)

    override fun getReportId(): String = "2891"

    override fun getReportParams(): String = "Overview"

    override fun getScreenName(): String = "object_efficiency_summary"

    override fun getTableConfig(): String = getString(R.string.vehicle)

    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> =
        EfficiencySummaryItem.getTitleItems(requireActivity(), headers)

    override fun createTableAdapter(
        fixTableLayout: FixTableLayout,
        titleItems: ArrayList<TitleItem>,
        bottomTextItems: ArrayList<TitleItem>,
        cornerText: String,
    ): ReportTableAdapter<EfficiencySummaryItem> = ReportTableAdapter(fixTableLayout, titleItems, bottomTextItems, cornerText)

    override fun createFilterDialog(): LoadingDialog = FilterDialog(requireActivity(), this)

    override fun onItemClick(item: EfficiencySummaryItem) {
        startActivity(Intent(requireActivity(), ObjectEfficiencyDetailActivity::class.java)
            .putExtra("objectEfficiencySummaryData", item).putExtra("from", fromCalendar.timeInMillis)
            .putExtra("to", toCalendar.timeInMillis).putExtra("datePosition", datePosition))
    }

    override fun refreshData() {
        super.refreshData()
        mBaseReportViewModel.loadEfficiencySummary(fromCalendar, toCalendar, vehicleIds)
        tableAdapter?.clearItems()
    }

    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        this.vehicleIds = vehicleIds
        refreshData()
    }

    override fun refreshAdapters() {
        if (getUserSettings().isAutoLoadReport) refreshData() else filterDialog?.show()
        mBaseReportViewModel.efficiencySummary.observe(viewLifecycleOwner) { result ->
            updateLoading(false)
            when (result) {
                is Resource.Success -> tableAdapter?.setItems(result.data)
                is Resource.Failure -> ErrorHandler.handle(result, requireActivity())
                else -> {}
            }
        }
    }
}

package welratec.trakzee.reports.fuelabnormal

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
import welratec.trakzee.models.FuelAbnormalSummaryItem
import welratec.trakzee.models.Header

/** Each vehicle's abnormal fuel fills and drains in the period; a row opens that vehicle's events. */
class FuelAbnormalSummaryFragment : BaseReportFragment<FuelAbnormalSummaryItem>(), FilterDialog.FilterListener {
    private var vehicleIds: String? = null

    override val screenTitle: String get() = getString(R.string.fuel_abnormality)

    override fun getReportTitle(): String = getString(R.string.fuel_abnormality)

    override fun getReportId(): String = "3459"

    override fun getReportParams(): String = "Overview"

    override fun getScreenName(): String = "fuel_abnormal_summary"

    override fun getTableConfig(): String = getString(R.string.vehicle)

    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> =
        FuelAbnormalSummaryItem.getTitleItems(requireActivity(), headers)

    override fun createTableAdapter(
        fixTableLayout: FixTableLayout,
        titleItems: ArrayList<TitleItem>,
        bottomTextItems: ArrayList<TitleItem>,
        cornerText: String,
    ): ReportTableAdapter<FuelAbnormalSummaryItem> = ReportTableAdapter(fixTableLayout, titleItems, bottomTextItems, cornerText)

    override fun createFilterDialog(): LoadingDialog = FilterDialog(requireActivity(), this)

    override fun onItemClick(item: FuelAbnormalSummaryItem) {
        startActivity(Intent(requireActivity(), FuelAbnormalDetailActivity::class.java)
            .putExtra("fuelTripSummaryData", item).putExtra("from", fromCalendar.timeInMillis)
            .putExtra("to", toCalendar.timeInMillis).putExtra("datePosition", datePosition))
    }

    override fun refreshData() {
        super.refreshData()
        mBaseReportViewModel.loadFuelAbnormalSummary(fromCalendar, toCalendar, vehicleIds)
        tableAdapter?.clearItems()
    }

    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        this.vehicleIds = vehicleIds
        refreshData()
    }

    override fun refreshAdapters() {
        if (getUserSettings().isAutoLoadReport) refreshData() else filterDialog?.show()
        mBaseReportViewModel.fuelAbnormalSummary.observe(viewLifecycleOwner) { result ->
            updateLoading(false)
            when (result) {
                is Resource.Success -> tableAdapter?.setItems(result.data)
                is Resource.Failure -> ErrorHandler.handle(result, requireActivity())
                else -> {}
            }
        }
    }
}

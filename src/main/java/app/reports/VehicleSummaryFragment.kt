package app.reports

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.dialog.LoadingDialog
import app.filter.FilterDialog
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import errors.ErrorHandler
import network.Resource
import table.ReportTableAdapter
import titles.TitleItem
import welratec.trakzee.models.Header
import welratec.trakzee.models.VehicleCountItem
import java.util.Calendar

/**
 * The plain summary of a detail report: the vehicles with rows in the period (vehicle filter) and
 * how many; a row opens the report's detail with that vehicle (extra [detailExtra]) and the period.
 */
abstract class VehicleSummaryFragment<T : app.item.ReportItem> : BaseReportFragment<T>(), FilterDialog.FilterListener {

    private var vehicleIds = ""

    /** The detail screen a row opens. */
    abstract val detailClass: Class<out Activity>

    /** The extra the detail reads its row from. */
    abstract val detailExtra: String

    /** The title of the report. */
    abstract val titleRes: Int

    /** The rows the view model fills. */
    abstract fun rows(): MutableLiveData<Resource<ArrayList<T>>>

    /** Asks the server for the rows of the period and vehicles. */
    abstract fun fetch(from: Calendar, to: Calendar, vehicleIds: String, action: String)

    override val screenTitle: String get() = getString(titleRes)

    override fun getReportTitle(): String = getString(titleRes)

    override fun getReportParams(): String = "Overview"

    override fun getScreenName(): String = getReportKey()

    /** The report's name in the analytics. */
    abstract fun getReportKey(): String

    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> = VehicleCountItem.getTitleItems(requireActivity(), headers)

    override fun createTableAdapter(fixTableLayout: FixTableLayout, titleItems: ArrayList<TitleItem>,
                                    bottomTextItems: ArrayList<TitleItem>, cornerText: String): ReportTableAdapter<T> =
        ReportTableAdapter(fixTableLayout, titleItems, bottomTextItems, cornerText)

    override fun getTableConfig(): String = getString(R.string.master_object)

    override fun createFilterDialog(): LoadingDialog = FilterDialog(requireActivity(), this)

    override fun refreshAdapters() {
        if (sessionManager.isAutoLoadReport) refreshData() else filterDialog?.show()
        rows().removeObservers(viewLifecycleOwner)
        rows().observe(viewLifecycleOwner) { result ->
            updateLoading(false)
            when (result) {
                is Resource.Success -> tableAdapter?.setItems(result.data)
                is Resource.Failure -> ErrorHandler.handle(result, requireActivity())
                else -> {}
            }
        }
    }

    override fun refreshData() {
        super.refreshData()
        fetch(fromCalendar, toCalendar, vehicleIds, titleName)
        tableAdapter?.clearItems()
    }

    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        this.vehicleIds = vehicleIds
        titleName = "Filter"
        refreshData()
    }

    override fun onItemClick(item: T) {
        startActivity(Intent(requireActivity(), detailClass).putExtra(detailExtra, item)
            .putExtra("from", fromCalendar.timeInMillis)
            .putExtra("to", toCalendar.timeInMillis)
            .putExtra("datePosition", datePosition))
    }
}

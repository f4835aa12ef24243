/*
 * A summary report of drivers' eco ratings. refreshAdapters either loads at once or opens the
 * filter, and it (re)attaches the observer. refreshData asks the view model for the period's
 * summary for the chosen vehicle ids. The observer keeps only the rows matching the chosen rating
 * and fills the table. The rating is applied only on the device and never sent to the server, so
 * changing it triggers a full reload through onFilterApplied. Row taps open the detail screen, and
 * violation taps open the violation screen, both with the same extras.
 */
package welratec.trakzee.reports.ecodriving

import android.content.Intent
import app.dialog.LoadingDialog
import app.filter.FilterDialog
import app.reports.BaseReportFragment
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import errors.ErrorHandler
import listeners.ViolationClickListener
import network.Resource
import titles.TitleItem
import ui.adapters.EcoDrivingFilterAdapter
import ui.adapters.EcoDrivingTableAdapter
import welratec.trakzee.models.EcoDrivingSummaryItem.EcoDrivingSummary
import welratec.trakzee.models.Header

/**
 * Each driver's rating and violations in the period, of the rating the filter picks ("All": every
 * rating); a row opens the driver's violations in detail.
 */
class EcoDrivingSummaryFragment : BaseReportFragment<EcoDrivingSummary>(), FilterDialog.FilterListener,
    ViolationClickListener {
    /**
     * Null until a filter is applied, so an auto-load on first show passes null to the loader.
     */
    private var vehicleIds: String? = null
    /**
     * Compared with each row's rating as text. "All" keeps every row.
     */
    private var rating = "All"

    /** The filter's ratings: all, then five stars down to one. */
    private val ratingAdapter by lazy {
        EcoDrivingFilterAdapter(requireActivity()).apply {
            // Six entries: "All", then 5, 4, 3, 2 and 1. Each number's title is the star string
            // repeated that many times, e.g. 3 gives three stars and the filterValue "3".
            setFilterItems(arrayListOf(EcoDrivingSummary(filterTitle = getString(R.string.all), filterValue = "All")).apply {
                (5 downTo 1).mapTo(this) { EcoDrivingSummary(filterTitle = getString(R.string.rating_star).repeat(it), filterValue = "$it") }
            })
        }
    }

    override val screenTitle: String get() = getString(R.string.eco_driving)

    override fun getReportTitle(): String = getString(R.string.eco_driving)

    override fun getReportId(): String = "2811"

    override fun getReportParams(): String = "Overview"

    override fun getScreenName(): String = "eco_driving_summary"

    override fun getTableConfig(): String = getString(R.string.driver)

    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> =
        EcoDrivingSummary.getTitleItems(requireActivity(), headers)

    override fun createTableAdapter(
        fixTableLayout: FixTableLayout,
        titleItems: ArrayList<TitleItem>,
        bottomTextItems: ArrayList<TitleItem>,
        cornerText: String,
    ) = EcoDrivingTableAdapter(fixTableLayout, titleItems, bottomTextItems, cornerText, this)

    /**
     * The rating list sits in the filter dialog under its own label. Because ratingAdapter is
     * lazy, it is created when the dialog is first built.
     */
    override fun createFilterDialog(): LoadingDialog =
        FilterDialog(requireActivity(), this).apply { addList(R.string.rating, ratingAdapter) }

    /**
     * Both target screens get the same extras: the row, the period as epoch millis and the date
     * position.
     */
    private fun open(screen: Class<*>, item: EcoDrivingSummary) {
        startActivity(Intent(requireActivity(), screen).putExtra("ecoDrivingSummary", item)
            .putExtra("from", fromCalendar.timeInMillis).putExtra("to", toCalendar.timeInMillis)
            .putExtra("datePosition", datePosition))
    }

    override fun onItemClick(item: EcoDrivingSummary) = open(EcoDrivingDetailActivity::class.java, item)

    /**
     * Called by EcoDrivingTableAdapter, which receives this fragment as its listener in
     * createTableAdapter.
     */
    override fun onViolationClick(item: EcoDrivingSummary) = open(EcoDrivingViolationActivityNew::class.java, item)

    override fun refreshData() {
        // The base class step runs before the request is made.
        super.refreshData()
        mBaseReportViewModel.loadEcoDrivingSummary(fromCalendar, toCalendar, vehicleIds)
        tableAdapter?.clearItems()
    }

    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        this.vehicleIds = vehicleIds
        // The rating is read at apply time. It takes effect on the next result, which the reload
        // below brings.
        rating = ratingAdapter.selectedFilter
        refreshData()
    }

    override fun refreshAdapters() {
        // When auto-load is off, nothing is fetched until the user applies the filter.
        if (getUserSettings().isAutoLoadReport) refreshData() else filterDialog?.show()
        // Removing old observers first keeps repeated calls from stacking observers that would
        // each handle every result.
        mBaseReportViewModel.ecoDrivingSummary.removeObservers(viewLifecycleOwner)
        // Rows are filtered by text: rating "4" keeps rows whose rating prints as "4"; "All" keeps
        // them all.
        mBaseReportViewModel.ecoDrivingSummary.observe(viewLifecycleOwner) { result ->
            updateLoading(false)
            when (result) {
                is Resource.Success -> tableAdapter?.setItems(result.data.filterTo(ArrayList()) { rating == "All" || "${it.rating}" == rating })
                is Resource.Failure -> ErrorHandler.handle(result, requireActivity())
                else -> {}
            }
        }
    }
}

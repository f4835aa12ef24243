/*
 * Shows an alternator voltage summary as a table whose columns come from a header list published
 * by CustomizedReportViewModel, then fills it with rows from the API for a chosen date range and
 * vehicle set. setupViews asks the view model for the report info and observes it. A successful
 * result builds the adapter first, and only then are rows loaded, either at once or after the
 * filter dialog is applied. fromCalendar, toCalendar and datePosition are shared by the date
 * dialog, the API request, the detail screen and the export title. The date picker and the filter
 * dialog both switch filterType to "Filter" and reload the report with the stored vehicleIds.
 */
package report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.api.ApiResponse
import app.list.BaseBindingFragment
import com.marutigpsindia.marutigpstrack.R
import app.binding.FragmentMasterReportMainBinding
import errors.ErrorHandler
import export.ExcelExporter
import export.PdfExporter
import app.filter.FilterDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import network.ApiCallback
import network.Resource
import table.ReportTableAdapter
import welratec.trakzee.models.AlternatorVoltageSummaryModel
import welratec.trakzee.models.Header
import welratec.trakzee.reports.alternatorvoltage.AlternatorVoltageDetailActivity
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import util.DateFormatter
import utils.Flags
import app.reminder.CustomizedReportViewModel

/**
 * Alternator voltage summary report with date and vehicle filters, column sorting and export.
 */
class AlternatorVoltageSummaryFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate),
    FilterDialog.FilterListener {

    /**
     * Preset range index exchanged with ReportDateDialogFilter and sent on to the detail screen.
     * It starts at 1, and the result handler falls back to 1 when the extra is missing.
     */
    private var datePosition = 1
    /**
     * Sent to the API with every request. It starts as "Open" and becomes "Filter" after the first
     * filter or date change, and nothing here resets it.
     */
    private var filterType = "Open"
    /**
     * Stays null until the filter dialog is applied, so auto-loaded and date-driven requests
     * before that send null vehicle ids.
     */
    private var vehicleIds: String? = null
    /**
     * Stays null until headers arrive, so each adapter?. call made before setupTable does nothing.
     */
    private var adapter: ReportTableAdapter<AlternatorVoltageSummaryModel>? = null
    private lateinit var searchView: MySearchView
    private lateinit var mCustomizedReportViewModel: CustomizedReportViewModel
    private var filterDialog: FilterDialog? = null
    /**
     * The launcher is registered while the fragment is being constructed, because the Activity
     * Result API rejects registration once the fragment has started.
     */
    private val dateFilterLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onDateFilterResult(it) }

    override fun getScreenName(): String = "battery_voltage_summary"

    override fun onViewReady(rootView: View, bundle: Bundle?) {
        setToolbarTitle(requireActivity().getString(R.string.ALTERNATOR_VOLTAGE))
        setHasOptionsMenu(true)
        setupViews()
    }

    /**
     * Only vehicleIds is kept, so a later date change can reuse it. Company and branch ids are
     * ignored.
     */
    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        this.vehicleIds = vehicleIds
        requireActivity().invalidateOptionsMenu()
        filterType = "Filter"
        loadReport(vehicleIds)
        logEvent("report_filter", getScreenName())
    }

    private fun setupViews() {
        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
        filterDialog = FilterDialog(requireActivity(), this)
        mCustomizedReportViewModel = ViewModelProvider(this).get(CustomizedReportViewModel::class.java)
        // The observer is attached right after this call, and LiveData still hands it the latest
        // state even if that state was set before observing.
        mCustomizedReportViewModel.setReportInfo("2680", "Overview")
        showLoading()
        observeReport()
        binding.panelDateFilter.setOnClickListener { onDateButtonClick(it) }
    }

    private fun onDateButtonClick(v: View) {
        val intent = Intent(requireActivity(), ReportDateDialogFilter::class.java)
            .putExtra("from", fromCalendar.time.time)
            .putExtra("to", toCalendar.time.time)
            .putExtra("datePosition", datePosition)
        dateFilterLauncher.launch(intent)
    }

    /**
     * When offline it returns before showLoading, so the table keeps its current rows. Otherwise
     * it clears the rows first, so stale data is not shown during the request. Both bounds are
     * sent day-first with seconds.
     */
    private fun loadReport(vehicleIds: String?) {
        if (!isNetworkAvailable()) {
            showNoInternetDialog()
            return
        }
        showLoading()
        adapter?.clearItems()
        apiService.getAlternateVoltageSummary(
            sessionManager.userId,
            DateFormatter.format("dd-MM-yyyy HH:mm:ss", fromCalendar.time),
            DateFormatter.format("dd-MM-yyyy HH:mm:ss", toCalendar.time),
            vehicleIds, filterType
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<AlternatorVoltageSummaryModel>>>(requireActivity()) {
                // Search text is cleared because the row set is replaced. A null data field leaves
                // the already cleared table empty.
                override fun onSuccess(response: ApiResponse<ArrayList<AlternatorVoltageSummaryModel>>) {
                    sessionManager.searchText = ""
                    response.data?.let { adapter?.setItems(it) }
                }
            })
    }

    private fun setupTable(headers: ArrayList<Header>) {
        // Only showable headers are kept, ordered by index. For example, showable indexes 3, 1 and
        // 2 become columns 1, 2, 3.
        val filtered = headers.filterTo(ArrayList()) { it.showable }
        val sorted = filtered.sortedWith(SortByIndexComparator())
        adapter = ReportTableAdapter(
            binding.panelTableView.fixTableLayout,
            AlternatorVoltageSummaryModel.getTitleItems(requireActivity(), sorted),
            ArrayList(),
            requireActivity().getString(R.string.master_object)
        )
        // The menu is rebuilt so onCreateOptionsMenu binds the search view to this newly created
        // adapter.
        requireActivity().invalidateOptionsMenu()
        setupSort()
        setupColumnSort()
        setupRowClick()
    }

    /**
     * A cancelled dialog or empty result changes nothing. Missing time extras default to the
     * current time, and a missing position defaults to 1.
     */
    private fun onDateFilterResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val data = result.data ?: return
        fromCalendar.timeInMillis = data.getLongExtra("from", Calendar.getInstance().timeInMillis)
        toCalendar.timeInMillis = data.getLongExtra("to", Calendar.getInstance().timeInMillis)
        datePosition = data.getIntExtra("datePosition", 1)
        requireActivity().invalidateOptionsMenu()
        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
        filterType = "Filter"
        loadReport(vehicleIds)
    }

    private fun observeReport() {
        mCustomizedReportViewModel.reportState.observe(viewLifecycleOwner) { onReportResult(it) }
    }

    /**
     * A Success is assumed to carry a list of Header. States other than Success and Failure are
     * ignored.
     */
    private fun onReportResult(result: Resource<*>) {
        when (result) {
            is Resource.Success -> {
                @Suppress("UNCHECKED_CAST")
                val headers = result.data as ArrayList<Header>
                setupTable(headers)
                // Runs only once the adapter exists, so these rows can reach the table.
                if (sessionManager.isAutoLoadReport) loadReport(vehicleIds) else filterDialog?.show()
            }
            is Resource.Failure -> ErrorHandler.handle(result, requireActivity())
            else -> {}
        }
    }

    private fun setupRowClick() {
        // The tapped row goes to the detail screen together with the current range, so that screen
        // opens on the same period.
        adapter?.setOnItemClickListener { _, item ->
            startActivity(
                Intent(activity, AlternatorVoltageDetailActivity::class.java)
                    .putExtra("AlternatorVoltageData", item)
                    .putExtra("from", fromCalendar.time.time)
                    .putExtra("to", toCalendar.time.time)
                    .putExtra("datePosition", datePosition)
            )
            sessionManager.searchText = ""
            Flags.hideKeyboard(requireActivity(), binding.root)
            searchView.clearFocus()
        }
    }

    /**
     * This can run before the headers arrive, so setAdapter may receive null at first. setupTable
     * invalidates the menu later, so this runs again with the built adapter.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_filter, menu)
        val searchItem = menu.findItem(R.id.menu_search)
        searchView = searchItem?.actionView as MySearchView
        searchView.setAdapter(adapter)
        setupMenu(menu, "2680")
    }

    override fun onDestroy() {
        // Explicitly drops the launcher registration before the fragment is destroyed.
        dateFilterLauncher.unregister()
        super.onDestroy()
    }

    private fun setupSort() {
        adapter?.setItemClickListener(object : ReportTableAdapter.ItemClickListener<AlternatorVoltageSummaryModel> {})
    }

    // Sorts the table by the clicked column's key.
    private fun setupColumnSort() {
        // Text columns compare ignoring case, so "abc" sorts before "ABD". The other listed keys
        // use each field's own compareTo. An unknown key returns 0 for every pair of rows.
        adapter?.setOnHeaderClickListener { position, _, key, _ ->
            adapter?.sortByColumn(position) { o1, o2 ->
                when (key) {
                    "running" -> o1.running.compareTo(o2.running, ignoreCase = true)
                    "idle" -> o1.idle.compareTo(o2.idle, ignoreCase = true)
                    "object" -> o1.objectNumber.compareTo(o2.objectNumber, ignoreCase = true)
                    "min_voltage" -> o1.minVoltage.compareTo(o2.minVoltage)
                    "max_voltage" -> o1.maxVoltage.compareTo(o2.maxVoltage)
                    "distance" -> o1.distance.compareTo(o2.distance)
                    "no_of_times_below_ideal" -> o1.noBelowIdeal.compareTo(o2.noBelowIdeal)
                    "no_of_times_above_ideal" -> o1.noAboveIdeal.compareTo(o2.noAboveIdeal)
                    else -> 0
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The title is rebuilt on every menu tap from the current range, with both dates formatted
        // day-month-year and no time.
        val title = requireActivity().getString(R.string.duration) + ": " +
            requireActivity().getString(R.string.from) + " " +
            DateFormatter.format("dd-MM-yyyy", fromCalendar.time) + " " +
            requireActivity().getString(R.string.to) + " " +
            DateFormatter.format("dd-MM-yyyy", toCalendar.time)
        // PDF and Excel get the same title, file key, column titles and current rows. The rows are
        // null if the table has not been built yet.
        when (item.itemId) {
            R.id.menu_pdf -> PdfExporter(requireActivity()).export(
                requireActivity().getString(R.string.alternator_voltage_summary),
                title,
                "battery_voltage_summary",
                AlternatorVoltageSummaryModel.getAlTitleItem(),
                adapter?.items
            )
            R.id.menu_excel -> ExcelExporter(requireActivity()).export(
                requireActivity().getString(R.string.alternator_voltage_summary),
                title,
                "battery_voltage_summary",
                AlternatorVoltageSummaryModel.getAlTitleItem(),
                adapter?.items
            )
            // The keyboard is hidden first so it does not sit over the filter dialog.
            R.id.menu_filter -> {
                Flags.hideKeyboard(requireActivity(), binding.root)
                filterDialog?.show()
            }
            R.id.menu_schedule -> {
                openSchedule("2680", "2681", true)
                logEvent("report_schedule", getScreenName())
            }
        }
        // The super result is always returned, even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    private class SortByIndexComparator : Comparator<Header> {
        /**
         * compareValues orders headers by index ascending and puts a null index before any
         * non-null one.
         */
        override fun compare(p0: Header, p1: Header): Int = compareValues(p0.index, p1.index)
    }
}

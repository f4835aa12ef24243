/*
 * Shows an engine temperature summary report as a sortable table for a date range and a vehicle
 * selection. The view model is given report id "2678", and the column headers come back through
 * its reportState. When they arrive, the fragment builds the table adapter. It then either loads
 * rows at once or opens the filter dialog, depending on the session's auto-load setting. Date
 * changes from the date-picker activity and selections from the filter dialog both set filterType
 * to "Filter" and reload. The same adapter feeds search, header sorting, row taps and the
 * Excel/PDF exports.
 */
package engine.temperature.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.api.ApiResponse
import app.filter.FilterDialog
import app.list.BaseBindingFragment
import app.reminder.CustomizedReportViewModel
import com.marutigpsindia.marutigpstrack.R
import androidx.activity.result.contract.ActivityResultContracts
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar
import network.ApiCallback
import network.Resource
import app.binding.FragmentMasterReportMainBinding
import welratec.trakzee.models.EngineTempretureSummaryModel
import welratec.trakzee.models.Header
import welratec.trakzee.reports.enginetemperature.EngineTemperatureDetailActivity
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import export.ExcelExporter
import export.PdfExporter
import errors.ErrorHandler
import table.ReportTableAdapter
import utils.Flags
import util.DateFormatter
import io.reactivex.schedulers.Schedulers

class EngineTemperatureSummaryFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(
        FragmentMasterReportMainBinding::inflate
    ), FilterDialog.FilterListener {

    /**
     * Assigned only in onCreateOptionsMenu; the row click handler reads it.
     */
    private lateinit var searchView: MySearchView

    private lateinit var mCustomizedReportViewModel: CustomizedReportViewModel
    /**
     * Stays null until headers arrive, so every earlier adapter?. call does nothing.
     */
    private var adapter: ReportTableAdapter<EngineTempretureSummaryModel>? = null
    /**
     * Null until the filter dialog reports a selection, and sent to the request unchanged.
     */
    private var vehicleIds: String? = null
    /**
     * Date-range choice shared with the date dialog and the detail screen; 1 is also the fallback
     * when the dialog result lacks it.
     */
    private var datePosition = 1
    private var filterDialog: FilterDialog? = null
    /**
     * Sent with every request; it starts as "Open", switches to "Filter" after the first date or
     * vehicle filter and is never reset.
     */
    private var filterType = "Open"

    override fun getScreenName() = "engine_temperature_summary"

    override fun onViewReady(rootView: View, bundle: Bundle?) {
        setToolbarTitle(requireActivity().getString(R.string.ENGINE_TEMPERATURE))
        setHasOptionsMenu(true)
        initViews()
    }

    private fun initViews() {
        // fromCalendar and toCalendar come from the base class, so the range is shown before any
        // data loads.
        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
        filterDialog = requireActivity().let { FilterDialog(it, this) }

        mCustomizedReportViewModel = ViewModelProvider(this).get(CustomizedReportViewModel::class.java)
        // Tells the view model which report to describe; the header list then arrives through
        // reportState.
        mCustomizedReportViewModel.setReportInfo("2678", "Overview")

        showLoading()
        observeViewModel()

        // Passes the current range and position so the dialog opens on the current selection.
        binding.panelDateFilter.setOnClickListener { dateFilterLauncher.launch(Intent(requireActivity(), ReportDateDialogFilter::class.java).putExtra("from", fromCalendar.time.time).putExtra("to", toCalendar.time.time).putExtra("datePosition", datePosition)) }
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * created, as the Activity Result API requires before it is started.
     */
    private val dateFilterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            data?.let {
                // A missing extra falls back to the current time.
                val fromTime = it.getLongExtra("from", Calendar.getInstance().timeInMillis)
                val toTime = it.getLongExtra("to", Calendar.getInstance().timeInMillis)
                fromCalendar.timeInMillis = fromTime
                toCalendar.timeInMillis = toTime
                datePosition = it.getIntExtra("datePosition", 1)
                // Rebuilds the menu so onCreateOptionsMenu reruns its search and menu setup.
                requireActivity().invalidateOptionsMenu()
                binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
                filterType = "Filter"
                loadSummary(vehicleIds)
            }
        }
    }

    private fun observeViewModel() {
        showLoading()
        // Observed with viewLifecycleOwner so the observer is dropped with the view; states other
        // than success and failure are ignored.
        mCustomizedReportViewModel.reportState.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Resource.Success -> {
                    buildTable(result.data)
                    // On the first automatic load vehicleIds is still null.
                    if (sessionManager.isAutoLoadReport) loadSummary(vehicleIds) else filterDialog?.show()
                }
                is Resource.Failure -> requireActivity().let { ErrorHandler.handle(result, it) }

                else -> {}
            }
        }
    }

    /**
     * Keeps showable headers ordered by index; for example, showable headers with index 3 and 1
     * plus a hidden one with index 2 give columns 1, 3.
     */
    private fun buildTable(alTitle: ArrayList<Header>) {
        val visible = alTitle.filter { it.showable }
        val alTitle = visible.sortedBy { it.index }


        adapter = ReportTableAdapter(
            fixTableLayout = binding.panelTableView.fixTableLayout,
            titles = EngineTempretureSummaryModel.getTitleItems(requireActivity(), alTitle),
            bottomTextItems = ArrayList(),
            cornerText = requireActivity().getString(R.string.master_object)
        )

        // Recreating the menu hands the new adapter to the search view through setAdapter in
        // onCreateOptionsMenu.
        requireActivity().invalidateOptionsMenu()
        setItemListener()
        setColumnClickListener()
        setRowClickListener()
    }

    /**
     * Defines a local command and runs it once; every load clears the table and requests the range
     * formatted to the second.
     */
    private fun loadSummary(vehicleId: String?) {
        fun command() {
            if (isNetworkAvailable()) {
                showLoading()
                // Existing rows are cleared before the request, so the table stays empty if the
                // request fails or returns no data.
                adapter?.clearItems()
                apiService.getEngineTemperaturesSummary(
                    sessionManager.userId,
                    DateFormatter.format("dd-MM-yyyy HH:mm:ss", fromCalendar.time),
                    DateFormatter.format("dd-MM-yyyy HH:mm:ss", toCalendar.time),
                    vehicleId,
                    filterType
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                        ApiCallback<ApiResponse<ArrayList<EngineTempretureSummaryModel>>>(requireActivity()) {
                        override fun onSuccess(response: ApiResponse<ArrayList<EngineTempretureSummaryModel>>) {
                            // The saved search text is reset only after a successful response.
                            sessionManager.searchText = ""
                            response.data?.let { adapter?.setItems(it) }
                        }
                    })
            } else showNoInternetDialog()
        }

        command()
    }

    /**
     * The company and branch ids are ignored; only the vehicle ids are stored and used.
     */
    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        this.vehicleIds = vehicleIds
        requireActivity().invalidateOptionsMenu()
        filterType = "Filter"
        loadSummary(this.vehicleIds)
        logEvent("report_filter", getScreenName())
    }

    private fun setColumnClickListener() {
        // A header tap sorts that column with a comparator keyed on the column's key.
        adapter?.setOnHeaderClickListener { position, _, keyItem, _ ->
            adapter?.sortByColumn(position, SummaryKeyComparator(keyItem))
        }
    }

    // Orders rows by the column whose key was clicked.
    private class SummaryKeyComparator(private val keyItem: String) :
        Comparator<EngineTempretureSummaryModel> {
        /**
         * Text fields compare case-insensitively and numeric fields by natural order; an unknown
         * key makes every pair equal.
         */
        override fun compare(o1: EngineTempretureSummaryModel, o2: EngineTempretureSummaryModel): Int {
            val result = when (keyItem) {
                "object" -> o1.objectNumber.compareTo(o2.objectNumber, ignoreCase = true)
                "distance" -> o1.distance.compareTo(o2.distance)
                "idle" -> o1.idle.compareTo(o2.idle, ignoreCase = true)
                "running" -> o1.running.compareTo(o2.running, ignoreCase = true)
                "min_temperature" -> o1.minTemperature.compareTo(o2.minTemperature)
                "max_temperature" -> o1.maxTemperature.compareTo(o2.maxTemperature)
                "no_of_times_above_ideal" -> o1.noAboveIdeal.compareTo(o2.noAboveIdeal)
                "no_of_times_below_ideal" -> o1.noBelowIdeal.compareTo(o2.noBelowIdeal)
                else -> 0
            }

            return result
        }
    }

    private fun setRowClickListener() {
        // The detail screen gets the row and the same range and position, so it shows the same
        // period.
        adapter?.setOnItemClickListener { _, item ->
            startActivity(
                Intent(
                    activity,
                    EngineTemperatureDetailActivity::class.java
                ).putExtra("EngineTemperatureData", item)
                    .putExtra("from", fromCalendar.time.time)
                    .putExtra("to", toCalendar.time.time)
                    .putExtra("datePosition", datePosition)
            )
            // Clears the search state so the list is not left filtered once the user leaves for
            // the detail screen.
            sessionManager.searchText = ""
            Flags.hideKeyboard(requireActivity(), binding.root)
            searchView.clearFocus()
        }
    }

    private fun setItemListener() {
        // An empty object leaves every callback at the interface defaults.
        adapter?.setItemClickListener(object : ReportTableAdapter.ItemClickListener<EngineTempretureSummaryModel> {})
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_filter, menu)
        // The adapter may still be null here; buildTable invalidates the menu so this runs again
        // with the real adapter.
        searchView = menu.findItem(R.id.menu_search)?.actionView as MySearchView
        searchView.apply {
            setAdapter(adapter)
        }
        setupMenu(menu, "2678")
    }

    override fun onDestroy() {
        // The launcher is unregistered before the base teardown.
        dateFilterLauncher.unregister()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The export header text is built on every menu tap, including filter and schedule.
        val durationString=requireActivity().getString(R.string.duration)+": "+requireActivity().getString(R.string.from)+" "+DateFormatter.format("dd-MM-yyyy", fromCalendar.time)+" "+ requireActivity().getString(R.string.to)+" "+DateFormatter.format("dd-MM-yyyy", toCalendar.time)
        when (item.itemId) {
            // Exports use the full title list from getAlTitleItem rather than the filtered, sorted
            // headers, with the adapter's current items, or null when there is no adapter.
            R.id.menu_excel -> ExcelExporter(requireActivity()).export(requireActivity().getString(R.string.engine_temperature_summary), durationString, "engine_temperature_summary", EngineTempretureSummaryModel.getAlTitleItem(), adapter?.items)
            R.id.menu_pdf -> PdfExporter(requireActivity()).export(requireActivity().getString(R.string.engine_temperature_summary), durationString, "engine_temperature_summary", EngineTempretureSummaryModel.getAlTitleItem(), adapter?.items)
            R.id.menu_filter -> {
                Flags.hideKeyboard(requireActivity(), binding.root)
                filterDialog?.show()
            }
            R.id.menu_schedule -> {
                // Opens scheduling for this report with the second id "2679" and the flag true.
                openSchedule("2678", "2679", true)
                logEvent("report_schedule", getScreenName())
            }
        }
        // Returns the base result even for items handled above.
        return super.onOptionsItemSelected(item)
    }
}

/*
 * Shows a fuel usage summary report as a sortable table, loaded from the API for a date range and
 * a vehicle selection. initViews wires up header sorting, row clicks that open a detail screen for
 * the same range, and a date-range picker. Both the filter dialog callback and the picker result
 * set reportStatus to "Filter" and call loadFuelUsage. loadFuelUsage fetches off the main thread
 * and replaces the adapter rows on success. The options menu adds search over the adapter, export
 * of the current rows to Excel or PDF, the filter dialog and scheduling.
 */
package fuelusage.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.api.ApiResponse
import app.list.BaseBindingFragment
import com.marutigpsindia.marutigpstrack.R
import app.binding.FragmentMasterReportMainBinding
import export.ExcelExporter
import export.PdfExporter
import app.filter.FilterDialog
import java.util.Calendar
import network.ApiCallback
import table.ReportTableAdapter
import welratec.trakzee.models.FuelUsageSummaryItem
import welratec.trakzee.reports.fuelusage.FuelUsageDetail
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import utils.Flags
import util.DateFormatter

class FuelUsageSummaryFragment : BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate), FilterDialog.FilterListener {

    override fun getScreenName(): String = "fuel_usage_summary"
    private var filterDialog: FilterDialog? = null
    private var adapter: ReportTableAdapter<FuelUsageSummaryItem>? = null
    /**
     * Vehicle selection from the last applied filter. It is null until onFilterApplied runs and is
     * passed unchanged to each load and to scheduling.
     */
    private var vehicleIds: String? = null
    private var searchView: MySearchView? = null
    /**
     * Preset index of the date range, sent to and read back from the date picker and also sent to
     * the detail screen; 1 is the starting value and the fallback when the picker result omits it.
     */
    private var datePosition = 1
    /**
     * Sent with every request; it starts as "Open" and becomes "Filter" once a filter or date
     * range is applied, and nothing here sets it back.
     */
    private var reportStatus = "Open"
    /**
     * Registered when the fragment is constructed, so the launcher exists before the fragment
     * starts; results are handled by onDateFilterResult.
     */
    private val dateFilterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onDateFilterResult(result)
    }

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        val reportTitle = requireActivity().getString(R.string.FUEL_USAGE)
        setToolbarTitle(reportTitle)
        initViews()
    }

    private fun initViews() {
        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
        filterDialog = FilterDialog(requireActivity(), this)
        adapter = ReportTableAdapter(
            binding.panelTableView.fixTableLayout,
            FuelUsageSummaryItem.getTitleItems(requireActivity()),
            ArrayList(),
            requireActivity().getString(R.string.master_object)
        )
        adapter!!.setItemClickListener(object : ReportTableAdapter.ItemClickListener<FuelUsageSummaryItem> {})
        // Tapping a header sorts by that column. Columns 0 (vehicle number) and 5 (idle) compare
        // as text ignoring case; the other listed columns use their own compareTo.
        adapter?.setOnHeaderClickListener { columnIndex, _, _ ->
            adapter?.sortByColumn(columnIndex) { first, second ->
                when (columnIndex) {
                    0 -> first.vehicleNumber.compareTo(second.vehicleNumber, true)
                    1 -> first.startFuel.compareTo(second.startFuel)
                    2 -> first.endingFuel.compareTo(second.endingFuel)
                    3 -> first.fuelUsed.compareTo(second.fuelUsed)
                    4 -> first.distance.compareTo(second.distance)
                    5 -> first.idle.compareTo(second.idle, true)
                    6 -> first.fuelMileage.compareTo(second.fuelMileage)
                    7 -> first.fuelHour.compareTo(second.fuelHour)
                    else -> -1
                }
            }
        }
        // Opening details requires a network connection. The row, the range as epoch millis and
        // datePosition go as extras, then the stored search text is cleared and the keyboard and
        // search focus are dropped.
        adapter?.setOnItemClickListener { position, _ ->
            if(isNetworkAvailable()){
                try {
                    val item = adapter!!.getItem(position)
                    startActivity(
                        Intent(activity, FuelUsageDetail::class.java)
                            .putExtra("FuelUsageSummaryData", item)
                            .putExtra("from", fromCalendar.time.time)
                            .putExtra("to", toCalendar.time.time)
                            .putExtra("datePosition", datePosition)
                    )
                    sessionManager.searchText = ""
                    Flags.hideKeyboard(requireActivity(), binding.root)
                    searchView?.clearFocus()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }else {
                showNoInternetDialog()
            }
        }
        // Passes the current range and preset so the picker opens on them.
        binding.panelDateFilter.setOnClickListener {
            val intent =
                Intent(requireActivity(), ReportDateDialogFilter::class.java).apply {
                    putExtra("from", fromCalendar.time.time)
                    putExtra("to", toCalendar.time.time)
                    putExtra("datePosition", datePosition)
                }
            dateFilterLauncher.launch(intent)
        }

        // Load right away when no filter selection is required, otherwise ask for one first
        if (sessionManager.isAutoLoadReport) {
            loadFuelUsage(vehicleIds)
        } else {
            filterDialog?.show()
        }
    }

    /**
     * Clears and collapses the search box, stores the new vehicle ids, refreshes the menu and
     * reloads with status "Filter"; companyIds and branchIds are not used here.
     */
    override fun onFilterApplied(
        companyIds: String,
        branchIds: String,
        vehicleIds: String
    ) {
        searchView!!.setQuery("", false)
        searchView!!.clearFocus()
        if (!searchView!!.isIconified) {
            searchView!!.isIconified = true
        }
        this.vehicleIds = vehicleIds
        requireActivity().invalidateOptionsMenu()
        reportStatus = "Filter"
        loadFuelUsage(this.vehicleIds)
        logEvent("report_filter", getScreenName())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_filter, menu)
        val menuItem = menu.findItem(R.id.menu_search)
        // searchView is assigned only here, bound to the table adapter, so it exists only after
        // the menu has been created.
        searchView = menuItem.actionView as MySearchView
        searchView?.setAdapter(adapter)
        setupMenu(menu, "1970")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Duration line for exports: both dates in dd-MM-yyyy form between localized labels. It is
        // built on every menu click, though only the two export branches use it.
        val duration = "${requireActivity().getString(R.string.duration)}: " +
                "${requireActivity().getString(R.string.from)} ${DateFormatter.format("dd-MM-yyyy", fromCalendar.time)} " +
                "${requireActivity().getString(R.string.to)} ${DateFormatter.format("dd-MM-yyyy", toCalendar.time)}"
        when (item.itemId) {
            R.id.menu_excel -> {
                val reportName = requireActivity().getString(R.string.fuel_usage_summary)
                val reportHeaders = FuelUsageSummaryItem.getTitleItems(requireActivity())
                // Exports whatever rows the adapter currently holds.
                ExcelExporter(requireActivity()).export(
                    reportName,
                    duration,
                    "fuel_usage_summary",
                    reportHeaders,
                    adapter?.items
                )
            }

            R.id.menu_pdf -> {
                val reportName = requireActivity().getString(R.string.fuel_usage_summary)
                val reportHeaders = FuelUsageSummaryItem.getTitleItems(requireActivity())
                PdfExporter(requireActivity()).export(
                    reportName,
                    duration,
                    "fuel_usage_summary",
                    reportHeaders,
                    adapter?.items
                )
            }

            R.id.menu_filter -> {
                Flags.hideKeyboard(requireActivity(), binding.root)
                filterDialog?.show()
            }

            R.id.menu_schedule -> {openSchedule("1970", vehicleIds, true)
                logEvent(
                    "report_schedule",
                    getScreenName()
                )
            }
        }
        // super is called for every item, including those handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        dateFilterLauncher.unregister()
        super.onDestroy()
    }

    /**
     * Cancelled results or results without data are ignored. A missing extra falls back to the
     * current time for either end and to preset 1. The label and menu are then refreshed, and the
     * report reloads with the kept vehicle ids.
     */
    private fun onDateFilterResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                fromCalendar.timeInMillis = data.getLongExtra("from", Calendar.getInstance().timeInMillis)
                toCalendar.timeInMillis = data.getLongExtra("to", Calendar.getInstance().timeInMillis)
                datePosition = data.getIntExtra("datePosition", 1)
                requireActivity().invalidateOptionsMenu()
                binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
                reportStatus = "Filter"
                loadFuelUsage(vehicleIds)
            }
        }
    }

    /**
     * Without a network only the dialog is shown, and the table keeps its rows. Dates are sent as
     * dd-MM-yyyy HH:mm:ss; the request runs on the IO scheduler and the callback on the main
     * thread.
     */
    private fun loadFuelUsage(vehicleIds: String?) {
        if (isNetworkAvailable()) {
            showLoading()
            apiService.getFuelUsageSummary(
                sessionManager.userId,
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", fromCalendar.time),
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", toCalendar.time),
                vehicleIds,
                reportStatus,
                sessionManager.userName
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    ApiCallback<ApiResponse<ArrayList<FuelUsageSummaryItem>>>(requireActivity()) {
                    override fun onSuccess(response: ApiResponse<ArrayList<FuelUsageSummaryItem>>) {
                        // The table is emptied first, so a response with a null data list leaves
                        // it empty instead of showing the previous rows. The stored search text is
                        // reset as well.
                        adapter!!.clearItems()
                        sessionManager.searchText = ""
                        val list = response.data
                        if(list != null) {
                            adapter?.setItems(list)
                        }
                    }
                })
        } else showNoInternetDialog()
    }
}

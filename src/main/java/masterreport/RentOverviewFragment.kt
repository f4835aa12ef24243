/*
 * Shows the rent overview report in a sortable table, loaded from the API for a date range, an
 * optional set of company ids and a status value. Setup builds the table adapter and filter
 * dialog, registers the download receiver and either loads at once or waits for the filter dialog.
 * The date picker result and the filter dialog both update shared state (dates, companyIds,
 * statusFilter) and then call loadData, which replaces the adapter rows. Menu actions export the
 * rows the adapter holds, start downloads or open scheduling, and download results come back as a
 * broadcast.
 */
package masterreport

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import table.ReportTableAdapter
import app.api.ApiResponse
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.download.DownloadHelper
import export.ExcelExporter
import export.PdfExporter
import app.filter.FilterDialog
import app.list.BaseBindingFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import welratec.trakzee.models.ReportRow
import config.AppConfig
import util.DateFormatter
import com.marutigpsindia.marutigpstrack.R
import java.util.Calendar
import app.binding.FragmentMasterReportMainBinding
import welratec.trakzee.util.DownloadService
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter

/**
 * Acts as the filter dialog's listener and as the table adapter's download listener, so those
 * callbacks land in onFilterApplied, downloadAttachment and downloadReport.
 */
class RentOverviewFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate),
    FilterDialog.FilterListener, ReportTableAdapter.DownloadListener {

    private var filterDialog: FilterDialog? = null
    /**
     * Holds the rows shown in the table; the exports and the search view read from this same
     * instance.
     */
    private var adapter: ReportTableAdapter<ReportRow>? = null
    /**
     * Stays null until the filter dialog is applied, so an auto-loaded report is requested with
     * null company ids.
     */
    private var companyIds: String? = null
    /**
     * Passed to the date picker and back, and to getDateRangeText; 1 is both the starting value
     * and the fallback when the picker returns no position.
     */
    private var datePosition = 1
    /**
     * Starts as "Open" and becomes "Filter" after any filter or date change, and never changes
     * back while this fragment lives.
     */
    private var statusFilter = "Open"

    override fun getScreenName() = "rent_overview"

    /**
     * Turns on the options menu before setupViews, so the search view that onCreateOptionsMenu
     * attaches to the adapter has a menu to live in.
     */
    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        setToolbarTitle(requireActivity().getString(R.string.RENT_OVERVIEW))
        setupViews()
    }

    private fun setupViews() {
        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
        filterDialog = FilterDialog(requireActivity(), this)

        // Starts with an empty row list; rows arrive only through setItems in loadData.
        adapter = ReportTableAdapter<ReportRow>(
            binding.panelTableView.fixTableLayout,
            ReportRow.titleItems(requireActivity()),
            arrayListOf(),
            requireActivity().getString(R.string.company),
            this
        ).also { it.setItemClickListener(RowCallback()) }

        // Tapping a column header sorts the rows by that column
        adapter?.setOnHeaderClickListener { position, _, _ ->
            adapter?.sortByColumn(position, RowComparator(position))
        }

        binding.panelDateFilter.setOnClickListener {
            // Sends the current range and position so the picker opens on the state already in
            // use.
            val intent = Intent(requireActivity(), ReportDateDialogFilter::class.java).apply {
                putExtra("from", fromCalendar.timeInMillis)
                putExtra("to", toCalendar.timeInMillis)
                putExtra("datePosition", datePosition)
            }
            dateFilterLauncher.launch(intent)
        }

        // This action must match the one checked in downloadReceiver, or download results are
        // ignored.
        val downloads = IntentFilter("com.example.fleetapp.downloadAttachments")
        // Android 14 asks whether other apps may send to it: only the app's own service does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) requireActivity().registerReceiver(downloadReceiver, downloads, Context.RECEIVER_NOT_EXPORTED)
        else requireActivity().registerReceiver(downloadReceiver, downloads)

        // With the auto-load setting on, the report loads at once with null company ids; otherwise
        // the filter dialog must be applied first, and that triggers the load.
        if (sessionManager.isAutoLoadReport) loadData(companyIds) else filterDialog?.show()
    }

    // Applies the date range picked in the date filter screen and reloads the report
    private val dateFilterLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing extra falls back to the current time, which would collapse the range
                // toward now.
                fromCalendar.timeInMillis = result.data!!.getLongExtra("from", Calendar.getInstance().timeInMillis)
                toCalendar.timeInMillis = result.data!!.getLongExtra("to", Calendar.getInstance().timeInMillis)
                datePosition = result.data!!.getIntExtra("datePosition", 1)
                // Rebuilds the menu, so onCreateOptionsMenu runs again and reattaches the search
                // view.
                requireActivity().invalidateOptionsMenu()
                binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
                statusFilter = "Filter"
                loadData(companyIds)
            }
        }

    /**
     * Only companyIds is kept; the request is sent with the new ids and status "Filter".
     */
    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        this.companyIds = companyIds
        requireActivity().invalidateOptionsMenu()
        statusFilter = "Filter"
        loadData(this.companyIds)
        logEvent("report_filter", getScreenName())
    }

    /**
     * Without a network it only shows the no-internet dialog and leaves the table unchanged. Dates
     * are sent as "yyyy-MM-dd HH:mm:ss", and the request runs on the io scheduler with its result
     * delivered on the main thread.
     */
    private fun loadData(companyIds: String?) {
        if (isNetworkAvailable()) {
            checkPermissions()
            // Empties the table before the request, so if the call fails the table stays empty
            // rather than showing old rows.
            adapter?.clearItems()
            apiService.getRentOverviewData(
                sessionManager.companyId,
                DateFormatter.format("yyyy-MM-dd HH:mm:ss", fromCalendar.time),
                DateFormatter.format("yyyy-MM-dd HH:mm:ss", toCalendar.time),
                companyIds,
                statusFilter
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<ReportRow>>(requireActivity()) {
                    override fun onSuccess(response: ApiResponse<ReportRow>) {
                        // Resets the stored search text after each successful load.
                        sessionManager.searchText = ""
                        // A null data body leaves the table empty after the earlier clear.
                        response.data?.let { adapter?.setItems(it.rows) }
                    }
                })
        } else showNoInternetDialog()
    }

    /**
     * Starts the download service for the row's attachment id, saving under the app name as the
     * folder. The service reports completion through the broadcast that downloadReceiver handles.
     */
    override fun downloadAttachment(reportRow: ReportRow) {
        checkPermissions()
        DownloadHelper.prepare(context)
        requireContext().startService(
            DownloadService.createIntent(
                requireContext(), reportRow.attachmentId,
                getString(R.string.app_name) + "/"
            )
        )
    }

    /**
     * Follows the same flow as downloadAttachment, but uses the row's report id.
     */
    override fun downloadReport(reportRow: ReportRow) {
        checkPermissions()
        DownloadHelper.prepare(context)
        requireContext().startService(
            DownloadService.createIntent(
                requireContext(), reportRow.reportId,
                getString(R.string.app_name) + "/"
            )
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_filter, menu)
        // The search view filters through the same adapter that holds the rows.
        val searchItem = menu.findItem(R.id.menu_search)
        (searchItem?.actionView as MySearchView).setAdapter(adapter)
        setupMenu(menu, "2737")
    }

    /**
     * Pairs with the register in setupViews: each time the view is created the receiver is
     * registered again, so it must be released each time the view is destroyed.
     */
    override fun onDestroyView() {
        requireActivity().unregisterReceiver(downloadReceiver)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The launcher is created when the fragment is constructed, so it is released only when
        // the fragment itself is destroyed, not with its view.
        dateFilterLauncher.unregister()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Built for every menu item, even those that do not export. It reads "Duration: From
        // <from> To <to>", with both dates formatted as dd-MM-yyyy.
        val duration = requireActivity().getString(R.string.duration) +
                ": ${requireActivity().getString(R.string.from)} " +
                DateFormatter.format("dd-MM-yyyy", fromCalendar.time) +
                " ${requireActivity().getString(R.string.to)} " +
                DateFormatter.format("dd-MM-yyyy", toCalendar.time)
        
        when (item.itemId) {
            R.id.menu_excel -> {
                ExcelExporter(requireActivity()).export(
                    requireActivity().getString(R.string.rent_overview),
                    duration,
                    "rent_overview",
                    ReportRow.titleItems(requireActivity()),
                    adapter?.items
                )
            }
            R.id.menu_pdf -> {
                PdfExporter(requireActivity()).export(
                    requireActivity().getString(R.string.rent_overview),
                    duration,
                    "rent_overview",
                    ReportRow.titleItems(requireActivity()),
                    adapter?.items
                )
            }
            R.id.menu_filter -> {
                AppConfig.Flags.showFilterHint(requireActivity(), binding.root)
                filterDialog?.show()
            }
            R.id.menu_schedule -> {
                openSchedule("2738", companyIds, false)
                logEvent("report_schedule", getScreenName())
            }
        }
        // Returns the superclass result, even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    // Hides the loading indicator when a download finishes and reports a failed one
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.example.fleetapp.downloadAttachments" -> {
                    hideLoading()
                    // A missing status extra defaults to false, so it is treated as a failure and
                    // the error message is shown.
                    if (!intent.getBooleanExtra("downloadStatus", false))
                        showMessage(this@RentOverviewFragment.context!!.getString(R.string.oops_something_wrong_server))
                }
            }
        }
    }

    private class RowCallback : ReportTableAdapter.ItemClickListener<ReportRow>

    private class RowComparator(private val column: Int) : Comparator<ReportRow> {
        /**
         * Unknown column indexes return 0, so all rows compare as equal for them. Text columns
         * ignore case, except vehicle number.
         */
        override fun compare(o1: ReportRow, o2: ReportRow): Int = when (column) {
            0 -> o1.companyName.compareTo(o2.companyName, true)
            1 -> o1.vehicleNo.compareTo(o2.vehicleNo)
            2 -> o1.driverName.compareTo(o2.driverName, true)
            3 -> o1.branchName.compareTo(o2.branchName, true)
            4 -> o1.fuelType.compareTo(o2.fuelType, true)
            5 -> o1.distance.compareTo(o2.distance)
            6 -> o1.averageSpeed.compareTo(o2.averageSpeed)
            7 -> o1.duration.compareTo(o2.duration, true)
            8 -> o1.endDate.compareTo(o2.endDate, true)
            9 -> o1.startDate.compareTo(o2.startDate, true)
            else -> 0
        }
    }
}

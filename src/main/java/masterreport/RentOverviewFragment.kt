package masterreport

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import app.adapter.ReportTableAdapter
import app.api.ApiResponse
import app.background.IoScheduler
import app.callback.ApiCallback
import app.contract.StartActivityContract
import app.download.DownloadHelper
import app.export.ExcelExporter
import app.export.PdfExporter
import app.filter.FilterDialog
import app.list.BaseBindingFragment
import app.mainthread.MainThreadScheduler
import app.model.ReportRow
import app.table.BaseTableAdapter
import app.util.AppConfig
import app.util.DateFormatter
import com.marutigpsindia.marutigpstrack.R
import java.util.Calendar
import app.binding.FragmentMasterReportMainBinding
import welratec.trakzee.util.DownloadService
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter

class RentOverviewFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate),
    FilterDialog.FilterListener, ReportTableAdapter.DownloadListener {

    private var filterDialog: FilterDialog? = null
    private var adapter: ReportTableAdapter? = null
    private var companyIds: String? = null
    private var datePosition = 1
    /**
     * This status is sent with every request; the first load uses "Open".
     */
    private var statusFilter = "Open"

    override fun getReportName() = "rent_overview"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setToolbarTitle(requireActivity().getString(R.string.RENT_OVERVIEW))
        setupViews()
    }

    private fun setupViews() {
        binding.tvDate.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
        filterDialog = FilterDialog(requireActivity(), this).also { it.setup() }

        // The table starts with no rows; loadData fills it.
        adapter = ReportTableAdapter(
            binding.panelTableView.fixTableLayout,
            ReportRow.titleItems(requireActivity()),
            arrayListOf(),
            requireActivity().getString(R.string.company),
            this
        ).also { it.setCallback(RowCallback()) }

        // Tapping a column header sorts the rows by that column
        adapter?.setHeaderClickListener { position, _, _ ->
            adapter?.sortByColumn(position, RowComparator(position))
        }

        binding.btnDateFilter.setOnClickListener {
            val intent = Intent(requireActivity(), ReportDateDialogFilter::class.java).apply {
                putExtra("from", fromCalendar.timeInMillis)
                putExtra("to", toCalendar.timeInMillis)
                putExtra("datePosition", datePosition)
            }
            dateFilterLauncher.launch(intent)
        }

        requireActivity().registerReceiver(
            downloadReceiver,
            IntentFilter("com.example.fleetapp.downloadAttachments")
        )

        // With the logged-in flag set, the report loads at once with null company ids; otherwise
        // the filter dialog must be applied first, and that triggers the load.
        if (AppConfig.Flags.isLoggedIn) loadData(companyIds) else filterDialog?.show()
    }

    // Applies the date range picked in the date filter screen and reloads the report
    private val dateFilterLauncher =
        registerForActivityResult(StartActivityContract()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing extra falls back to the current time, so the range collapses toward
                // "now" rather than keeping the previous value.
                fromCalendar.timeInMillis = result.data!!.getLongExtra("from", Calendar.getInstance().timeInMillis)
                toCalendar.timeInMillis = result.data!!.getLongExtra("to", Calendar.getInstance().timeInMillis)
                // The fallback of 1 matches the initial value of datePosition.
                datePosition = result.data!!.getIntExtra("datePosition", 1)
                // This re-runs onCreateOptionsMenu, which binds the search view to the adapter
                // again and sets the menu label.
                requireActivity().invalidateOptionsMenu()
                binding.tvDate.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
                // Once any filter is applied, later requests send "Filter" instead of the initial
                // "Open", and nothing here switches it back.
                statusFilter = "Filter"
                loadData(companyIds)
            }
        }

    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        this.companyIds = companyIds
        // This re-runs onCreateOptionsMenu so the menu is rebuilt after the filter changes.
        requireActivity().invalidateOptionsMenu()
        statusFilter = "Filter"
        loadData(this.companyIds)
        trackEvent("report_filter", getReportName())
    }

    private fun loadData(companyIds: String?) {
        if (isNetworkAvailable()) {
            checkPermissions()
            // Rows are cleared before the request, so if it fails or returns null data the table
            // stays empty instead of showing the old range.
            adapter?.clearItems()
            getService().getRentOverviewData(
                user.companyId,
                DateFormatter.format("yyyy-MM-dd HH:mm:ss", fromCalendar.time),
                DateFormatter.format("yyyy-MM-dd HH:mm:ss", toCalendar.time),
                companyIds,
                statusFilter
            )
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<ReportRow>>(this) {
                    override fun onResponse(response: ApiResponse<ReportRow>) {
                        user.companyName = ""
                        response.data?.let { adapter?.setItems(it.rows) }
                    }
                })
        } else showNoNetwork()
    }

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
     * Uses the same download path as attachments, keyed by reportId; completion arrives through
     * downloadReceiver.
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
        val searchItem = menu.findItem(R.id.menu_search)
        (searchItem?.actionView as MySearchView).setAdapter(adapter)
        setMenuLabel(menu, "2737")
    }

    override fun onDestroy() {
        super.onDestroy()
        dateFilterLauncher.unregister()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The export header shows only the day (dd-MM-yyyy), while the request sends full
        // timestamps.
        val duration = requireActivity().getString(R.string.duration) +
                ": ${requireActivity().getString(R.string.from)} " +
                DateFormatter.format("dd-MM-yyyy", fromCalendar.time) +
                " ${requireActivity().getString(R.string.to)} " +
                DateFormatter.format("dd-MM-yyyy", toCalendar.time)
        
        when (item.itemId) {
            R.id.menu_excel -> {
                // Exports whatever rows the adapter holds at this moment, so the result is empty
                // while a reload is pending.
                ExcelExporter<ReportRow>(requireActivity()).export(
                    requireActivity().getString(R.string.rent_overview),
                    duration,
                    "rent_overview",
                    ReportRow.titleItems(requireActivity()),
                    adapter?.getItems()
                )
            }
            R.id.menu_pdf -> {
                PdfExporter<ReportRow>(requireActivity()).export(
                    requireActivity().getString(R.string.rent_overview),
                    duration,
                    "rent_overview",
                    ReportRow.titleItems(requireActivity()),
                    adapter?.getItems()
                )
            }
            R.id.menu_filter -> {
                AppConfig.Flags.showHint(requireActivity(), binding.root)
                filterDialog?.show()
            }
            R.id.menu_schedule -> {
                showSchedule("2738", "2739")
                trackEvent("report_schedule", getReportName())
            }
        }
        // The superclass result is returned even for the items handled above.
        return super.onOptionsItemSelected(item)
    }

    // Hides the loading indicator when a download finishes and reports a failed one
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.example.fleetapp.downloadAttachments" -> {
                    hideLoading()
                    // A broadcast without "downloadStatus" counts as a failure, because the
                    // default is false.
                    if (!intent.getBooleanExtra("downloadStatus", false))
                        showError(this@RentOverviewFragment.context!!.getString(R.string.oops_something_wrong_server))
                }
            }
        }
    }

    private class RowCallback : BaseTableAdapter.ItemClickListener<ReportRow>

    /**
     * Text columns compare ignoring case, except vehicle numbers (column 1), which compare
     * case-sensitively. Columns 7 to 9 compare as text, so order follows the characters: "10:00"
     * sorts before "9:00". Unknown columns return 0, leaving rows in their current order.
     */
    private class RowComparator(private val column: Int) : Comparator<ReportRow> {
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

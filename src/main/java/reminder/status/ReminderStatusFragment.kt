/*
 * Shows a reminder-status report as a sortable table, with rows fetched from the API for the
 * current company, date range and filter choices. onViewReady builds the adapter and filter
 * dialog, then either loads at once or opens the filter dialog, depending on a session setting.
 * The filter dialog, the date-filter activity and the acknowledge activity all lead back to
 * loadReminderStatus, which reads the shared fields vehicleIds, maintenanceIds, statusIds and
 * reportMode and the two calendars. The options menu binds a search view to the adapter and
 * exports the adapter's current items to Excel or PDF.
 */
package reminder.status

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import app.api.ApiResponse
import app.filter.FilterDialog
import app.filter.ReminderStatusFilterDialog
import app.list.BaseBindingFragment
import app.reminder.FilterViewModel
import com.marutigpsindia.marutigpstrack.R
import export.ExcelExporter
import export.PdfExporter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import table.ReportTableAdapter
import ui.adapters.ReminderStatusAdapter2
import app.binding.FragmentMasterReportMainBinding
import welratec.trakzee.models.ReminderStatusItem
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import welratec.trakzee.reports.reminder.ReminderStatusAcknowledgeActivity
import utils.Flags
import util.DateFormatter
import java.util.ArrayList
import java.util.Calendar

class ReminderStatusFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate),
    FilterDialog.Listener {

    /**
     * Assigned in initTable; as a lateinit, any read before that throws.
     */
    private lateinit var adapter: ReminderStatusAdapter2
    private val viewModel: FilterViewModel by activityViewModels()
    /**
     * Null until onCreateOptionsMenu sets it, and replaced each time the menu is rebuilt.
     */
    private var searchView: MySearchView? = null

    // -----------------------------------------------------------------

    // Filter state
    private var vehicleIds: String? = null
    /**
     * Like vehicleIds, starts null and is overwritten only by onFilterApplied, then sent to the
     * API as is.
     */
    private var maintenanceIds: String? = null
    private var statusIds: String? = null

    // Date handling
    private var datePosition = 1

    /**
     * Starts as "Open" and becomes "Filter" once either the filter dialog or the date filter is
     * applied; nothing in this class sets it back.
     */
    private var reportMode = "Open"

    // Filter dialog
    private lateinit var filterDialog: FilterDialog

    // -----------------------------------------------------------------
    // API CALL
    // -----------------------------------------------------------------
    private fun loadReminderStatus(vehicleIds: String?) {

        // The check runs before showLoading, so no loader appears when offline.
        if (!isNetworkAvailable()) {
            showNoInternetDialog()
            return
        }
        showLoading()
        // Both calendars are formatted as "dd-MM-yyyy HH:mm:ss"; the call runs on the io scheduler
        // and its result is delivered on the main thread, so the adapter is only touched on the UI
        // thread.
        apiService.getReminderStatus(
            companyId = sessionManager.companyId,
            statusIds = statusIds,
            maintenanceIds = maintenanceIds,
            startDate = DateFormatter.format("dd-MM-yyyy HH:mm:ss", fromCalendar.time),
            endDate = DateFormatter.format("dd-MM-yyyy HH:mm:ss", toCalendar.time),
            vehicleIds = vehicleIds,
            reportMode = reportMode,
            clientKey = sessionManager.userToken
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<ReminderStatusItem>>>(requireActivity()) {
                override fun onSuccess(response: ApiResponse<ArrayList<ReminderStatusItem>>) {
                    // Clearing first means a response with null data leaves an empty table instead
                    // of the previous rows.
                    adapter.clearItems()

                    // The stored search text is reset along with the rows.
                    sessionManager.searchText = ""

                    response.data?.let { adapter.setItems(it) }

                }
            })


    }



    // -----------------------------------------------------------------
    // INITIAL SETUP
    // -----------------------------------------------------------------
    private fun initTable() {
        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
        // Must exist before the auto-load branch below and before menu_filter, as both call show
        // on it.
        filterDialog = ReminderStatusFilterDialog(requireActivity(), this)


        // Starts with an empty row list; the header titles come from the same getTitleItems list
        // that the exports use.
        adapter = ReminderStatusAdapter2(
            binding.panelTableView.fixTableLayout,
            ReminderStatusItem.getTitleItems(requireActivity()),
            ArrayList(),
            requireActivity().getString(R.string.master_object)
        )
        binding.panelTableView.fixTableLayout.setVerticalHeaderTextColor(
            ContextCompat.getColor(requireActivity(), R.color.colorThemeFont)
        )
        // The clicked item is passed under "reminderData"; the result comes back through
        // ackLauncher.
        adapter.setOnItemClickListener { _, item ->
            ackLauncher.launch(Intent(requireActivity(), ReminderStatusAcknowledgeActivity::class.java).putExtra("reminderData", item))
        }


        // The sort comparator is chosen by column index: columns 0 to 10 map to item fields, and
        // any other index returns -1. Column 5 uses a plain compareTo, while every other column
        // compares case-insensitively.
        adapter.setOnHeaderClickListener { col, _, _ ->
            adapter.sortByColumn(col) { x, y ->
                when (col) {
                    0 -> x.vehicleNumber.compareTo(y.vehicleNumber, true)
                    1 -> x.maintenanceType.compareTo(y.maintenanceType, true)
                    2 -> x.statusName.compareTo(y.statusName, true)
                    3 -> x.description.compareTo(y.description, true)
                    4 -> x.lastMaintenanceDate.compareTo(y.lastMaintenanceDate, true)
                    5 -> x.lastMaintenanceMileage.compareTo(y.lastMaintenanceMileage)
                    6 -> x.lastMaintenanceWorkHour.compareTo(y.lastMaintenanceWorkHour, true)
                    7 -> x.remainingMileage.compareTo(y.remainingMileage, true)
                    8 -> x.remainingDays.compareTo(y.remainingDays, true)
                    9 -> x.remainingWorkHour.compareTo(y.remainingWorkHour, true)
                    10 -> x.notification.compareTo(y.notification, true)
                    else -> -1
                }
            }
        }




        binding.panelDateFilter.setOnClickListener {  openDateFilter(it) }

        // Load data
        if (sessionManager.isAutoLoadReport) {
            // On the first auto-load vehicleIds is still null, since no filter has been applied
            // yet.
            loadReminderStatus(vehicleIds)
        } else {
            filterDialog.show()
        }
    }

    // -----------------------------------------------------------------
    // DATE FILTER DIALOG
    // -----------------------------------------------------------------
    private fun openDateFilter(view: View) {

        // The current range goes out as epoch milliseconds, together with datePosition, so the
        // dialog can start from the current selection.
        val intent = Intent(requireActivity(), ReportDateDialogFilter::class.java).apply {
            putExtra("from", fromCalendar.time.time)
            putExtra("to", toCalendar.time.time)
            putExtra("datePosition", datePosition)
        }
        filterLauncher.launch(intent)
    }

    private fun onDateFilterResult(result: ActivityResult) {
        // A cancelled dialog leaves dates, position and rows unchanged.
        if (result.resultCode != Activity.RESULT_OK) return

        // A missing extra falls back to the current time for either end, and to 1 for
        // datePosition.
        fromCalendar.timeInMillis = result.data!!.getLongExtra("from", Calendar.getInstance().timeInMillis)
        toCalendar.timeInMillis = result.data!!.getLongExtra("to", Calendar.getInstance().timeInMillis)
        datePosition = result.data!!.getIntExtra("datePosition", 1)
        // Rebuilding the menu runs onCreateOptionsMenu again, which creates a new search view.
        requireActivity().invalidateOptionsMenu()

        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)

        reportMode = "Filter"
        loadReminderStatus(vehicleIds)
    }

    /**
     * Registered as a property initializer, so registration happens when the fragment is
     * constructed, before it is started, as the result API requires.
     */
    private val filterLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onDateFilterResult(it) }

    /** An acknowledged reminder (RESULT_OK) reloads the rows. */
    private val ackLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) loadReminderStatus(vehicleIds)
    }

    /**
     * Clears the search query and collapses the search view before reloading, so the new rows are
     * not hidden by old search text.
     */
    override fun onFilterApplied(
        companyIds: String,
        branchIds: String,
        vehicleIds: String,
        maintenanceIds: String,
        statusIds: String
    ) {

        // Reset SearchView before reloading
        searchView?.setQuery("", false)
        searchView?.clearFocus()
        if (!searchView!!.isIconified) {
            searchView?.setIconified(true)
        }

        // Stored so that later reloads, the date filter and the schedule action reuse the same
        // selection.
        this.vehicleIds = vehicleIds
        this.maintenanceIds = maintenanceIds
        this.statusIds = statusIds
        requireActivity().invalidateOptionsMenu()
        reportMode = "Filter"
        loadReminderStatus(this.vehicleIds)
    }

    /**
     * Also sent with the report_schedule event.
     */
    override fun getScreenName(): String = "reminder_status"

    override fun onViewReady(rootView: View, bundle: Bundle?) {
        setToolbarTitle(requireActivity().getString(R.string.REMINDER_STATUS))

        // Both date views start hidden, so the date panel's click handler in initTable only fires
        // if something else makes the panel visible.
        binding.tvDateRange.visibility = View.GONE
        binding.panelDateFilter.visibility = View.GONE

        initTable()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_filter, menu)
        // Handing the adapter to the search view lets typed text act on the table rows.
        searchView = menu.findItem(R.id.menu_search).actionView as MySearchView
        searchView!!.setAdapter(adapter)
        // The same "2055" code is passed to openSchedule below.
        setupMenu(menu, "2055")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            // Exports only adapter.items, so what is written out is whatever the adapter currently
            // holds.
            R.id.menu_excel ->
                ExcelExporter(requireActivity()).export(
                    requireActivity().getString(R.string.REMINDER_STATUS),
                    "",
                    "reminder_status",
                    ReminderStatusItem.getTitleItems(requireActivity()),
                    adapter.items
                )

            R.id.menu_filter -> {
                Flags.hideKeyboard(requireActivity(), binding.root)
                filterDialog.show()
            }

            R.id.menu_pdf ->
                PdfExporter(requireActivity()).export(
                    requireActivity().getString(R.string.REMINDER_STATUS),
                    "",
                    "reminder_status",
                    ReminderStatusItem.getTitleItems(requireActivity()),
                    adapter.items
                )

            R.id.menu_schedule ->{
                openSchedule("2055", vehicleIds, true)
                logEvent("report_schedule",getScreenName())
            }

        }
        // The superclass result is returned whether or not one of the cases above handled the
        // item.
        return super.onOptionsItemSelected(item)
    }

}

/*
 * Shows a per-vehicle fuel usage summary as a sortable table loaded from the API for a chosen date
 * range and vehicle selection. The vehicle filter dialog and the date-range activity update the
 * shared state (vehicleIds, fromCalendar/toCalendar, datePosition, filterMode) and then call
 * fetchReport, which refills the adapter. Tapping a row opens a detail screen with the same range.
 * The options menu exports the rows currently held by the adapter to Excel or PDF, or opens
 * scheduling.
 */
package fuel.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.api.ApiResponse
import export.ExcelExporter
import export.PdfExporter
import app.filter.FilterDialog
import app.list.BaseBindingFragment
import network.ApiCallback
import table.ReportTableAdapter
import utils.Flags
import util.DateFormatter
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.binding.FragmentMasterReportMainBinding
import welratec.trakzee.models.EventWiseFuelUsageSummaryModel
import welratec.trakzee.reports.eventwisefuelusage.EventWiseFuelUsageDetailActivity
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import java.util.Calendar

class EventWiseFuelUsageSummaryFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate),
    FilterDialog.FilterListener {

    /**
     * Assigned only in onCreateOptionsMenu, so a row click before the menu is built would access
     * it uninitialised.
     */
    private lateinit var searchView: MySearchView

    /**
     * Created in setupViews; every later use goes through ?. so calls made before then do nothing.
     */
    private var adapter: ReportTableAdapter<EventWiseFuelUsageSummaryModel>? = null

    /**
     * Null until the filter dialog is applied, so an auto-loaded first fetch sends null.
     */
    private var vehicleIds: String? = null
    private var filterDialog: FilterDialog? = null

    /**
     * Rows are cleared before the request is sent, so the table stays empty while it runs and also
     * if the response carries no data.
     */
    private fun fetchReport(vehicleIds: String?) {
        if (isNetworkAvailable()) {
            adapter?.clearItems()
            apiService
                .getEventWiseFuelUsageDetail(
                    sessionManager.companyId,
                    DateFormatter.format("dd-MM-yyyy HH:mm:ss", fromCalendar.time),
                    DateFormatter.format("dd-MM-yyyy HH:mm:ss", toCalendar.time),
                    vehicleIds,filterMode,sessionManager.userName
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<ArrayList<EventWiseFuelUsageSummaryModel>>>(requireActivity()) {
                    override fun onSuccess(response: ApiResponse<ArrayList<EventWiseFuelUsageSummaryModel>>) {
                        // Search text is reset on each successful load so a previous query is not
                        // kept over the new rows.
                        sessionManager.searchText = ""
                        response.data?.let {
                            adapter?.setItems(it)
                        }
                    }
                })
        } else showNoInternetDialog()
    }

    override fun getScreenName(): String {
        return "event_wise_fuel_usage_summary"
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        setToolbarTitle(requireActivity().getString(R.string.EVENT_WISE_FUEL_USAGE))
        setupViews()
    }

    private fun setupViews() {
        // Shows the initial range before any fetch, using the default datePosition of 1.
        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
        filterDialog = FilterDialog(requireActivity(), this)
        adapter = ReportTableAdapter<EventWiseFuelUsageSummaryModel>(
            binding.panelTableView.fixTableLayout,
            EventWiseFuelUsageSummaryModel.getTitleItems(requireActivity()),
            ArrayList(),
            requireActivity().getString(R.string.master_object)
        ).apply {
            // Given an empty listener object; row taps are handled by the setOnItemClickListener
            // lambda below.
            setItemClickListener(object : ReportTableAdapter.ItemClickListener<EventWiseFuelUsageSummaryModel> {})
            // The comparator maps header indices 0 to 7 to fields in that order; any other index
            // compares every row as equal.
            setOnHeaderClickListener { column, title, view ->
                // Sorts the rows by the clicked column
                adapter?.sortByColumn(
                    column,
                    Comparator { data: EventWiseFuelUsageSummaryModel, which: EventWiseFuelUsageSummaryModel ->
                        when (column) {
                            // Only the vehicle name column compares case-insensitively, so "abc"
                            // and "ABC" sort as equal.
                            0 -> data.objectNumber.compareTo(which.objectNumber, true)
                            1 -> data.startFuel.compareTo(which.startFuel)
                            2 -> data.refillVolume.compareTo(which.refillVolume)
                            3 -> data.pilfrageVolume.compareTo(which.pilfrageVolume)
                            4 -> data.endingVolume.compareTo(which.endingVolume)
                            5 -> data.fuelUsage.compareTo(which.fuelUsage)
                            6 -> data.distanceCovered.compareTo(which.distanceCovered)
                            7 -> data.fuelMileage.compareTo(which.fuelMileage)
                            else -> 0
                        }
                    }
                )
            }
            // The detail screen receives the row plus the range as epoch millis, for example
            // from=1700000000000, and the same datePosition, so it can show that period.
            setOnItemClickListener { position, item ->
                startActivity(
                    Intent(activity, EventWiseFuelUsageDetailActivity::class.java).putExtra("EventWiseFuelUsage", item)
                        .putExtra("from", fromCalendar.time.time)
                        .putExtra("to", toCalendar.time.time)
                        .putExtra("datePosition",datePosition)
                )
                sessionManager.searchText = ""
                Flags.hideKeyboard(requireActivity(), binding.root)
                searchView.clearFocus()
            }
        }
        binding.panelDateFilter.setOnClickListener { openDateFilter(it) }
        // Without auto-load, the filter dialog opens instead of a fetch, so applying it triggers
        // the first request.
        if (sessionManager.isAutoLoadReport) fetchReport(vehicleIds)
        else filterDialog?.show()
    }

    /**
     * Only vehicleIds is kept; companyIds and branchIds are not used here. Storing it lets later
     * date changes and scheduling reuse the same selection.
     */
    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        this.vehicleIds = vehicleIds
        requireActivity().invalidateOptionsMenu()
        // From here on, every request sends "Filter" in place of the initial "Open".
        filterMode = "Filter"
        fetchReport(vehicleIds)
        logEvent("report_filter", getScreenName())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_filter, menu)
        // The cast is to a non-null type, so the menu must contain menu_search or this throws.
        searchView = menu.findItem(R.id.menu_search)?.actionView as MySearchView
        searchView.setAdapter(adapter)
        // The same "2576" value is passed to openSchedule below.
        setupMenu(menu, "2576")
    }

    /**
     * Passed to the date dialog and detail screen, and replaced by each date result; 1 is both the
     * start value and the fallback when the result omits it.
     */
    private var datePosition = 1
    private var filterMode = "Open"
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Built on every menu tap, even filter and schedule, which do not use it; it shows dates
        // only, without the time part the fetch sends.
        val header =
            requireActivity().getString(R.string.duration) + ": " + requireActivity().getString(R.string.from) + " " + DateFormatter.format(
                "dd-MM-yyyy",
                fromCalendar.time
            ) + " " + requireActivity().getString(R.string.to) + " " + DateFormatter.format(
                "dd-MM-yyyy",
                toCalendar.time
            )
        when (item.itemId) {
            R.id.menu_filter -> {
                Flags.hideKeyboard(requireActivity(), binding.root)
                filterDialog?.show()
            }

            // Both exports take adapter?.items, so they write whatever the table currently holds,
            // possibly nothing after a failed or empty load.
            R.id.menu_excel -> {
                ExcelExporter(requireActivity()).export(
                    requireActivity().getString(R.string.event_wise_fuel_usage_summary),
                    header,
                    "event_wise_fuel_usage_summary",
                    EventWiseFuelUsageSummaryModel.getTitleItems(requireActivity()),
                    adapter?.items
                )
            }

            R.id.menu_pdf -> {
                val pdfExporter = PdfExporter(requireActivity())
                pdfExporter.export(
                    requireActivity().getString(R.string.event_wise_fuel_usage_summary),
                    header,
                    "event_wise_fuel_usage_summary",
                    EventWiseFuelUsageSummaryModel.getTitleItems(requireActivity()),
                    adapter?.items
                )
            }

            R.id.menu_schedule -> {
                openSchedule("2576", vehicleIds, true)
                logEvent("report_schedule", getScreenName())
            }
        }
        // Handled items still return the superclass result rather than true.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The current range and datePosition are sent so the dialog opens on them.
     */
    private fun openDateFilter(view: View) {
        filterLauncher.launch(
            Intent(requireActivity(), ReportDateDialogFilter::class.java)
                .putExtra("from", fromCalendar.time.time)
                .putExtra("to", toCalendar.time.time)
                .putExtra("datePosition", datePosition)
        )
    }

    /**
     * Registered while the fragment is being constructed, which registerForActivityResult requires
     * before the fragment is started.
     */
    private val filterLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            when (result.resultCode) {
                // Any result other than RESULT_OK is ignored, leaving the range unchanged and
                // skipping the fetch.
                Activity.RESULT_OK -> {
                    result.data?.also { data ->
                        fromCalendar.timeInMillis = data.getLongExtra("from", Calendar.getInstance().timeInMillis)
                        toCalendar.timeInMillis = data.getLongExtra("to", Calendar.getInstance().timeInMillis)
                        datePosition = data.getIntExtra("datePosition", 1)
                        requireActivity().invalidateOptionsMenu()
                        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
                        filterMode = "Filter"
                        // The last applied vehicle selection is reused, so changing dates does not
                        // reset the vehicle filter.
                        fetchReport(vehicleIds)
                    }
                }
            }
        }

    override fun onDestroy() {
        // Removes the callback registered in filterLauncher before the fragment is destroyed.
        filterLauncher.unregister()
        super.onDestroy()
    }
}

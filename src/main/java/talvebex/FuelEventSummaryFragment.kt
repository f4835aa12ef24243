/*
 * Shows a fuel event summary report as a sortable table for a chosen date range and vehicle set,
 * and lets the user open a row's detail screen or export the rows to Excel or PDF. Input comes
 * from the date dialog result or the filter dialog callback. It lands in fields: the inherited
 * calendars, datePosition, vehicleIds and filterType. fetchReport then sends those fields to
 * apiService and fills the adapter on the main thread. setupViews must run before any fetch,
 * because it creates the adapter that fetchReport clears and fills. The search view is made with
 * the options menu and bound to that same adapter, so search, sorting and export all act on one
 * row list.
 */
package talvebex

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import app.api.ApiResponse
import app.binding.FragmentMasterReportMainBinding
import app.list.BaseBindingFragment
import com.marutigpsindia.marutigpstrack.R
import androidx.activity.result.contract.ActivityResultContracts
import export.ExcelExporter
import export.PdfExporter
import app.filter.FilterDialog
import java.util.Calendar
import io.reactivex.android.schedulers.AndroidSchedulers
import network.ApiCallback
import table.ReportTableAdapter
import io.reactivex.schedulers.Schedulers
import welratec.trakzee.models.FuelEventSummaryItem
import welratec.trakzee.reports.fuelevent.FuelEventDetail
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import utils.Flags
import util.DateFormatter

class FuelEventSummaryFragment : BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate),
    FilterDialog.FilterListener {
    private lateinit var searchView: MySearchView
    private lateinit var adapter: ReportTableAdapter<FuelEventSummaryItem>
    private var filterDialog: FilterDialog? = null
    /**
     * Stays null until onFilterApplied runs, so a direct first load sends no vehicle ids.
     */
    private var vehicleIds: String? = null
    /**
     * Starts at 1 and is replaced by what the date dialog returns. It is sent to the date dialog
     * and the detail screen, and it builds the range label together with the calendars.
     */
    private var datePosition = 1
    /**
     * Starts as "Open" and is switched to "Filter" by a date dialog result and by onFilterApplied.
     * Nothing here sets it back, so every later request sends "Filter".
     */
    private var filterType = "Open"

    override fun getScreenName(): String {
        return "fuel_event_summary"
    }

    private val dateFilterLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            result.data?.let {
                // A missing "from" or "to" extra falls back to the current time, so that end of
                // the range becomes now.
                fromCalendar.timeInMillis = it.getLongExtra("from", Calendar.getInstance().timeInMillis)
                toCalendar.timeInMillis = it.getLongExtra("to", Calendar.getInstance().timeInMillis)
                datePosition = it.getIntExtra("datePosition", 1)
                // Rebuilds the options menu, which reruns onCreateOptionsMenu and binds a fresh
                // search view to the adapter.
                requireActivity().invalidateOptionsMenu()
                binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
                filterType = "Filter"
                // The calendars and datePosition are written before this call, so the request and
                // the label both use the new range.
                fetchReport(vehicleIds)
            }
        }
    }

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        val title = requireActivity().getString(R.string.FUEL_EVENT_SUMMARY)
        setToolbarTitle(title)
        setupViews()
    }

    private fun setupViews() {
        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
        filterDialog = FilterDialog(
            requireActivity(), this
        )

        adapter = ReportTableAdapter(
            binding.panelTableView.fixTableLayout,
            FuelEventSummaryItem.getTitleItems(requireActivity()),
            arrayListOf(),
            requireActivity().getString(R.string.`object`)
        )
        adapter.setItemClickListener(object : ReportTableAdapter.ItemClickListener<FuelEventSummaryItem> {})
        // sorts the rows by the column whose header was tapped
        adapter.setOnHeaderClickListener { column: Int, _: String, _: TextView? ->
            adapter.sortByColumn(column) { o1: FuelEventSummaryItem, o2: FuelEventSummaryItem ->
                when (column) {
                    0 -> o1.vehicleNo.compareTo(o2.vehicleNo, true)
                    1 -> o1.endingFuel.compareTo(o2.endingFuel)
                    2 -> o1.refill.compareTo(o2.refill, true)
                    3 -> o1.pilfrage.compareTo(o2.pilfrage, true)
                    4 -> o1.distance.compareTo(o2.distance)
                    5 -> o1.fuelMileage.compareTo(o2.fuelMileage)
                    6 -> o1.running.compareTo(o2.running, true)
                    7 -> o1.idle.compareTo(o2.idle, true)
                    else -> 0
                }
            }
        }

        adapter.setOnItemClickListener { view, item ->
            if (isNetworkAvailable()) {
                // Passes the tapped item with the current range and datePosition, so the detail
                // screen covers the same period.
                startActivity(
                    Intent(
                        activity,
                        FuelEventDetail::class.java
                    ).putExtra("fuelEventSummaryData", item)
                        .putExtra("from", fromCalendar.time.time)
                        .putExtra("to", toCalendar.time.time)
                        .putExtra("datePosition", datePosition)
                )
                sessionManager.searchText = ""
                Flags.hideKeyboard(requireActivity(), binding.root)
                // searchView is assigned in onCreateOptionsMenu, so this path depends on the menu
                // having been built.
                searchView.clearFocus()
            } else {
                showNoInternetDialog()
            }
        }


        binding.panelDateFilter.setOnClickListener {
            dateFilterLauncher.launch(
                Intent(
                    requireActivity(),
                    ReportDateDialogFilter::class.java
                )
                    .putExtra(
                        "from", fromCalendar.time.time
                    )
                    .putExtra(
                        "to", toCalendar.time.time
                    )
                    .putExtra("datePosition", datePosition)
            )
        }

        // either load the report right away or ask for a filter first
        if (sessionManager.isAutoLoadReport)
            // On auto-load the first request sends null vehicle ids and filterType "Open", because
            // neither dialog has run yet.
            fetchReport(vehicleIds)
        else
            filterDialog?.show()
    }

    /**
     * Only vehicleIds is kept; companyIds and branchIds are not used here.
     */
    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        this.vehicleIds = vehicleIds
        requireActivity().invalidateOptionsMenu()
        filterType = "Filter"
        // filterType is set before the fetch, so this request and all later ones send "Filter".
        fetchReport(this.vehicleIds)
        logEvent("report_filter", getScreenName())
    }

    private fun fetchReport(vehicleIds: String?) {
        if (isNetworkAvailable()) {
            showLoading()
            // The rows are cleared before the request. If it fails or returns no data, nothing
            // here refills them, and the table stays empty instead of showing the previous
            // filter's rows.
            adapter.clearItems()
            apiService.getFuelEventSummaryData(
                sessionManager.userId,
                DateFormatter.format(
                    "dd-MM-yyyy HH:mm:ss",
                    fromCalendar.time
                ),
                DateFormatter.format(
                    "dd-MM-yyyy HH:mm:ss",
                    toCalendar.time
                ),
                vehicleIds,
                filterType,
                sessionManager.userName
            ).subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object :
                ApiCallback<ApiResponse<ArrayList<FuelEventSummaryItem>>>(requireActivity()) {
                override fun onSuccess(response: ApiResponse<ArrayList<FuelEventSummaryItem>>) {
                    sessionManager.searchText = ""
                    // A null data field leaves the table empty.
                    response.data?.let {
                        adapter.setItems(it)
                    }
                }
            })

        } else {
            showNoInternetDialog()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_filter, menu)
        val searchItem = menu.findItem(R.id.menu_search)
        // Assigns the lateinit search view. setAdapter makes search work on the same adapter that
        // the table and the exports use.
        searchView = searchItem?.actionView as MySearchView
        searchView.setAdapter(adapter)
        // The same report code is passed to openSchedule in onOptionsItemSelected.
        setupMenu(menu, "1447")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Built on every menu selection, from only the date part of each calendar, and used as the
        // header line of both exports.
        val subTitle =
            requireActivity().getString(R.string.duration) + ": " + requireActivity().getString(R.string.from) + " " + DateFormatter.format(
                "dd-MM-yyyy",
                fromCalendar.time
            ) + " " + requireActivity().getString(R.string.to) + " " + DateFormatter.format(
                "dd-MM-yyyy",
                toCalendar.time
            )
        when (item.itemId) {
            R.id.menu_excel -> {
                // Exports whatever rows the adapter holds at the moment of the tap, under the same
                // column titles as the table.
                ExcelExporter(requireActivity()).export(
                    requireActivity().getString(R.string.fuel_event_summary),
                    subTitle, "fuel_event_summary",
                    FuelEventSummaryItem.getTitleItems(requireActivity()),
                    adapter.items
                )
            }

            R.id.menu_filter -> {
                Flags.hideKeyboard(requireActivity(), binding.root)
                filterDialog?.show()
            }

            R.id.menu_pdf -> {
                PdfExporter(requireActivity()).export(
                    requireActivity().getString(R.string.fuel_event_summary),
                    subTitle, "fuel_event_summary",
                    FuelEventSummaryItem.getTitleItems(requireActivity()),
                    adapter.items
                )
            }

            R.id.menu_schedule -> {
                // vehicleIds is still null here if no filter has been applied, so the schedule is
                // opened without vehicle ids.
                openSchedule("1447", vehicleIds, true)
                logEvent("report_schedule", getScreenName())
            }
        }
        // Returns super's result for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The launcher is registered by the field initializer when the fragment is constructed, so
        // it is unregistered here, before super.onDestroy.
        dateFilterLauncher.unregister()
        super.onDestroy()
    }
}

/*
 * Shows a sortable table of per-vehicle tank and fuel readings for a date range and vehicle
 * selection, loaded from the API. Setup builds the table adapter and its header sort, then either
 * loads at once or opens the vehicle filter dialog, depending on a session setting. The filter
 * dialog and the date-range screen both store their choice in fragment state (vehicleIds, the
 * calendars, datePosition), switch filterMode to "Filter" and call loadIxneTix, which replaces the
 * table rows on success. The options menu binds a search view to the same adapter and offers
 * export, scheduling and the filter dialog. onCreateOptionsMenu must run before onFilterApplied,
 * which dereferences searchView with !!.
 */
package ixnetix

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
import app.binding.FragmentMasterReportMainBinding
import app.filter.FilterDialog
import app.list.BaseBindingFragment
import com.marutigpsindia.marutigpstrack.R
import export.ExcelExporter
import export.PdfExporter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import table.ReportTableAdapter
import ui.adapters.IxneTixTableAdapter
import welratec.trakzee.models.IxneTixItem
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import config.AppConfig
import util.DateFormatter
import java.util.Calendar

class IxneTixFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate),
    FilterDialog.FilterListener {

    /**
     * Created in setupViews with this fragment as its listener; it is shown on start when
     * auto-load is off, and again from the filter menu item.
     */
    private var filterDialog: FilterDialog? = null
    private var tableAdapter: IxneTixTableAdapter? = null
    /**
     * Vehicle selection reported by the filter dialog; it is null until then, and is passed
     * unchanged to every load and to the schedule screen.
     */
    private var vehicleIds: String? = null
    private var searchView: MySearchView? = null
    /**
     * Index of the chosen preset range. It is 1 by default and when the date screen returns no
     * position; 0 marks a custom range, for which the date screen reads back the from and to
     * extras.
     */
    private var datePosition = 1
    /**
     * Sent to the API with every load: "Open" until the first vehicle or date filter is applied,
     * and "Filter" from then on, with no path back to "Open".
     */
    private var filterMode = "Open"

    /**
     * Registered when the fragment is constructed, as the result API requires; results go to
     * onFilterResult, and the launcher is unregistered in onDestroy.
     */
    private val filterLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this::onFilterResult)

    override fun getScreenName(): String = "fuel_status"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setToolbarTitle(requireActivity().getString(R.string.FUEL_STATUS))
        // Both date views start hidden, so the panel's click listener set in setupViews cannot be
        // reached while the panel stays hidden.
        binding.tvDateRange.visibility = View.GONE
        binding.panelDateFilter.visibility = View.GONE
        setupViews()
    }

    private fun setupViews() {
        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
        filterDialog = FilterDialog(requireActivity(), this)
        tableAdapter = IxneTixTableAdapter(
            binding.panelTableView.fixTableLayout,
            IxneTixItem.getTitleItems(requireActivity()),
            arrayListOf(),
            requireActivity().getString(R.string.master_object)
        )
        tableAdapter?.setItemClickListener(IxneTixCallback())

        // A header tap sorts by that column. Columns 0 to 3 and 6 compare text ignoring case,
        // columns 4, 5, 7 and 8 use their own compareTo, and any other index compares as equal.
        tableAdapter?.setOnHeaderClickListener { index, _, _ ->
            tableAdapter?.sortByColumn(index) { item1, item2 ->
                // Sort based on column index
                when (index) {
                    0 -> item1.vehicleNumber.compareTo(
                        item2.vehicleNumber,
                        ignoreCase = true
                    )

                    1 -> item1.status.compareTo(item2.status, ignoreCase = true)
                    2 -> item1.location.compareTo(item2.location, ignoreCase = true)
                    3 -> item1.port.compareTo(item2.port, ignoreCase = true)
                    4 -> item1.tankNumber.compareTo(item2.tankNumber)
                    5 -> item1.tankCapacity.compareTo(item2.tankCapacity)
                    6 -> item1.lastDataTime.compareTo(item2.lastDataTime, ignoreCase = true)
                    7 -> item1.fuelLevel.compareTo(item2.fuelLevel)
                    8 -> item1.approxFuel.compareTo(item2.approxFuel)
                    else -> 0
                }
            }
        }

        binding.panelDateFilter.setOnClickListener { view ->
            openDateFilter(view)
        }

        // With auto-load on, the first load runs with vehicleIds still null; otherwise nothing
        // loads until the filter dialog reports a choice.
        if (sessionManager.isAutoLoadReport) {
            loadIxneTix(vehicleIds)
        } else {
            filterDialog?.show()
        }
    }

    private fun openDateFilter(view: View?) {
        // The current range is sent as epoch milliseconds along with its position, so the date
        // screen can restore a custom range when the position is 0.
        filterLauncher.launch(
            Intent(
                requireActivity(),
                ReportDateDialogFilter::class.java
            )
                .putExtra("from", fromCalendar.time.time)
                .putExtra("to", toCalendar.time.time)
                .putExtra("datePosition", datePosition)
        )
    }

    private fun onFilterResult(result: ActivityResult) {
        // A cancelled result, or one without data, changes nothing. Missing extras fall back to
        // now for both ends and to position 1.
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.run {
                fromCalendar.timeInMillis =
                    getLongExtra("from", Calendar.getInstance().timeInMillis)
                toCalendar.timeInMillis =
                    getLongExtra("to", Calendar.getInstance().timeInMillis)
                datePosition = getIntExtra("datePosition", 1)
                // Rebuilding the menu runs onCreateOptionsMenu again, which binds a fresh search
                // view to the adapter.
                requireActivity().invalidateOptionsMenu()
                binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
                filterMode = "Filter"
                loadIxneTix(vehicleIds)
            }
        }
    }

    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        // Clears and collapses the search view so the new rows are not shown under an old query.
        searchView!!.run {
            setQuery("", false)
            clearFocus()
            if (!isIconified) isIconified = true
        }
        this.vehicleIds = vehicleIds
        requireActivity().invalidateOptionsMenu()
        filterMode = "Filter"
        loadIxneTix(this.vehicleIds)
        logEvent("report_filter", getScreenName())
    }

    private fun loadIxneTix(vehicleIds: String?) {
        // Without a network, only the no-internet dialog is shown, and the table keeps its current
        // rows.
        if (isNetworkAvailable()) {
            showLoading()
            // Both ends are sent as day-month-year, 24-hour text. The request runs on the IO
            // scheduler and the callback on the main thread, where the adapter can be changed.
            apiService.getIxneTix(
                sessionManager.companyId,
                DateFormatter.format(
                    "dd-MM-yyyy HH:mm:ss",
                    fromCalendar.time
                ),
                DateFormatter.format(
                    "dd-MM-yyyy HH:mm:ss",
                    toCalendar.time
                ),
                vehicleIds, filterMode, sessionManager.userName
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    ApiCallback<ApiResponse<ArrayList<IxneTixItem>>>(requireActivity()) {
                    override fun onSuccess(response: ApiResponse<ArrayList<IxneTixItem>>) {
                        // Rows are cleared before adding, so a null data field leaves the table
                        // empty. The stored search text is reset to an empty string on every
                        // success.
                        tableAdapter?.clearItems()
                        sessionManager.searchText = ""
                        response.data?.let {
                            tableAdapter?.setItems(it)
                        }
                    }
                })
        } else showNoInternetDialog()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_filter, menu)
        // The search view works on the same adapter as the table, so a search acts on the loaded
        // rows.
        searchView = menu.findItem(R.id.menu_search).actionView as MySearchView
        searchView?.setAdapter(tableAdapter)
        setupMenu(menu, "1443")
    }

    override fun onDestroy() {
        filterLauncher.unregister()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_excel -> {
                // Both exports use the table's column titles and whatever rows the adapter holds
                // at that moment, which are those from the last successful load.
                ExcelExporter(requireActivity()).export(
                    requireActivity().getString(R.string.FUEL_STATUS),
                    "",
                    "fuel_status",
                    IxneTixItem.getTitleItems(requireActivity()),
                    tableAdapter?.items
                )
            }

            R.id.menu_pdf -> {
                PdfExporter(requireActivity()).export(
                    requireActivity().getString(R.string.FUEL_STATUS),
                    "",
                    "fuel_status",
                    IxneTixItem.getTitleItems(requireActivity()),
                    tableAdapter?.items
                )
            }

            R.id.menu_schedule -> {
                // Schedules for the current vehicle selection, which is still null if no filter
                // has been applied.
                openSchedule("1443", vehicleIds, true)
                logEvent("report_schedule", getScreenName())
            }

            R.id.menu_filter -> {
                AppConfig.Flags.showFilterHint(requireActivity(),binding.root)
                filterDialog?.show()
            }
        }
        // Every item, whether handled above or not, returns the superclass result.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Registered as the table's item click listener in setupViews; it declares no members of its
     * own.
     */
    class IxneTixCallback : ReportTableAdapter.ItemClickListener<IxneTixItem> {}
}

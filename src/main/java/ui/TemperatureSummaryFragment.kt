/*
 * Shows a temperature summary report as a sortable, searchable table. When the view is ready it
 * asks the view model for the report's column headers, builds the table from the showable ones,
 * and then either loads rows at once or opens the filter dialog, depending on a session setting.
 * The date range, vehicle key and filter status are shared state: the date picker result and the
 * filter dialog both update them and then request rows again. The options menu exports the loaded
 * rows, opens the filter or the schedule screen, and is rebuilt once the table exists so its
 * search view can be tied to the adapter.
 */
package ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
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
import network.ApiCallback
import network.Resource
import table.ReportTableAdapter
import welratec.trakzee.models.Header
import welratec.trakzee.models.MasterTemperatureSummaryItem
import welratec.trakzee.reports.temperature.TemperatureDetailActivity
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import utils.Flags
import util.DateFormatter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.reminder.CustomizedReportViewModel
import java.util.Calendar

class TemperatureSummaryFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate),
    FilterDialog.FilterListener {

    /**
     * Created only in setupTable, after the headers arrive, so the menu and fetch code check
     * isInitialized before touching it.
     */
    private lateinit var adapter: ReportTableAdapter<MasterTemperatureSummaryItem>
    private lateinit var mCustomizedReportViewModel: CustomizedReportViewModel
    private lateinit var filterDialog: FilterDialog
    private lateinit var searchView: MySearchView
    private var datePosition = 1
    /**
     * Empty until the filter dialog reports a selection, and sent as the key of every row request.
     */
    private var vehicleId = ""
    /**
     * Starts as "Open" and becomes "Filter" after either a date picker result or a filter dialog
     * selection; it is sent as the last request argument.
     */
    private var filterStatus = "Open"
    /**
     * Registered when the fragment is constructed, which the result API requires, and unregistered
     * in onDestroy. Only a RESULT_OK result that carries data changes the range.
     */
    private val filterResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        if (r.resultCode == Activity.RESULT_OK) {
            val data = r.data
            if (data != null) {
                // If an extra is missing, that end of the range falls back to the current time.
                fromCalendar.timeInMillis = data.getLongExtra(
                    "from",
                    Calendar.getInstance().timeInMillis
                )
                toCalendar.timeInMillis = data.getLongExtra("to", Calendar.getInstance().timeInMillis)
                datePosition = data.getIntExtra("datePosition", 1)
                filterStatus = "Filter"
                requireActivity().invalidateOptionsMenu()
                binding.tvDateRange.text =
                    getDateRangeText(datePosition, fromCalendar, toCalendar)
                // Does nothing if the headers have not arrived yet, because fetchSummary returns
                // early when there is no table.
                fetchSummary(vehicleId)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Subtitle passed to both exporters: the duration label, then the from and to labels, each
        // followed by its date as day-month-year.
        val from =
            "${getString(R.string.duration)}: ${getString(R.string.from)} ${
                DateFormatter.format(
                    "dd-MM-yyyy",
                    fromCalendar.time
                )
            } ${getString(R.string.to)} ${
                DateFormatter.format(
                    "dd-MM-yyyy",
                    toCalendar.time
                )
            }"
        when (item.itemId) {
            // Before the table exists the export is skipped silently; otherwise only the rows
            // currently loaded in the adapter are written.
            R.id.menu_excel -> if (::adapter.isInitialized) {
                ExcelExporter(requireActivity()).export(
                    getString(R.string.temperature_summary),
                    from,
                    "temperature_summary",
                    MasterTemperatureSummaryItem.getAlTitleItem(),
                    adapter.items
                )
            }
            R.id.menu_pdf -> if (::adapter.isInitialized) {
                PdfExporter(requireActivity()).export(
                    getString(R.string.temperature_summary),
                    from,
                    "temperature_summary",
                    MasterTemperatureSummaryItem.getAlTitleItem(),
                    adapter.items
                )
            }
            R.id.menu_filter -> {
                Flags.hideKeyboard(requireActivity(), binding.root)
                filterDialog.show()
            }
            R.id.menu_schedule -> {
                // "1611" is the same report id given to setReportInfo and setupMenu.
                openSchedule("1611", "1612", true)
                logEvent("report_schedule", getScreenName())
            }
        }

        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item)
    }
    override fun getScreenName(): String = "temperature_summary"
    override fun onViewReady(rootView: View, savedState: Bundle?) {
        setToolbarTitle(getString(R.string.TEMPERATURE_REPORT))
        setHasOptionsMenu(true)
        setupViews()
    }

    override fun onDestroy() {
        filterResult.unregister()
        super.onDestroy()
    }

    private fun setupViews() {
        // Shows the default range before any picker result arrives.
        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)

        filterDialog = FilterDialog(requireActivity(), this)
        mCustomizedReportViewModel = ViewModelProvider(this).get(CustomizedReportViewModel::class.java)
        mCustomizedReportViewModel.setReportInfo("1611", "Overview")
        // Hidden again when the view model's report state emits, whether it succeeds or fails.
        showLoading()
        observeReport()
        binding.apply {
           panelDateFilter.setOnClickListener {
                filterResult.launch(
                    Intent(requireActivity(), ReportDateDialogFilter::class.java)
                        .putExtra("from", fromCalendar.time.time)
                        .putExtra("to", toCalendar.time.time)
                        .putExtra("datePosition", datePosition)
                )
           }
        }
    }

    /**
     * Keeps only showable headers and orders them by ascending index. For example, headers with
     * indexes 2, 0 and 1, where the one with index 1 is not showable, give the columns for index 0
     * and then index 2. The table starts empty.
     */
    private fun setupTable(header: ArrayList<Header>) {
        val headerFilter = arrayListOf<Header>()
        header.forEach {
            if (it.showable) {
                headerFilter.add(it)
            }
        }
        val headerValue = headerFilter.sortedWith(
            Comparator { t, t2 -> compareValues(t.index, t2.index) }
        )
        adapter = ReportTableAdapter(
            binding.panelTableView.fixTableLayout,
            MasterTemperatureSummaryItem.getTitleItems(requireActivity(), headerValue),
            ArrayList(),
            getString(R.string.master_object)
        )
        // Rebuilds the menu so that onCreateOptionsMenu can attach the search view to the new
        // adapter.
        requireActivity().invalidateOptionsMenu()
        setupHeaderListener()
        setupColumnSort()
        setupRowClick()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_filter, menu)
        val item = menu.findItem(R.id.menu_search)
        // The menu is made again once the table exists, and its new search view filters the table.
        searchView = item?.actionView as MySearchView
        if (::adapter.isInitialized) searchView.setAdapter(adapter)
        setupMenu(menu, "1611")
    }

    private fun observeReport() {
        // Tied to the view lifecycle, so no updates reach a destroyed view.
        mCustomizedReportViewModel.reportState.observe(viewLifecycleOwner) { status ->
            hideLoading()
            when (status) {
                is Resource.Success -> {
                    setupTable(status.data as ArrayList<Header>)
                    // The session setting decides whether rows load without asking; otherwise the
                    // user must choose a filter first.
                    if (sessionManager.isAutoLoadReport) {
                        fetchSummary(vehicleId)
                    } else {
                        filterDialog.show() // Open filter dialog if not applied
                    }
                }

                is Resource.Failure -> ErrorHandler.handle(status, requireActivity())
            }
        }
    }

    private fun setupRowClick() {
        // Passes the clicked row and the current range to the detail screen, then clears the saved
        // search text, hides the keyboard and drops the search focus.
        adapter.setOnItemClickListener { position, _ ->
            startActivity(
                Intent(activity, TemperatureDetailActivity::class.java)
                    .putExtra("temperatureSummaryData", adapter.getItem(position) as MasterTemperatureSummaryItem)
                    .putExtra("from", fromCalendar.time.time)
                    .putExtra("to", toCalendar.time.time)
                    .putExtra("datePosition", datePosition)

            )
            sessionManager.searchText = ""
            Flags.hideKeyboard(requireActivity(), binding.root)
            searchView.clearFocus()
        }
    }

    private fun setupHeaderListener() {
        adapter.setItemClickListener(object : ReportTableAdapter.ItemClickListener<MasterTemperatureSummaryItem> {})
    }

    private fun setupColumnSort() {
        // Names and locations compare without regard to case; temperatures and distance compare by
        // value. Any other column key treats every pair as equal.
        adapter.setOnHeaderClickListener { colIndex, _, key, _ ->
            adapter.sortByColumn(colIndex) { a, b ->
                when (key) {
                    "vehicle_info" -> a.objectName.compareTo(b.objectName, ignoreCase = true)
                    "max_temprature" ->  a.maxTemp.compareTo(b.maxTemp)
                    "average_temperature" ->  a.avgTemp.compareTo(b.avgTemp)
                    "min_temprature" ->  a.minTemp.compareTo(b.minTemp)
                    "end_location" -> a.endLocation.compareTo(b.endLocation, ignoreCase = true)
                    "start_location" -> a.startLocation.compareTo(b.startLocation, ignoreCase = true)
                    "distance" -> a.distance.compareTo(b.distance)
                    else -> 0
                }
            }
        }
    }

    /**
     * The key is the vehicle id string from the filter dialog, which is empty before any
     * selection.
     */
    private fun fetchSummary(key: String) {
        // Rows are requested once the headers arrive and the table is built.
        if (!::adapter.isInitialized) return
        if (isNetworkAvailable()) {
            showLoading()
            // Old rows are cleared before the request, so a failed or empty response leaves the
            // table empty rather than stale.
            if(adapter.itemCount > 0){
                adapter.clearItems()
            }
            binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)


            // Both ends of the range are sent with their time of day. The request runs on the IO
            // scheduler and its result is delivered on the main thread.
            apiService.getTemperatureSummary(
                sessionManager.companyId,
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", fromCalendar.time),
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", toCalendar.time),
                key,
                filterStatus
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<ArrayList<MasterTemperatureSummaryItem>>>(requireActivity()) {
                    override fun onSuccess(result: ApiResponse<ArrayList<MasterTemperatureSummaryItem>>) {
                        try {
                            // Clears the saved search text so it does not carry over to the new
                            // rows. If the data is null the table stays empty, and any exception
                            // from setItems is caught and printed.
                            sessionManager.searchText = ""
                            (result.data?.also { adapter.setItems(it) })
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })


        } else {
            showNoInternetDialog()
        }
    }

    /**
     * Only the vehicle selection is used; the company and branch ids are ignored.
     */
    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        this.vehicleId = vehicleIds
        requireActivity().invalidateOptionsMenu()
        filterStatus = "Filter"
        fetchSummary(this.vehicleId)
        logEvent("report_filter", getScreenName())
    }
}

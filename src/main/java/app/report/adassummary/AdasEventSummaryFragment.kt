/*
 * Shows the ADAS event summary report as a sortable table. The view model's report state brings
 * the column headers, and the table adapter is built from them. Only after that does the code load
 * rows at once or first open the filter dialog; the driver list for that dialog is fetched at the
 * same point. The filter dialog callback and the date picker result both update the same fields:
 * the ids, the date range, datePosition and actionMode. Both then call fetchSummary again. The
 * menu searches, filters, exports the adapter's current items and opens scheduling, and a row
 * click opens the detail screen for that item and date range.
 */
package app.report.adassummary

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
import utils.Flags
import util.DateFormatter
import errors.ErrorHandler
import export.ExcelExporter
import export.PdfExporter
import app.filter.ReportFilterDialog
import app.list.BaseBindingFragment
import network.ApiCallback
import network.Resource
import app.reminder.CustomizedReportViewModel
import table.ReportTableAdapter
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.binding.FragmentMasterReportMainBinding
import welratec.trakzee.models.ADASSummaryModel
import welratec.trakzee.models.AdasEventFilterModel
import welratec.trakzee.models.DriverItem
import welratec.trakzee.models.Header
import welratec.trakzee.reports.adas.ADASDetailActivity
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import java.util.ArrayList
import java.util.Calendar

class AdasEventSummaryFragment : BaseBindingFragment<FragmentMasterReportMainBinding>(
    FragmentMasterReportMainBinding::inflate
) {

    private lateinit var mCustomizedReportViewModel: CustomizedReportViewModel

    private var tableAdapter: ReportTableAdapter<ADASSummaryModel.AdasEventSummary>? = null

    private var companyIds: String? = null
    private var branchIds: String? = null
    private var groupIds: String? = null
    private var driverIds: String? = null
    private var datePosition: Int = 1
    private var filterDialog: ReportFilterDialog? = null
    private var actionMode: String = "Open"
    private lateinit var searchView: MySearchView


    override fun getScreenName(): String = "adas_event_wise_summary"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        // Without this, onCreateOptionsMenu is never called, so the search view, filter, export
        // and schedule items would not appear.
        setHasOptionsMenu(true)
        setToolbarTitle(requireActivity().getString(R.string.adas_event))
        setupView()
    }

    private fun setupView() {
        // Sets the first label from the starting preset, datePosition 1. The date picker result
        // replaces it later.
        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
        filterDialog = ReportFilterDialog(requireActivity()).apply {
            // The lambda parameters shadow the fields of the same names, so each field is assigned
            // through this@AdasEventSummaryFragment.
            setFilterCallback { companyIds, branchIds, group, driver ->
                this@AdasEventSummaryFragment.companyIds = companyIds
                this@AdasEventSummaryFragment.branchIds = branchIds
                this@AdasEventSummaryFragment.groupIds = group
                this@AdasEventSummaryFragment.driverIds = driver
                // Recreates the menu, which calls onCreateOptionsMenu and setupMenu again after
                // the filter changes.
                requireActivity().invalidateOptionsMenu()
                // From here on, every summary request sends "Filter" instead of the starting
                // "Open". Nothing sets it back.
                actionMode = "Filter"
                fetchSummary()
                logEvent("report_filter", getScreenName())
            }
        }

        mCustomizedReportViewModel = ViewModelProvider(this)[CustomizedReportViewModel::class.java]
        // "2831" is the same report id that setupMenu and openSchedule receive further down.
        mCustomizedReportViewModel.setReportInfo("2831", "Overview")
        showLoading()
        fetchFilterOptions()
        observeViewModel()
        binding.panelDateFilter.setOnClickListener {
            openDateFilter(it)
        }
    }

    private fun openDateFilter(view: View) {
        // Sends the current range in epoch milliseconds and the preset position so the picker
        // opens on the present choice. filterLauncher receives the answer.
        filterLauncher.launch(
            Intent(requireActivity(), ReportDateDialogFilter::class.java)
                .putExtra("from", fromCalendar.time.time)
                .putExtra("to", toCalendar.time.time)
                .putExtra(
                    "datePosition",
                    datePosition
                )
        )


    }

    private fun observeViewModel() {
        hideLoading()

        // Observing with viewLifecycleOwner ends the observation when the view is destroyed, so
        // callbacks never touch a dead binding.
        mCustomizedReportViewModel.reportState.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    buildTable(it.data)
                    // With the flag on the summary loads at once; when it is off, opening the filter
                    // dialog here makes the user pick filters before any rows load.
                    if (sessionManager.isAutoLoadReport) fetchSummary() else filterDialog?.show()
                    // Runs after buildTable on every Success, so the dialog's driver list reloads
                    // each time the headers arrive again.
                    fetchDriverDetails()

                }

                is Resource.Failure -> ErrorHandler.handle(it, requireActivity())
            }
        }
    }

    private fun fetchFilterOptions() {
        if (isNetworkAvailable()) {
            // Runs alongside the header request. Its result only fills the dialog's list, and null
            // data leaves the list unchanged.
            apiService.getAdasEventFilters(
                sessionManager.userId,
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    ApiCallback<ApiResponse<ArrayList<AdasEventFilterModel>>>(requireActivity()) {
                    override fun onSuccess(response: ApiResponse<ArrayList<AdasEventFilterModel>>) {
                        response.data?.let {
                            filterDialog?.setFilterList(it)
                        }
                    }
                })
        } else {
            showNoInternetDialog()
        }
    }

    private fun fetchSummary() {
        if (isNetworkAvailable()) {
            showLoading()

            // Old rows are removed before the request starts. If the adapter is still null, this
            // does nothing and the rows set later are lost too.
            tableAdapter?.clearItems()
            // Both dates are sent as day-month-year with 24-hour time to the second, taken from
            // the shared calendars.
            apiService.getADASEventSummary(
                sessionManager.userId,
                companyIds,
                branchIds,
                groupIds,
                driverIds,
                DateFormatter.format(
                    "dd-MM-yyyy HH:mm:ss",
                    fromCalendar.time
                ),
                DateFormatter.format(
                    "dd-MM-yyyy HH:mm:ss",
                    toCalendar.time
                ),
                actionMode,
                sessionToken = sessionManager.userToken
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<ADASSummaryModel>>(requireActivity()) {
                    override fun onSuccess(response: ApiResponse<ADASSummaryModel>) {
                        try {
                            // Clears the stored search text whenever new rows arrive, so the old
                            // search state is not kept.
                            sessionManager.searchText = ""
                            response.data?.let {
                                // If data is null, the table stays empty, because its rows were
                                // already cleared before the request.
                                tableAdapter?.setItems(it.adasEventSummary)
                            }

                        } catch (e: Exception) {
                            // An exception while setting rows is only printed; the table keeps
                            // whatever it held.
                            e.printStackTrace()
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
        searchView = menu.findItem(R.id.menu_search)?.actionView as MySearchView
        // On the first menu build the adapter may still be null. buildTable calls
        // invalidateOptionsMenu, which runs this again with the new adapter.
        searchView.setAdapter(tableAdapter)
        setupMenu(menu, "2831")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Shows only day precision, and is rebuilt on every item click for use in both exports.
        val durationText =
            "${requireActivity().getString(R.string.duration)}: ${requireActivity().getString(R.string.from)} ${
                DateFormatter.format("dd-MM-yyyy", fromCalendar.time)
            } ${requireActivity().getString(R.string.to)} ${DateFormatter.format("dd-MM-yyyy", toCalendar.time)}"
        when (item.itemId) {
            R.id.menu_filter -> {
                Flags.hideKeyboard(requireActivity(), binding.root)
                filterDialog?.show()
            }

            // Exports what the adapter holds now, in its current sorted order, or null when no
            // table has been built.
            R.id.menu_pdf -> PdfExporter(
                requireActivity()
            ).export(
                requireActivity().getString(R.string.adas_summary),
                durationText,
                "adas_event_wise_summary",
                ADASSummaryModel.AdasEventSummary.getAlTitleItem(),
                tableAdapter?.items
            )

            R.id.menu_excel -> ExcelExporter(requireActivity()).export(
                requireActivity().getString(R.string.adas_summary),
                durationText,
                "adas_event_wise_summary",
                ADASSummaryModel.AdasEventSummary.getAlTitleItem(),
                tableAdapter?.items
            )

            R.id.menu_schedule -> {
                // Passes the same report id used for setupMenu, along with a second id.
                openSchedule(
                    "2831", "2833", true
                )
                logEvent(
                    "report_schedule", getScreenName()
                )
            }
        }
        // Calls the superclass even for handled items, so its result is the value returned.
        return super.onOptionsItemSelected(item)
    }

    private fun buildTable(headerList: ArrayList<Header>) {
        // Only headers marked showable become columns, and they are ordered by index. For example,
        // showable headers with index 3, 1, 2 become columns 1, 2, 3, and hidden ones are dropped.
        // Rows start empty.
        tableAdapter = ReportTableAdapter(
            binding.panelTableView.fixTableLayout,
            ADASSummaryModel.AdasEventSummary.getTitleItems(
                requireActivity(),
                headerList.filter { it.showable }.sortedWith(HeaderIndexComparator())
            ),
            arrayListOf(),
            requireActivity().getString(R.string.company)
        )

        // Rebuilds the menu so the search view gets the new adapter instead of the old one or
        // null.
        requireActivity().invalidateOptionsMenu()
        setItemCallback()
        setColumnSortListener()
        setRowClickListener()
    }

    private fun setItemCallback() {
        tableAdapter?.setItemClickListener(SummaryItemCallback())
    }

    private fun setColumnSortListener() {
        // keyItem picks the field to compare. Text columns ignore case, and any unknown key makes
        // every pair compare equal.
        tableAdapter?.setOnHeaderClickListener { position, _, keyItem, _ ->

            tableAdapter?.sortByColumn(
                position
            ) { a, b ->
                when (keyItem) {
                    "company" -> a.company.compareTo(
                        b.company,
                        ignoreCase = true
                    )

                    "branch" -> a.branch.compareTo(b.branch, ignoreCase = true)
                    "driver_name" -> a.driver.compareTo(
                        b.driver,
                        ignoreCase = true
                    )

                    "adas_event_1" -> a.adasEvent.compareTo(
                        b.adasEvent,
                        ignoreCase = true
                    )

                    "total_count" -> a.totalCount.compareTo(b.totalCount)
                    "event_duration" -> a.eventDuration.compareTo(b.eventDuration, ignoreCase = true)

                    else -> 0
                }
            }
        }
    }

    private fun setRowClickListener() {
        tableAdapter?.setOnItemClickListener { _, item: ADASSummaryModel.AdasEventSummary ->
            if (isNetworkAvailable()) {
                startActivity(
                    Intent(requireActivity(), ADASDetailActivity::class.java)
                        .putExtra("adasSummaryData", item)
                        .putExtra("from", fromCalendar.time.time)
                        .putExtra("to", toCalendar.time.time)
                )
                // Leaving for the detail screen resets the search text, the keyboard and the
                // search focus.
                sessionManager.searchText = ""
                Flags.hideKeyboard(requireActivity(), binding.root)
                searchView.clearFocus()
            } else showNoInternetDialog()
        }
    }

    /**
     * Unlike the other requests, nothing tells the user when the network is unavailable; the
     * driver list just stays as it was.
     */
    private fun fetchDriverDetails() {
        if (isNetworkAvailable()) {
            showLoading()
            apiService.getDriverData(
                sessionManager.userId, null, null
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<DriverItem>>(requireActivity()) {
                    override fun onSuccess(response: ApiResponse<DriverItem>) {
                        response.data?.let { driverItem ->
                            filterDialog?.setDriverData(driverItem.driverData)
                        }
                    }
                })
        }
    }


    /**
     * Registered while the fragment is constructed, because the Activity Result API allows
     * registration only before the fragment is created.
     */
    private val filterLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A result with no Intent leaves the range, the label and the rows unchanged.
                val data = result.data ?: return@registerForActivityResult
                // A missing extra falls back to the current time, so a result without "from" and
                // "to" gives a range of zero length.
                fromCalendar.timeInMillis =
                    data.getLongExtra(
                        "from", Calendar.getInstance().timeInMillis
                    )

                toCalendar.timeInMillis = data.getLongExtra(
                    "to", Calendar.getInstance().timeInMillis
                )

                // Defaults to 1, the same starting preset the fragment uses.
                datePosition = data.getIntExtra("datePosition", 1)

                requireActivity().invalidateOptionsMenu()
                binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)

                // A date change counts as filtering, just like a dialog change, and loads the rows
                // again.
                actionMode = "Filter"
                fetchSummary()
            }
        }

    override fun onDestroy() {
        // Removes the launcher's callback when the fragment is destroyed.
        filterLauncher.unregister()
        super.onDestroy()
    }

}

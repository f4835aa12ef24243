/*
 * A debit summary report that shows rows from apiService.getDebitSummary in a ReportTableAdapter.
 * The date range is edited in ReportDateDialogFilter and comes back through an activity-result
 * launcher. Vehicle ids come from FilterDialog through onFilterApplied. Both paths set filterState
 * to "Filter" and call loadReport, which clears the table, runs the request on an IO thread and
 * sets the rows on the main thread. setupViews has to create the adapter before loadReport runs,
 * because loadReport dereferences it with !!. The menu's search view is bound to that same
 * adapter, and clicking a row opens DebitDetail with the item and the current range.
 */
package app.zalvadex

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import app.api.ApiResponse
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
import welratec.trakzee.models.DebitSummaryItem
import welratec.trakzee.reports.debit.DebitDetail
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import java.util.Calendar

class ZalvaDexFragment : BaseBindingFragment<FragmentMasterReportMainBinding>(
    FragmentMasterReportMainBinding::inflate
), FilterDialog.FilterListener {
    /**
     * The filter dialog opens at setup when auto-load is off, and from the filter menu item. Its
     * choice comes back in onFilterApplied.
     */
    private var loadingDialog: FilterDialog? = null

    private var adapter: ReportTableAdapter<DebitSummaryItem>? = null
    private var vehicleIds: String? = null
    private var searchView: MySearchView? = null
    /**
     * Shared with ReportDateDialogFilter and DebitDetail through the "datePosition" extra, and
     * passed to getDateRangeText for the range label.
     */
    private var datePosition = 1
    /**
     * Sent as-is to getDebitSummary. It stays "Open" until the first date or filter change, then
     * stays "Filter".
     */
    private var filterState: String = "Open"
    
    // Applies the date range returned by ReportDateDialogFilter
    private val dateFilterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
        if (res.resultCode == Activity.RESULT_OK) {
            // A result without a data intent is ignored. A missing "from" or "to" extra falls back
            // to the current time, so that end of the range becomes now.
            res.data?.let { data ->
                fromCalendar.timeInMillis = data.getLongExtra("from", Calendar.getInstance().timeInMillis)
                toCalendar.timeInMillis = data.getLongExtra("to", Calendar.getInstance().timeInMillis)
                datePosition = data.getIntExtra("datePosition", 1)
                requireActivity().invalidateOptionsMenu()
                binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
                filterState = "Filter"
                // Reloads with the vehicle ids stored by the last onFilterApplied, which stay null
                // if no filter has been applied yet.
                loadReport(vehicleIds)
            }
        }
    }

    private fun loadReport(
        vehicleIds: String?
    ) {
        // When offline, no request is made and the current rows stay in place.
        if (isNetworkAvailable()) {
            showLoading()
            // This needs setupViews to have created the adapter first; with a null adapter the !!
            // throws NullPointerException.
            if (adapter?.itemCount!! > 0) {
                adapter?.clearItems()
            }

            // Both bounds are sent as "dd-MM-yyyy HH:mm:ss" strings, together with the session's
            // user and project ids.
            apiService.getDebitSummary(
                sessionManager.userId,
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", fromCalendar.time),
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", toCalendar.time),
                filterState,
                sessionManager.projectId
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    ApiCallback<ApiResponse<ArrayList<DebitSummaryItem>>>(requireActivity()) {
                    override fun onSuccess(response: ApiResponse<ArrayList<DebitSummaryItem>>) {
                        sessionManager.searchText = ""
                        // If the response has null data, the table stays empty, since loadReport
                        // cleared it before the request.
                        response.data?.let { adapter?.setItems(it) }
                    }
                })
        } else {
            showNoInternetDialog()
        }
    }

    private fun setupViews() {
        binding.tvDateRange.text = getDateRangeText(datePosition, fromCalendar, toCalendar)
        loadingDialog = FilterDialog(requireActivity(), this)
        val titleItems = DebitSummaryItem.getTitleItems(requireActivity())
        val list = ArrayList<DebitSummaryItem>()

        // The table has no bottom totals row, and its corner cell shows the master_date string.
        adapter = ReportTableAdapter<DebitSummaryItem>(
            binding.panelTableView.fixTableLayout,
            titleItems,
            ArrayList(),
            getString(R.string.master_date)
        ).apply {
            // Sorts the rows by the clicked column
            setOnHeaderClickListener { column, _, _ ->
                adapter?.sortByColumn(column, Comparator { o1, o2 ->
                    when (column) {
                        // Column 0 (debitDate) and column 4 (applicationsName) compare as
                        // case-insensitive strings, while columns 1 to 3 use their values' natural
                        // order. For example, clicking column 2 orders the rows by debitAmount.
                        0 -> o1.debitDate.compareTo(o2.debitDate, ignoreCase = true)
                        1 -> o1.openingBalance.compareTo(o2.openingBalance)
                        2 -> o1.debitAmount.compareTo(o2.debitAmount)
                        3 -> o1.closingBalance.compareTo(o2.closingBalance)
                        4 -> o1.applicationsName.compareTo(o2.applicationsName, ignoreCase = true)
                        else -> -1
                    }
                })
            }

            setOnItemClickListener { position, _ ->
                if (isNetworkAvailable()) {
                    try {
                        // Any exception from looking up the row or starting the activity is caught
                        // and printed, so a failed click just does nothing.
                        val item = adapter!!.getItem(position)

                        // DebitDetail gets the clicked row and the current range as epoch
                        // milliseconds, so it opens on the same period and preset.
                        startActivity(
                            Intent(activity, DebitDetail::class.java)
                                .putExtra("DebitSummaryData", item)
                                .putExtra("from", fromCalendar.time.time)
                                .putExtra("to", toCalendar.time.time)
                                .putExtra("datePosition", datePosition)
                        )
                        sessionManager.searchText = ""
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    showNoInternetDialog()
                }
            }
        }

        binding.panelDateFilter.setOnClickListener {
            // The dialog opens with the current range and datePosition. Its result is handled by
            // dateFilterLauncher.
            dateFilterLauncher.launch(
                Intent(requireActivity(), ReportDateDialogFilter::class.java)
                    .putExtra("from", fromCalendar.time.time)
                    .putExtra("to", toCalendar.time.time)
                    .putExtra("datePosition", datePosition)
            )
        }

        if (getUserSettings().isAutoLoadReport) {
            loadReport(vehicleIds)
        } else {
            loadingDialog?.show()
        }
    }

    override fun getScreenName(): String {
        return "debit_report"
    }

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        // Without this, onCreateOptionsMenu is never called, so neither the search view nor the
        // filter item would appear.
        setHasOptionsMenu(true)
        setToolbarTitle(getString(R.string.DEBIT_REPORT))

        setupViews()

    }

    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        // This needs the menu to have been created, since searchView is set only in
        // onCreateOptionsMenu. It clears and collapses any open search before the reload.
        searchView!!.apply {
            setQuery("", false)
            clearFocus()
            if (!isIconified)
                isIconified = true
        }
        this.vehicleIds = vehicleIds

        requireActivity().invalidateOptionsMenu()
        filterState = "Filter"

        loadReport(this.vehicleIds)

        // Use the method from BaseBindingFragment to log the event
        logEvent("report_filter", getScreenName())
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_filter, menu)
        // The search view is bound to the table adapter, so queries filter the loaded rows. Each
        // invalidateOptionsMenu rebuilds the menu and binds a new search view.
        menu.findItem(R.id.menu_search).actionView.let {
            searchView = it as MySearchView
            searchView?.setAdapter(adapter)
        }
    }

    override fun onDestroy() {
        // The launcher is unregistered before the base teardown, so no date result is delivered to
        // a destroyed fragment.
        dateFilterLauncher.unregister()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_filter -> {
                // The keyboard is hidden first so it doesn't cover the dialog; this needs the
                // menu's search view to exist.
                Flags.hideKeyboard(requireActivity(), searchView!!)
                loadingDialog!!.show()
            }
        }
        // The base handler still runs for every item and decides the return value, including for
        // the filter item.
        return super.onOptionsItemSelected(item)

    }
}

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
import app.network.ApiCallback
import app.table.ReportTableAdapter
import app.util.AppConfig
import app.util.DateFormatter
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.binding.FragmentMasterReportMainBinding
import welratec.trakzee.models.DebitSummaryItem
import welratec.trakzee.reports.debit.DebitDetail
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import java.util.Calendar

/**
 * Shows the debit summary for the chosen date range. The data reloads after either the date dialog
 * or the filter dialog returns a selection.
 */
class ZalvaDexFragment : BaseBindingFragment<FragmentMasterReportMainBinding>(
    FragmentMasterReportMainBinding::inflate
), FilterDialog.FilterListener {
    private var loadingDialog: FilterDialog? = null

    private var adapter: ReportTableAdapter<DebitSummaryItem>? = null
    private var vehicleIds: String? = null
    private var searchView: MySearchView? = null
    private var datePosition = 1
    /**
     * This value is sent unchanged as the state argument of getDebitSummary. It starts as "Open"
     * and becomes "Filter" once either dialog applies a selection.
     */
    private var filterState: String = "Open"
    
    // Applies the date range returned by ReportDateDialogFilter
    private val dateFilterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
        if (res.resultCode == Activity.RESULT_OK) {
            // If an extra is missing, the bound falls back to the current time and the position
            // falls back to 1. A partial result can therefore shrink the range to "now".
            res.data?.let { data ->
                from.timeInMillis = data.getLongExtra("from", Calendar.getInstance().timeInMillis)
                to.timeInMillis = data.getLongExtra("to", Calendar.getInstance().timeInMillis)
                datePosition = data.getIntExtra("datePosition", 1)
                // Rebuilding the menu also re-creates searchView and binds it to the adapter
                // again.
                requireActivity().invalidateOptionsMenu()
                binding.tvDateRange.text = getDateRangeText(datePosition, from, to)
                filterState = "Filter"
                loadReport(vehicleIds)
            }
        }
    }

    private fun loadReport(
        vehicleIds: String?
    ) {
        if (isInternetAvailable()) {
            showProgress()
            // setupViews must already have created the adapter, because the !! throws while it is
            // still null.
            if (adapter?.itemCount!! > 0) {
                adapter?.clearItems()
            }

            // Both bounds are sent as "dd-MM-yyyy HH:mm:ss" strings built from the from and to
            // calendars.
            getMobileService().getDebitSummary(
                getSessionHelper().getUserId(),
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", from.time),
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", to.time),
                filterState,
                getSessionHelper().getProjectId()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    ApiCallback<ApiResponse<ArrayList<DebitSummaryItem>>>(this@ZalvaDexFragment) {
                    override fun onResponse(response: ApiResponse<ArrayList<DebitSummaryItem>>) {
                        // Stored filter data is cleared only when a response arrives. If data is
                        // null, the table stays empty.
                        getSessionHelper().setFilterData("")
                        response.data?.let { adapter?.addItems(it) }
                    }
                })
        } else {
            showNoInternet()
        }
    }

    private fun setupViews() {
        binding.tvDateRange.text = getDateRangeText(datePosition, from, to)
        loadingDialog = FilterDialog(requireActivity(), this)
        val titleItems = DebitSummaryItem.getTitleItems(requireActivity())
        val list = ArrayList<DebitSummaryItem>()

        adapter = ReportTableAdapter(
            binding.panelTableView.fixTableLayout,
            titleItems,
            list,
            getString(R.string.master_date)
        ).apply {
            // Sorts the rows by the clicked column
            setOnHeaderClick { column, _, _ ->
                adapter?.sortItems(column, Comparator { o1, o2 ->
                    when (column) {
                        0 -> o1.debitDate.compareTo(o2.debitDate, ignoreCase = true)
                        1 -> o1.openingBalance.compareTo(o2.openingBalance)
                        2 -> o1.debitAmount.compareTo(o2.debitAmount)
                        3 -> o1.closingBalance.compareTo(o2.closingBalance)
                        4 -> o1.applicationsName.compareTo(o2.applicationsName, ignoreCase = true)
                        else -> -1
                    }
                })
            }

            // The detail screen receives the row along with the current range and datePosition, so
            // it opens on the same dates.
            setOnItemClick { position, _ ->
                if (isInternetAvailable()) {
                    // An exception from getItem or startActivity is printed and swallowed, so the
                    // click has no effect.
                    try {
                        val item = adapter!!.getItem(position)

                        startActivity(
                            Intent(activity, DebitDetail::class.java)
                                .putExtra("DebitSummaryData", item)
                                .putExtra("from", from.time.time)
                                .putExtra("to", to.time.time)
                                .putExtra("datePosition", datePosition)
                        )
                        getSessionHelper().setFilterData("")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    showNoInternet()
                }
            }
        }

        // The dialog is preset with the current range. Its result is applied by
        // dateFilterLauncher.
        binding.layDateFilter.setOnClickListener {
            dateFilterLauncher.launch(
                Intent(requireActivity(), ReportDateDialogFilter::class.java)
                    .putExtra("from", from.time.time)
                    .putExtra("to", to.time.time)
                    .putExtra("datePosition", datePosition)
            )
        }

        // Without a required filter, the report loads at once with vehicleIds still null.
        // Otherwise nothing loads until the filter dialog is applied.
        if (AppConfig.isFilterNotRequired()) {
            loadReport(vehicleIds)
        } else {
            loadingDialog?.show()
        }
    }

    override fun getReportName(): String {
        return "debit_report"
    }

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setScreenTitle(getString(R.string.DEBIT_REPORT))

        setupViews()

    }

    /**
     * onCreateOptionsMenu must have run first, because searchView!! throws before that. The query
     * is emptied and the view collapsed before reloading.
     */
    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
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
        logCustomEvent("report_filter", getReportName())
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_filter, menu)
        // The action view must be a MySearchView, or the cast throws.
        menu.findItem(R.id.menu_search).actionView.let {
            searchView = it as MySearchView
            searchView?.setAdapter(adapter)
        }
    }

    override fun onDestroy() {
        // Unregistering on destroy drops the date result callback tied to this fragment.
        dateFilterLauncher.unregister()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_filter -> {
                AppConfig.hideKeyboard(requireActivity(), searchView)
                loadingDialog!!.show()
            }
        }
        return super.onOptionsItemSelected(item)

    }
}

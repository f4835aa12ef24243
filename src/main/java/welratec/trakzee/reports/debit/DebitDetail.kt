/*
 * Shows the debit detail report as a sortable table for one date range. onCreate reads the range
 * and datePosition from the launching intent, shows the range label, builds the table adapter and
 * then fetches rows for the session's company. The date button opens ReportDateDialogFilter
 * through dateFilterLauncher, and onDateRangeResult writes the chosen range back into the shared
 * calendars, refreshes the label and reloads. setupTableAdapter must run before loadData, because
 * loadData asserts that the adapter's item count is non-null.
 */
package welratec.trakzee.reports.debit

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import app.api.ApiResponse
import network.ApiCallback
import com.marutigpsindia.marutigpstrack.R
import androidx.activity.result.contract.ActivityResultContracts
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.binding.ActivityMasterReportDetailBinding
import java.util.Calendar
import table.ReportTableAdapter
import welratec.trakzee.models.DebitDetailItem
import welratec.trakzee.models.DebitSummaryItem
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import app.list.BaseActivity
import util.DateFormatter

class DebitDetail : BaseActivity<ActivityMasterReportDetailBinding>(ActivityMasterReportDetailBinding::inflate) {

    private var adapter: ReportTableAdapter<DebitDetailItem>? = null
    /**
     * Sent to DateFormatter for the label and to the filter screen, and taken back from the
     * filter's result.
     */
    private var datePosition = 1
    private val fromCalendar: Calendar = Calendar.getInstance()
    private val toCalendar: Calendar = Calendar.getInstance()

    /**
     * Registered while the activity is being constructed, because the Activity Result API needs
     * registration before the activity reaches STARTED.
     */
    private val dateFilterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onDateRangeResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setupViews()
        var debitSummaryData:DebitSummaryItem ?= null
        intent?.let { intent ->
            debitSummaryData = intent.getSerializableExtra("DebitSummaryData") as DebitSummaryItem
            // A missing extra gives 0, which is the epoch and not the current time.
            fromCalendar.timeInMillis = intent.getLongExtra("from", 0)
            toCalendar.timeInMillis = intent.getLongExtra("to", 0)
            datePosition = intent.getIntExtra("datePosition", 1)
        }
        // Built after the extras are read, so the label shows the passed range rather than the
        // calendars' default of now.
        binding.dateRangeText.text = DateFormatter.getDateRangeText(this, datePosition, fromCalendar, toCalendar)
        setupTableAdapter()
        loadData()
        binding.dateButton.setOnClickListener { openDateFilter(it) }
    }

    /** The screen's title. */
    private fun setupViews() = setToolbarTitle(getString(R.string.DEBIT_REPORT))

    private fun setupTableAdapter() {
        adapter = ReportTableAdapter(
            binding.panelTableView.fixTableLayout,
            DebitDetailItem.getTitleItems(this),
            arrayListOf(),
            getString(R.string.master_application)
        )
        // A header tap sorts the current rows in place, using the clicked column's comparator.
        adapter?.setOnHeaderClickListener { columnPosition, _, _ ->
            // Compare rows by the clicked column
            adapter?.sortByColumn(columnPosition, Comparator { a, b ->
                when (columnPosition) {
                    // Text columns such as this one ignore case, so "abc" and "ABC" compare equal;
                    // the numeric columns below use their natural order.
                    0 -> a.applicationName.compareTo(b.applicationName, ignoreCase = true)
                    1 -> a.entityType.compareTo(b.entityType, ignoreCase = true)
                    2 -> a.activeEntityCount.compareTo(b.activeEntityCount)
                    3 -> a.cost.compareTo(b.cost)
                    4 -> a.openingBalance.compareTo(b.openingBalance)
                    5 -> a.debitAmount.compareTo(b.debitAmount)
                    6 -> a.closingBalance.compareTo(b.closingBalance)
                    else -> -1
                }
            })
        }
    }

    private fun loadData() {
        if (isNetworkAvailable()) {
            // Old rows are cleared before the new request, so a reload never shows the previous
            // range's rows while it waits.
            if((adapter?.itemCount!!) > 0){
                adapter?.clearItems()
            }
            showLoading()
            // Both ends are sent as "dd-MM-yyyy HH:mm:ss" strings; the request runs on the IO
            // scheduler and the callback runs on the main thread.
            apiService.getDebitDetail(
                sessionManager.companyId,
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", fromCalendar.time),
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", toCalendar.time)
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<ArrayList<DebitDetailItem>>>(this) {
                    override fun onSuccess(response: ApiResponse<ArrayList<DebitDetailItem>>) {
                        try {
                            // Null data leaves the table empty, and any exception thrown while
                            // filling it is printed instead of propagated.
                            response.data?.let { adapter?.setItems(it) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        } else {
            // Without a network no request is made and the table keeps its current rows.
            showNoInternetDialog()
        }
    }

    private fun onDateRangeResult(result: ActivityResult) {
        // Any other result, such as a cancelled dialog, leaves the range and the rows unchanged.
        if (result.resultCode == RESULT_OK) {
            result.data?.let {
                // A missing extra falls back to the current time instead of 0.
                fromCalendar.timeInMillis = it.getLongExtra("from", Calendar.getInstance().timeInMillis)
                toCalendar.timeInMillis = it.getLongExtra("to", Calendar.getInstance().timeInMillis)
                datePosition = it.getIntExtra("datePosition", 1)
                invalidateOptionsMenu()
                binding.dateRangeText.text = DateFormatter.getDateRangeText(this, datePosition, fromCalendar, toCalendar)
                loadData()
            }
        }
    }

    private fun openDateFilter(v: View) {
        val intent = Intent(this, ReportDateDialogFilter::class.java).apply {
            // time.time is the same millisecond value as timeInMillis, which is the form onCreate
            // and onDateRangeResult read back.
            putExtra("from", fromCalendar.time.time)
            putExtra("to", toCalendar.time.time)
            putExtra("datePosition", datePosition)
        }
        dateFilterLauncher.launch(intent)
    }

    override fun onDestroy() {
        // Unregisters the launcher before the base class tears the activity down.
        dateFilterLauncher.unregister()
        super.onDestroy()
    }
}

/*
 * Shows a sortable table of fuel usage detail rows for one vehicle, taken from a summary item and
 * a date range passed in the launching intent. onCreate reads those extras, builds the table
 * adapter with header sorting and then calls loadData, which clears the table and fetches rows
 * from the API on an IO thread, filling the adapter on the main thread. A date filter result
 * arrives through filterLauncher, which replaces the range, switches status from "Open" to
 * "Filter" and reloads. Tapping a row opens a map screen for that row's start and reach times, and
 * the menu exports the adapter's current rows to Excel or PDF.
 */
package welratec.trakzee.reports.fuelusage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.api.ApiResponse
import app.binding.ActivityMasterReportDetailBinding
import app.list.BaseActivity
import androidx.activity.result.contract.ActivityResultContracts
import java.util.Calendar
import network.ApiCallback
import export.ExcelExporter
import export.PdfExporter
import ui.adapters.FuelUsageTableAdapter
import welratec.trakzee.models.FuelUsageDetailItem
import welratec.trakzee.models.FuelUsageSummaryItem
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import util.DateFormatter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.marutigpsindia.marutigpstrack.R

class FuelUsageDetail :
    BaseActivity<ActivityMasterReportDetailBinding>(ActivityMasterReportDetailBinding::inflate),
    FuelUsageTableAdapter.FuelUsageItemListener {

    private var vehicleId: String? = null
    private var selectedSummary: FuelUsageSummaryItem? = null
    private var tableAdapter: FuelUsageTableAdapter? = null
    /**
     * Range preset index, sent to the filter dialog and to DateFormatter when building the range
     * text; 1 is used whenever no value is supplied.
     */
    private var datePosition = 1
    /**
     * Sent with every detail request; stays "Open" for the range from the intent and becomes
     * "Filter" once a filter result has been applied.
     */
    private var status = "Open"
    private var vehicleNo: String = ""
    private val fromCalendar: Calendar = Calendar.getInstance()
    private val toCalendar: Calendar = Calendar.getInstance()

    // Applies the date range picked in the filter dialog and reloads the table
    private val filterLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A result without data leaves the range and table unchanged.
            result.data?.let { data ->
                fromCalendar.timeInMillis =
                    data.getLongExtra("from", Calendar.getInstance().timeInMillis)
                toCalendar.timeInMillis =
                    data.getLongExtra("to", Calendar.getInstance().timeInMillis)
                datePosition =
                    data.getIntExtra("datePosition", 1)
                // Rebuilding the menu runs onCreateOptionsMenu again, which keeps the view-as item
                // hidden.
                invalidateOptionsMenu()
                binding.dateRangeText.text = DateFormatter.getDateRangeText(this, datePosition, fromCalendar, toCalendar)
                status = "Filter"
                loadData()
            }
        }
    }

    private fun loadData() {
        if (!isNetworkAvailable()) {
            showNoInternetDialog()
            return
        }
        // The adapter must already exist, so loadData may only run after onCreate has built it;
        // clearing first means a failed or empty reply leaves an empty table rather than stale
        // rows.
        if (tableAdapter!!.itemCount > 0) {
            tableAdapter!!.clearItems()
        }
        showLoading()
        // Both ends go out as day-month-year with a 24-hour clock and zero-padded fields, together
        // with the user id and user name from the session.
        apiService
            .getFuelUsageDetail(
                sessionManager.userId,
                vehicleId,
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", fromCalendar.time),
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", toCalendar.time),
                status,
                sessionManager.userName
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ApiCallback<ApiResponse<ArrayList<FuelUsageDetailItem>>>(this@FuelUsageDetail) {

                // A reply with null data adds nothing, and any exception from setItems is only
                // printed, so the table stays cleared.
                override fun onSuccess(response: ApiResponse<ArrayList<FuelUsageDetailItem>>) {
                    try {
                        response.data?.let { tableAdapter?.setItems(it) }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
    }

    /**
     * The summary's vehicleId string must parse as an Int, or toInt throws before the map screen
     * starts.
     */
    override fun onItemClick(item: FuelUsageDetailItem) {
        startActivity(
            Intent(this, FuelUsageDetailMapActivity::class.java)
                .putExtra("tripDetailData", item)
                .putExtra("vehicleId", selectedSummary!!.vehicleId.toInt())
                .putExtra("vehicleNo", selectedSummary!!.vehicleNumber)
                .putExtra("from", item.startMillis)
                .putExtra("to", item.reachMillis)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()

        binding.dateRangeText.visibility = View.GONE
        binding.dateButton.visibility = View.GONE

        // The summary extra is required: if it is missing, the non-null cast fails. Missing from
        // and to extras give 0, the epoch.
        intent?.let {
            selectedSummary =
                intent.getSerializableExtra("FuelUsageSummaryData") as FuelUsageSummaryItem
            // The vehicle id for requests comes from the summary item, not from a separate extra.
            vehicleId = selectedSummary!!.vehicleId
            fromCalendar.timeInMillis = it.getLongExtra("from", 0)
            toCalendar.timeInMillis = it.getLongExtra("to", 0)
            datePosition = intent.getIntExtra("datePosition", 1)
        }

        binding.dateRangeText.text =
            DateFormatter.getDateRangeText(this, datePosition, fromCalendar, toCalendar)

        vehicleNo = selectedSummary!!.vehicleNumber
        setToolbarTitle(vehicleNo)
        Log.e("vehicle no", selectedSummary!!.vehicleId)

        tableAdapter = FuelUsageTableAdapter(
            binding.panelTableView.fixTableLayout,
            FuelUsageDetailItem.getTitleItems(this),
            ArrayList(),
            getString(R.string.master_start_time),
            this
        ).apply {
            // Clicking a header re-sorts the adapter's rows by that column through compareItems.
            setOnHeaderClickListener { column, _, _ ->
                tableAdapter?.sortByColumn(column, Comparator { o1, o2 ->
                    compareItems(column, o1, o2)
                })
            }
        }

        loadData()

        // Sends the current range and preset to the filter dialog so it opens on them; its answer
        // returns through filterLauncher.
        binding.dateButton.setOnClickListener {
            filterLauncher.launch(
                Intent(this, ReportDateDialogFilter::class.java)
                    .putExtra("from", fromCalendar.time.time)
                    .putExtra("to", toCalendar.time.time)
                    .putExtra("datePosition", datePosition)
            )
        }
    }

    /**
     * Text columns compare case-insensitively and the rest use their own natural order. Times are
     * compared as text, so a value starting "10:" sorts before one starting "9:". Any other column
     * index returns -1.
     */
    private fun compareItems(
        column: Int,
        o1: FuelUsageDetailItem,
        o2: FuelUsageDetailItem
    ): Int {
        return when (column) {
            0 -> o1.startTime.compareTo(o2.startTime, ignoreCase = true)
            1 -> o1.startLocation.compareTo(o2.startLocation, ignoreCase = true)
            2 -> o1.startFuel.compareTo(o2.startFuel)
            3 -> o1.reachTime.compareTo(o2.reachTime, ignoreCase = true)
            4 -> o1.reachLocation.compareTo(o2.reachLocation, ignoreCase = true)
            5 -> o1.endingFuel.compareTo(o2.endingFuel)
            6 -> o1.distance.compareTo(o2.distance)
            7 -> o1.idle.compareTo(o2.idle, ignoreCase = true)
            8 -> o1.fuelUsed.compareTo(o2.fuelUsed)
            9 -> o1.fuelMileage.compareTo(o2.fuelMileage)
            10 -> o1.fuelHour.compareTo(o2.fuelHour, ignoreCase = true)
            else -> -1
        }
    }

    /**
     * Inflates the shared export menu with the view-as entry hidden, leaving the Excel and PDF
     * actions.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_export, menu)
        menu?.findItem(R.id.menu_view_as)?.isVisible = false
        return true
    }

    /**
     * Unregisters the result callback before the base class finishes destroying the activity.
     */
    override fun onDestroy() {
        filterLauncher.unregister()
        super.onDestroy()
    }

    /**
     * The title has the form "<vehicleNo> <from> dd-MM-yyyy <to> dd-MM-yyyy", using localized
     * words for from and to, and is shared by both export formats.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val title =
            vehicleNo + " " + getString(R.string.from) + " " + DateFormatter.format(
                "dd-MM-yyyy",
                fromCalendar.time
            ) + " " + getString(R.string.to) + " " +
                    DateFormatter.format("dd-MM-yyyy", toCalendar.time)
        when (item.itemId) {
            R.id.menu_excel -> {
                // Exports whatever rows the adapter currently holds, under the same column titles
                // the table was built with.
                ExcelExporter(this).export(
                    getString(R.string.Fuel_usage_detail),
                    title,
                    "fuel_usage_detail",
                    FuelUsageDetailItem.getTitleItems(this),
                    tableAdapter?.items
                )
            }
            R.id.menu_pdf -> {
                PdfExporter(this).export(
                    getString(R.string.Fuel_usage_detail),
                    title,
                    "fuel_usage_detail",
                    FuelUsageDetailItem.getTitleItems(this),
                    tableAdapter?.items
                )
            }
        }
        // The base result is returned even after an export has run.
        return super.onOptionsItemSelected(item)
    }
}

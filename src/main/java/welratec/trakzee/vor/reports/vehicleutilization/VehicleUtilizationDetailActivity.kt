/*
 * Shows one vehicle's utilization detail rows in a sortable table, for a date range that comes
 * with the launching intent. init copies the intent extras into fields, then loadData sends those
 * fields to the API and fills the table adapter on the main thread. The date button opens
 * ReportDateDialogFilter, and its result rewrites both calendars and datePosition, sets filterName
 * and reloads. Menu actions export the adapter's current rows to PDF or Excel, and tapping a row
 * opens PlaybackActivity for that row's own time window.
 */
package welratec.trakzee.vor.reports.vehicleutilization

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.api.ApiResponse
import app.list.BaseActivity
import network.ApiCallback
import com.marutigpsindia.marutigpstrack.R
import app.binding.ActivityMasterReportDetailBinding
import export.ExcelExporter
import export.PdfExporter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import welratec.trakzee.models.VehicleUtilizationItem
import welratec.trakzee.models.VehicleUtilizationRow
import table.ReportTableAdapter
import welratec.trakzee.main.PlaybackActivity
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import util.DateFormatter
import java.util.Calendar

class VehicleUtilizationDetailActivity :
    BaseActivity<ActivityMasterReportDetailBinding>(ActivityMasterReportDetailBinding::inflate),
    ReportTableAdapter.ItemClickListener<VehicleUtilizationRow> {
    private var vehicleGroupId = 0
    private var vehicleTypeId = 0
    /**
     * Picks the date range label in DateFormatter.getDateRangeText, and is passed on to the date
     * filter and to playback; defaults to 1 when the extra is missing.
     */
    private var datePosition = 0
    /**
     * Filled in init from the serialized intent extra; the export subtitle later reads its
     * company, branch and vehicle names.
     */
    private lateinit var vehicleUtilizationItem: VehicleUtilizationItem
    private var tableAdapter: ReportTableAdapter<VehicleUtilizationRow>? = null
    private val fromCalendar: Calendar = Calendar.getInstance()
    private val toCalendar: Calendar = Calendar.getInstance()
    private var vehicleId = 0
    private var title = ""
    /**
     * Empty for the first load; after any accepted date filter result it stays "Filter" and is
     * sent with every later request.
     */
    private var filterName = ""
    /**
     * Registered as a field initializer so registration happens while the activity is being
     * created, before it is started; every returned result goes to onDateFilterResult.
     */
    private val dateFilterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onDateFilterResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        if (intent != null) {
            vehicleUtilizationItem =
                intent.getSerializableExtra("vehicleUtilizationData") as VehicleUtilizationItem
            vehicleId = vehicleUtilizationItem.vehicleId
            vehicleGroupId = vehicleUtilizationItem.groupId
            vehicleTypeId = vehicleUtilizationItem.vehicleTypeId
            title = vehicleUtilizationItem.vehicleName
            // A missing "from" or "to" extra leaves that calendar at epoch millisecond 0.
            fromCalendar.timeInMillis = intent.getLongExtra("from", 0)
            toCalendar.timeInMillis = intent.getLongExtra("to", 0)
            datePosition = intent.getIntExtra("datePosition", 1)
        }
        binding.dateRangeText.text = DateFormatter.getDateRangeText(this, datePosition, fromCalendar, toCalendar)
        setupToolbar()
        setToolbarTitle(title)
        // The first load runs before tableAdapter is assigned, so its clearItems call is skipped;
        // the response is delivered through the main thread after init returns, by which time the
        // adapter exists to receive setItems.
        loadData()
        tableAdapter = ReportTableAdapter<VehicleUtilizationRow>(
            binding.panelTableView.fixTableLayout,
            VehicleUtilizationRow.getColumns(this),
            ArrayList(),
            getString(R.string.vehicle)
        ).apply { setOnItemClickListener { _, row -> this@VehicleUtilizationDetailActivity.onItemClick(row) } }
        binding.dateButton.setOnClickListener { view -> openDateFilter(view) }
        tableAdapter?.setItemClickListener(DetailCallback())
        // Columns 0, 2, 3 and 4 compare their strings ignoring case, while columns 1, 5 and 6 use
        // their fields' own compareTo; any other index returns 0, so every pair counts as equal.
        tableAdapter?.setOnHeaderClickListener { column, _, _ ->
            // Sorts the rows by the clicked column
            tableAdapter?.sortByColumn(column, Comparator<VehicleUtilizationRow> { item, other ->
                when (column) {
                    0 -> item.vehicleName.compareTo(other.vehicleName, true)
                    1 -> item.tripNumber.compareTo(other.tripNumber)
                    2 -> item.startLocation.compareTo(other.startLocation, true)
                    3 -> item.endLocation.compareTo(other.endLocation, true)
                    4 -> item.duration.compareTo(other.duration, true)
                    5 -> item.runningTime.compareTo(other.runningTime)
                    6 -> item.distance.compareTo(other.distance)
                    else -> 0
                }
            })
        }
    }

    private fun loadData() {
        if (isNetworkAvailable()) {
            // Empties the table before each request so rows from the previous range are not shown
            // during loading.
            tableAdapter?.clearItems()
            showLoading()
            apiService.getVehicleUtilizationDetail(
                userId = sessionManager.userId,
                vehicleId = vehicleId,
                groupId = vehicleGroupId,
                vehicleType = vehicleTypeId,
                fromDate = DateFormatter.format("yyyy-MM-dd HH:mm:ss", fromCalendar.time),
                toDate = DateFormatter.format("yyyy-MM-dd HH:mm:ss", toCalendar.time),
                filterName = filterName,
                langId = sessionManager.languageCode
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<VehicleUtilizationRow>>(this) {
                    override fun onSuccess(response: ApiResponse<VehicleUtilizationRow>) {
                        // If data is null, no rows are set, and the table stays empty after the
                        // clear above.
                        response.data?.let {
                            tableAdapter?.setItems(it.items)
                        }
                    }
                })
        } else {
            showNoInternetDialog()
        }
    }

    private fun openDateFilter(view: View) {
        val intent = Intent(this, ReportDateDialogFilter::class.java)
        // Sends the current range as epoch milliseconds together with datePosition, so the dialog
        // opens on the range already shown.
        intent.putExtra("from", fromCalendar.time.time)
        intent.putExtra("to", toCalendar.time.time)
        intent.putExtra("datePosition", datePosition)
        dateFilterLauncher.launch(intent)
    }

    private fun onDateFilterResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // Runs only on RESULT_OK and assumes the result carries an intent; an absent "from" or
            // "to" extra falls back to the current time.
            fromCalendar.timeInMillis = result.data!!.getLongExtra(
                "from",
                Calendar.getInstance().timeInMillis
            )
            toCalendar.timeInMillis = result.data!!.getLongExtra(
                "to",
                Calendar.getInstance().timeInMillis
            )
            datePosition = result.data!!.getIntExtra("datePosition", 1)
            // Rebuilds the export menu, so onCreateOptionsMenu runs again.
            invalidateOptionsMenu()
            binding.dateRangeText.text = DateFormatter.getDateRangeText(this, datePosition, fromCalendar, toCalendar)
            // From here on the request always carries this filter name.
            filterName = "Filter"
            loadData()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_export, menu)
        // Of the inflated export menu, only the view-as item is hidden.
        menu?.findItem(R.id.menu_view_as)?.isVisible = false
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        dateFilterLauncher.unregister()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Built from the item's company, branch and vehicle names plus the from and to calendars
        // formatted as dd-MM-yyyy, with the localized "from" and "to" words between them.
        val subTitle =
            "${vehicleUtilizationItem.companyName} - ${vehicleUtilizationItem.branchName} -- " +
                    "${vehicleUtilizationItem.vehicleName} - ${getString(R.string.from)} " +
                    DateFormatter.format(
                        "dd-MM-yyyy",
                        fromCalendar.time
                    ) + " ${getString(R.string.to)} " +
                    DateFormatter.format("dd-MM-yyyy", toCalendar.time)
        when (item.itemId) {
            // Both exporters get the same title, file base name, columns and current adapter rows;
            // tableAdapter?.items is null if no adapter was created.
            R.id.menu_pdf -> {
                PdfExporter(this)
                    .export(
                        getString(R.string.vehicle_utilization_detail),
                        subTitle,
                        "vehicle_utilization_detail",
                        VehicleUtilizationRow.getColumns(this),
                        tableAdapter?.items
                    )
            }
            R.id.menu_excel -> {
                ExcelExporter(this)
                    .export(
                        getString(R.string.vehicle_utilization_detail),
                        subTitle,
                        "vehicle_utilization_detail",
                        VehicleUtilizationRow.getColumns(this),
                        tableAdapter?.items
                    )
            }
        }

        // The super result is returned after export, so the selection also reaches the base class.
        return super.onOptionsItemSelected(item)
    }

    override fun onItemClick(item: VehicleUtilizationRow) {
        if (isNetworkAvailable()) {
            // Skipped without a network, in which case the no-internet dialog is shown instead.
            val intent = Intent(this, PlaybackActivity::class.java)
            intent.putExtra("vehicleId", item.vehicleId)
            intent.putExtra("speedUnit", item.speedUnit)
            intent.putExtra("vehicleType", item.vehicleType)
            // Uses the row's own playback window, not the report's date range, while datePosition
            // still comes from the report.
            intent.putExtra("from", item.playbackFrom)
            intent.putExtra("to", item.playbackTo)
            intent.putExtra("datePosition", datePosition)
            intent.putExtra("fromTripDetail", true)
            startActivity(intent)
        } else {
            showNoInternetDialog()
        }
    }

    class DetailCallback : ReportTableAdapter.ItemClickListener<VehicleUtilizationRow>
}

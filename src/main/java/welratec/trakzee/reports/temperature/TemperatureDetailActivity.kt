/*
 * Shows a table of temperature detail rows for one vehicle and port over a date range, starting
 * from a summary item passed in the intent. In onCreate the intent fills the ids and calendars,
 * then the view model's reportState is observed. A successful header state builds the table in
 * setupTable and only then calls loadReport, which fetches rows on an io thread and fills the
 * adapter on the main thread. The date panel opens a filter dialog, and an OK result updates the
 * range and reloads with filter "Filter". Tapping a row opens TemperatureDetailSummaryActivity,
 * and the menu exports the loaded rows to Excel or PDF.
 */
package welratec.trakzee.reports.temperature

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.api.ApiResponse
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import errors.ErrorHandler
import export.ExcelExporter
import export.PdfExporter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import network.ApiCallback
import network.Resource
import table.ReportTableAdapter
import app.binding.FragmentMasterReportMainBinding
import welratec.trakzee.models.Header
import welratec.trakzee.models.MasterTemperatureDetailItem
import welratec.trakzee.models.MasterTemperatureSummaryItem
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import util.DateFormatter
import app.reminder.CustomizedReportViewModel

class TemperatureDetailActivity : BaseActivity<FragmentMasterReportMainBinding>(
    FragmentMasterReportMainBinding::inflate
) {
    /**
     * Supplies the column headers through reportState; created in onCreate before it is observed.
     */
    private lateinit var mCustomizedReportViewModel: CustomizedReportViewModel
    private var vehicleId = ""
    private var vehicleName = ""
    private var portId = 0
    /**
     * Sent as filterType and stays "Open" until the date dialog returns OK; from then on every
     * reload sends "Filter".
     */
    private var filterStatus: String = "Open"
    /**
     * Handed to the date dialog and to DateFormatter for the range label; 1 is used whenever the
     * extra is missing.
     */
    private var datePosition: Int = 1

    /**
     * Built only when headers arrive, so loadReport and the export items check isInitialized
     * before touching it.
     */
    private lateinit var adapter: ReportTableAdapter<MasterTemperatureDetailItem>

    /**
     * Both start at the current time, but onCreate overwrites them from the intent extras.
     */
    private val fromCalendar: Calendar = Calendar.getInstance()
    private val toCalendar: Calendar = Calendar.getInstance()

    /**
     * Registered as a field initializer so it exists before the activity starts; the callback runs
     * only for RESULT_OK with non-null data.
     */
    private val dateFilterLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let {
                    // A missing "from" or "to" extra falls back to the current time, not to the
                    // previous range.
                    fromCalendar.timeInMillis = it.getLongExtra("from", Calendar.getInstance().timeInMillis)
                    toCalendar.timeInMillis = it.getLongExtra("to", Calendar.getInstance().timeInMillis)

                    datePosition = it.getIntExtra("datePosition", 1)
                    invalidateOptionsMenu()
                    binding.tvDateRange.text =
                        DateFormatter.getDateRangeText(this, datePosition, fromCalendar, toCalendar)
                    // Set before loadReport so this reload and all later ones carry the "Filter"
                    // type.
                    filterStatus = "Filter"
                    loadReport(vehicleId, portId)
                }
            }
        }

    /**
     * Sent as the "vehicleNo" extra when a row is opened.
     */
    fun getVehicleName(): String = vehicleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupToolbar()

        intent?.let {
            // The extra must be present, because the non-null cast fails on a missing value.
            val summaryItem = intent.getSerializableExtra("temperatureSummaryData") as MasterTemperatureSummaryItem
            vehicleId = summaryItem.objectId
            vehicleName = summaryItem.objectName
            portId = summaryItem.portId
            val temperatureUnit = summaryItem.temperatureUnit
            val distanceUnit = summaryItem.distanceUnit

            // Missing extras here give epoch time 0, unlike the dialog result, which falls back to
            // now.
            fromCalendar.timeInMillis = it.getLongExtra("from", 0)
            toCalendar.timeInMillis = it.getLongExtra("to", 0)

            datePosition = intent.getIntExtra("datePosition", 1)
        }

        binding.tvDateRange.text = DateFormatter.getDateRangeText(this, datePosition, fromCalendar, toCalendar)
        setToolbarTitle(vehicleName)

        mCustomizedReportViewModel = ViewModelProvider(this)[CustomizedReportViewModel::class.java]
        mCustomizedReportViewModel.setReportInfo("2669", "Detail")
        // The loader stays up until reportState emits, and the observer hides it.
        showLoading()
        observeViewModel()
        binding.panelDateFilter.setOnClickListener {
            // The dialog receives the current range and position so it can open on them; its
            // answer comes back through dateFilterLauncher.
            dateFilterLauncher
                .launch(
                    Intent(
                        this,
                        ReportDateDialogFilter::class.java
                    )
                        .putExtra("from", fromCalendar.time.time)
                        .putExtra("to", toCalendar.time.time)
                        .putExtra("datePosition", datePosition)
                )
        }
    }

    private fun observeViewModel() {
        // Each emission hides the loader; each success rebuilds the adapter and then reloads rows,
        // so repeated header states replace the table.
        mCustomizedReportViewModel.reportState.observe(this) {
            hideLoading()
            when (it) {
                is Resource.Success -> {
                    setupTable(it.data as ArrayList<Header>)
                    loadReport(vehicleId, portId)
                }
                is Resource.Failure -> ErrorHandler.handle(it, this)
            }
        }
    }

    private fun setupTable(headerItems: ArrayList<Header>) {
        // Only showable headers become columns, ordered by index; for example, showable headers
        // with index 3 and 1 show as 1 then 3.
        val items = MasterTemperatureDetailItem.getTitleItems(
            this, headerItems.filter { it.showable }
                .sortedWith(compareBy { it.index })
        )
        // Starts with no rows; loadReport fills them once this adapter exists.
        adapter = ReportTableAdapter(binding.panelTableView.fixTableLayout, items, ArrayList(), getString(R.string.master_date))
        invalidateOptionsMenu()

        setupSorting()
        setupRowClick()
    }

    private fun loadReport(vehicleId: String, portId: Int) {
        // With no network nothing is cleared or requested, so the table keeps its current rows.
        if (!isNetworkAvailable()) return
        // Rows are requested again once the headers arrive and the table is built.
        if (!::adapter.isInitialized) return
        // Old rows are cleared before the request, so a response without data leaves the table
        // empty.
        adapter.clearItems()
        showLoading()
        apiService
            .getTemperatureDetail(
                companyId = sessionManager.companyId,
                fromDate = DateFormatter.format("dd-MM-yyyy HH:mm:ss", fromCalendar.time),
                toDate = DateFormatter.format("dd-MM-yyyy HH:mm:ss", toCalendar.time),
                vehicleId,
                portId,
                filterType = filterStatus,
                token = sessionManager.userToken
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : ApiCallback<ApiResponse<ArrayList<MasterTemperatureDetailItem>>>(this) {
                    override fun onSuccess(response: ApiResponse<ArrayList<MasterTemperatureDetailItem>>) {
                        // A null data field leaves the table empty; otherwise the response rows
                        // replace the adapter's items.
                        response.data?.let { adapter.setItems(it) }
                    }
                }
            )
    }

    private fun setupRowClick() {
        adapter.setOnItemClickListener { position, _ ->
            val item = adapter.getItem(position)
            startActivity(
                Intent(this, TemperatureDetailSummaryActivity::class.java)
                    .putExtra("temperatureDetailData", item)
                    .putExtra("vehicleId", vehicleId)
                    .putExtra("vehicleNo", getVehicleName())
                    .putExtra("from", DateFormatter.format("dd-MM-yyyy", fromCalendar.time))
                    .putExtra("to", DateFormatter.format("dd-MM-yyyy", toCalendar.time))
            )
            sessionManager.searchText = ""
        }
    }

    private fun setupSorting() {
        // keyItem picks the comparison: text columns ignore case, numbers use natural order, and
        // an unknown key compares every pair as equal.
        adapter.setOnHeaderClickListener { columnIndex, _, keyItem, _ ->
            adapter.sortByColumn(columnIndex) { item1, item2 ->
                when (keyItem) {
                    "start_location" -> item1.startLocation.compareTo(
                        item2.startLocation, ignoreCase = true
                    )
                    "end_location" -> item1.endLocation.compareTo(
                        item2.endLocation, ignoreCase = true
                    )
                    "min_temperature" -> item1.minTemp.compareTo(
                        item2.minTemp
                    )
                    "max_temperature" -> item1.maxTemp.compareTo(
                        item2.maxTemp
                    )
                    "average_temperature" -> item1.avgTemp.compareTo(
                        item2.avgTemp
                    )
                    "distance" -> item1.distance.compareTo(item2.distance)
                    "date" -> item1.date.compareTo(
                        item2.date, ignoreCase = true
                    )
                    else -> 0
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_export, menu)
        // The detail has no cards to show instead of the table.
        menu?.findItem(R.id.menu_view_as)?.isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val reportName = getString(R.string.temperature_detail)
        // Built from the vehicle name and the from and to days in dd-MM-yyyy, with the localized
        // from and to words between them.
        val headerText = "$vehicleName ${getString(R.string.from)} ${
            DateFormatter.format(
                "dd-MM-yyyy", fromCalendar.time
            )
        } ${getString(R.string.to)} ${DateFormatter.format("dd-MM-yyyy", toCalendar.time)}"
        when (item.itemId) {
            // Export runs only once the table exists; before the headers arrive the tap does
            // nothing here.
            R.id.menu_excel -> if (::adapter.isInitialized) {
                // Uses the list from getAlTitleItem, not the filtered header columns shown on
                // screen.
                ExcelExporter(this).export(
                    reportName, headerText,
                    "temperature_detail", MasterTemperatureDetailItem.getAlTitleItem(), adapter.items
                )
            }
            R.id.menu_pdf -> if (::adapter.isInitialized) {
                PdfExporter(this).export(
                    reportName, headerText,
                    "temperature_detail", MasterTemperatureDetailItem.getAlTitleItem(), adapter.items
                )
            }
        }
        // Runs for every item, including after an export.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Unregistered here because the launcher was registered for this activity's whole life.
        dateFilterLauncher.unregister()
        super.onDestroy()
    }
}

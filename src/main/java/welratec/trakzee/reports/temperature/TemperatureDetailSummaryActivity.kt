/*
 * Shows the readings of one vehicle's port for a single day, opened from a row of the temperature
 * detail table. init reads the detail item and extras, builds a table with fixed titles, requests
 * that day's rows, and registers sorting by column position. The request spans the whole day of
 * the item's date and always sends the filter type "Open". The menu exports the rows already
 * loaded, labelled with the range passed from the previous screen.
 */
package welratec.trakzee.reports.temperature

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import ui.adapters.TemperatureTableAdapter
import app.api.ApiResponse
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import export.ExcelExporter
import export.PdfExporter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import app.binding.ActivityMasterReportDetailSummaryBinding
import welratec.trakzee.models.MasterTemperatureDetailItem
import welratec.trakzee.models.MasterTemperatureDetailSummaryItem

class TemperatureDetailSummaryActivity : BaseActivity<ActivityMasterReportDetailSummaryBinding>(
    ActivityMasterReportDetailSummaryBinding::inflate
) {
    private lateinit var adapter: TemperatureTableAdapter

    private var vehicleId: String = ""
    private var vehicleNo = ""
    /**
     * A val, so every request from this screen uses "Open".
     */
    private val filterStatus: String = "Open"
    private var portId: Int = 0
    /**
     * Feeds the request range, while temperatureDate below becomes the toolbar title; both come
     * from the same item date.
     */
    private var date: String = ""
    private lateinit var temperatureDate: String
    private var fromDate: String = ""
    private var toDate: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setupToolbar()
        intent?.let {
            // The extra must be present, because the non-null cast fails on a missing value.
            val data = it.getSerializableExtra("temperatureDetailData") as MasterTemperatureDetailItem
            temperatureDate = data.date
            portId = data.portId
            vehicleId = it.getStringExtra("vehicleId") ?: ""
            vehicleNo = it.getStringExtra("vehicleNo") ?: ""
            // Dates arrive as dd-MM-yyyy text and serve only as the export header.
            fromDate = it.getStringExtra("from") ?: ""
            toDate = it.getStringExtra("to") ?: ""
            date = data.date
        }
        setToolbarTitle(temperatureDate)

        // Columns come from getTitleItems and not from server headers, so their order is fixed.
        adapter = TemperatureTableAdapter(
            binding.panelTableView.fixTableLayout, MasterTemperatureDetailSummaryItem.getTitleItems(
                this
            ), ArrayList(), getString(R.string.master_time),
        )

        loadSummary(vehicleId, portId)
        // Sorting goes by column position, so the cases must follow getTitleItems order; for
        // example, clicking column 4 sorts by speed and any index past 5 compares rows as equal.
        adapter.setOnHeaderClickListener { columnIndex, _, _, _ ->

            adapter.sortByColumn(columnIndex) { item1, item2 ->
                when (columnIndex) {
                    0 -> item1.time.compareTo(
                        item2.time, ignoreCase = true
                    )
                    1 -> item1.temperatureValue.compareTo(
                        item2.temperatureValue
                    )
                    2 -> item1.acStatus.compareTo(
                        item2.acStatus, ignoreCase = true
                    )
                    3 -> item1.ignitionStatus.compareTo(
                        item2.ignitionStatus, ignoreCase = true
                    )
                    4 -> item1.speed.compareTo(item2.speed)
                    5 -> item1.location.compareTo(
                        item2.location, ignoreCase = true
                    )
                   else -> 0
                }
            }
        }
    }

    private fun loadSummary(vehicleId: String, portId: Int) {
        if (!isNetworkAvailable()) return
        // Clearing happens only when rows exist.
        if (adapter.itemCount > 0) adapter.clearItems()
        showLoading()
        apiService
            .getTemperatureDetailSummary(
                companyId = sessionManager.companyId,
                fromDate = "$date 00:00:00",
                toDate = "$date 23:59:59",
                vehicleId,
                portId,
                filterType = filterStatus,
                token = sessionManager.userToken
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : ApiCallback<ApiResponse<ArrayList<MasterTemperatureDetailSummaryItem>>>(this) {
                    override fun onSuccess(response: ApiResponse<ArrayList<MasterTemperatureDetailSummaryItem>>) {
                        // A failure while setting rows is caught and printed, leaving the table as
                        // it was.
                        try {
                            response.data?.let {
                                adapter.setItems(it)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_export, menu)
        // The readings have no cards to show instead of the table.
        menu?.findItem(R.id.menu_view_as)?.isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val reportName = getString(R.string.temperature_detail)
        // The header shows the range from the detail screen, not the single day loaded here.
        val headerText =
            "$vehicleNo ${getString(R.string.from)} $fromDate ${getString(R.string.to)} $toDate"
        when (item.itemId) {
            // No isInitialized check is needed, since init builds the adapter during onCreate.
            R.id.menu_excel -> {
                ExcelExporter(this).export(
                    reportName,
                    headerText, "temperature_summary_detail",
                    MasterTemperatureDetailSummaryItem.getTitleItems(this), adapter.items
                )
            }
            R.id.menu_pdf -> {
                PdfExporter(this).export(
                    reportName,
                    headerText, "temperature_summary_detail",
                    MasterTemperatureDetailSummaryItem.getTitleItems(this), adapter.items
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }
}

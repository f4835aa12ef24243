package app.reports

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.binding.ActivityBaseReportDetailBinding
import app.data.Resource
import app.entity.ViewModeState
import app.export.ExcelExporter
import app.export.PdfExporter
import app.helper.DateFormatter
import app.list.BaseActivity
import app.list.BaseListAdapter
import app.model.ReportRow
import app.table.ReportTableAdapter
import app.util.handleError
import app.util.setVisible
import com.marutigpsindia.marutigpstrack.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import welratec.trakzee.models.Header
import java.util.Calendar

abstract class BaseReportDetailActivity<T : ReportRow> : BaseActivity<ActivityBaseReportDetailBinding>(ActivityBaseReportDetailBinding::inflate), ReportHost<T> {
    lateinit var viewModel: ReportViewModel
    var tableAdapter: ReportTableAdapter<T>? = null
        private set
    var chartAdapter: BaseListAdapter<T, *>? = null
        private set
    private var headers: List<Header> = arrayListOf()

    var datePosition = 1
    var cardVisible = false
    var recordCount = 0
    private val filterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onFilterResult)

    var loadAction = "Open"

    var subtitle = ""

    var unit = ""

    var fromLabel = ""

    var toLabel = ""

    var paginator: ViewModeState = ViewModeState()

    abstract fun reportTitle(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupToolbar()
        setupViews()
        setupLayout(getLayoutOptions())

        viewModel = ViewModelProvider(this)[ReportViewModel::class.java]
        chartAdapter = createChartAdapter()
        binding.panelCardView.cardList.adapter = chartAdapter
        // Restore the saved view mode for this report, then show cached rows or request them
        CoroutineScope(Dispatchers.Main).launch {
            paginator.setPageSize(reportId().toInt())

            withContext (Dispatchers.IO) {
                val savedHeaders = reportRepository.headerSource.fetchHeaders(paginator.requestId())
                // Without saved state for this request, the page comes from preferences; otherwise
                // the saved state replaces the whole paginator, including the page size set above.
                if (savedHeaders == null) {
                    paginator.setPage(preferences.pageSize())
                }
                else {
                    paginator = savedHeaders
                }

                withContext (Dispatchers.IO) {
                    val rows = reportRepository.rowSource.fetchRows(vehicleId().toInt())
                    withContext (Dispatchers.Main) {
                        // View changes must run on Main, so the loading state is shown only after
                        // switching back from IO.
                        showLoading(true)

                        // Non-empty cached rows go straight into reportResult, so the observer
                        // builds the table without a new load; null or empty rows trigger
                        // loadCustomizedReportData.
                        if (rows != null && rows.isNotEmpty()) {
                            viewModel.reportResult.value = Resource.Success(rows as ArrayList<Header>)
                        }
                        else {
                            viewModel.loadCustomizedReportData(vehicleId(), reportMode())
                            showLoading(true)
                        }
                    }
                }
            }
        }
        // The coroutine body is dispatched to Main and runs later, so this observer exists before
        // reportResult is set; LiveData also replays the latest value once the observer is active.
        observeReport()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_export, menu)
        if (menu != null) {
            addMenuItems(menu)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        filterLauncher.unregister()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Export title is the report title followed by the from and to dates, each formatted as
        // dd-MM-yyyy.
        val exportTitle = reportTitle() + " " +
                getString(R.string.from) + " " + DateFormatter.format("dd-MM-yyyy", fromCalendar.time) + " " +
                getString(R.string.to) + " " + DateFormatter.format("dd-MM-yyyy", toCalendar.time)
        when (item.itemId) {
            R.id.menu_excel -> {
                ExcelExporter(this).export(
                    pageTitle(),
                    pageSubtitle(),
                    exportTitle,
                    headers.toTitleItems(),
                    tableAdapter?.items
                )
            }
            R.id.menu_pdf -> {
                PdfExporter(this).export(
                    pageTitle(),
                    pageSubtitle(),
                    exportTitle,
                    headers.toTitleItems(),
                    tableAdapter?.items
                )
            }
        }
        // Export items still return the superclass result.
        return super.onOptionsItemSelected(item)
    }

    private fun populateTable(headers: ArrayList<Header>) {
        // Only showable headers are kept, ordered by index; table columns and export titles both
        // come from this list, so they match.
        this.headers = headers.filter { it.showable }.sortedBy { it.index }

        // The adapter starts with no rows; refreshTable fills it.
        tableAdapter = createTableAdapter(
            binding.panelTableView.fixTableLayout,
            this.headers.toTitleItems(),
            arrayListOf(),
            tableOptions()
        )

        initTable()
        refreshTable()
        setupLayout(getLayoutOptions())
        binding.panelChartDetail.setVisible(cardVisible)

        binding.panelCardViewDateFilter.dateText.text = formatDateRange(datePosition, fromCalendar, toCalendar)

        setTitleText(formatDateRange(datePosition, fromCalendar, toCalendar))

        // Table and card adapters send clicks to the same onRowClick.
        tableAdapter?.onItemClick = { _, item ->
            onRowClick(item)
        }

        chartAdapter?.onItemClick = { _, item ->
            onRowClick(item)
        }
    }

    fun drawChart(alChartLabel: ArrayList<String>, alChartData: ArrayList<Float>) {
        // Chart failures are printed and swallowed, so a bad label or data list never crashes the
        // screen.
        try {
            binding.barChartTravelDetail.legend.isWordWrapEnabled = true
            binding.barChartTravelDetail.setFormatterArray(alChartLabel.toTypedArray())
            binding.barChartTravelDetail.setChartData(
                alChartData,
                ContextCompat.getColor(this, R.color.report_count_color),
                showValues = true,
                animate = true
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onFilterResult(activityResult: ActivityResult?) {
        if (activityResult?.resultCode == Activity.RESULT_OK) {
            activityResult.data?.let {
                // A missing extra falls back to the current time, and a missing datePosition falls
                // back to 1, the field's initial value.
                fromCalendar.timeInMillis =
                    it.getLongExtra("from", Calendar.getInstance().timeInMillis)
                toCalendar.timeInMillis =
                    it.getLongExtra("to", Calendar.getInstance().timeInMillis)
                datePosition = it.getIntExtra("datePosition", 1)
                binding.panelCardViewDateFilter.dateText.text = formatDateRange(datePosition, fromCalendar, toCalendar)
                // loadAction is set before refreshTable so the refresh runs as a filter load.
                loadAction = "Filter"
                refreshTable()
            }
        }
    }

    private fun showLoadingRows() {
        try {
            binding.tableRows.removeAllViews()
            // With no row count, 30 generic placeholder rows are shown; otherwise the report's own
            // layout and count are used.
            if (paginator.rowCount() == 0) {
                for (i in 0 until 30) {
                    val view: View = LayoutInflater.from(this).inflate(R.layout.lay_report_table_shimmer_item, null)
                    binding.tableRows.addView(view)
                }
            } else {
                // Pair of placeholder row layout and row count
                val rowCount = tableShimmerItem().second
                for (i in 0 until rowCount) {
                    val view: View = LayoutInflater.from(this).inflate(tableShimmerItem().first, null)
                    binding.tableRows.addView(view)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun observeReport() {
        viewModel.reportResult.observe(this) {
            onReportState(it)
        }
    }

    /**
     * States other than Success and Failure are ignored here.
     */
    private fun onReportState(state: Resource<*>) {
        if (state is Resource.Success<*>) {
            populateTable((state.value as ArrayList<Header>))
        }
        else if (state is Resource.Failure) {
            handleError(state, this)
        }
    }

    fun showLoading(show: Boolean) {
        // Both panels stay hidden while loading; hiding the shimmer restores one of them through
        // updateCardVisibility.
        if (show) {
            showLoadingRows()
            binding.panelCardView.root.setVisible(false)
            binding.panelTableView.root.setVisible(false)
            binding.shimmerLayout.visibility = View.VISIBLE
            binding.shimmerLayout.startShimmer()
        }
        else {
            binding.shimmerLayout.stopShimmer()
            binding.shimmerLayout.visibility = View.GONE
            updateCardVisibility()
        }
    }

    override fun onLoadStopped() {
        super.onLoadStopped()
        showLoading(false)
    }

    /**
     * Only visibility is updated after the page changes.
     */
    fun setPageAndRefresh(value: Int) {
        paginator.setPage(value)
        updateCardVisibility()
    }

    private fun updateCardVisibility() {
        // A row count of 0 selects table mode; any other count shows the card list. The date
        // filter card is always hidden.
        val isTableVisible = paginator.rowCount() == 0
        binding.panelCardView.root.setVisible(!isTableVisible)
        binding.panelTableView.root.setVisible(isTableVisible)
        binding.panelCardViewDateFilter.root.setVisible(false)
    }
}

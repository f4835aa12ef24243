/*
 * An abstract Android screen that shows one report's rows either as a table or as a grid of cards,
 * with shimmer placeholders while data loads. On creation it builds the view model and lets the
 * subclass set up its views. On background threads it then restores the report's saved view mode,
 * or falls back to the user's default, and reads cached column headers. Cached headers are posted
 * straight to the view model; otherwise a load is requested. The headers observer sends each
 * success into populateTable, which builds the table adapter and refreshes data, while failures go
 * to ErrorHandler. The options menu exports the table rows over the chosen date range to Excel or
 * PDF, and switches between table and card modes.
 */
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.ActivityBaseReportDetailBinding
import network.Resource
import app.entity.ViewModeState
import export.ExcelExporter
import export.PdfExporter
import util.DateFormatter
import app.list.BaseActivity
import app.list.BaseListAdapter
import app.item.ReportItem
import table.ReportTableAdapter
import errors.ErrorHandler
import app.util.setVisible
import com.marutigpsindia.marutigpstrack.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import welratec.trakzee.models.Header
import java.util.Calendar

abstract class BaseReportDetailActivity<T : ReportItem> : BaseActivity<ActivityBaseReportDetailBinding>(ActivityBaseReportDetailBinding::inflate), ReportHost<T> {
    override lateinit var viewModel: ReportViewModel
    /**
     * Stays null until a successful headers state reaches populateTable, so an export before then
     * passes null rows.
     */
    var tableAdapter: ReportTableAdapter<T>? = null
        private set
    /**
     * Set once in onCreate from createCardAdapter; a null value hides the view-as menu item.
     */
    var chartAdapter: BaseListAdapter<T, *>? = null
        private set
    /**
     * The showable columns sorted by index, kept so exports build the same column titles as the
     * table.
     */
    private var headers: List<Header> = arrayListOf()

    /**
     * Range index handed to DateFormatter with the two calendars; a filter result replaces it,
     * defaulting to 1 when the extra is absent.
     */
    var datePosition = 1
    var cardVisible = false
    var recordCount = 0
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED; results go to onFilterResult.
     */
    private val filterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onFilterResult)

    /**
     * Becomes "Filter" once a filter result has been applied.
     */
    var loadAction = "Open"

    var subtitle = ""

    var unit = ""

    var fromLabel = ""

    var toLabel = ""

    /**
     * Holds the report id and the view mode (0 for table, anything else for cards); onCreate may
     * replace the whole object with the saved one.
     */
    var paginator: ViewModeState = ViewModeState()

    /**
     * Both calendars start at the current time until a filter result sets their millis; they drive
     * the range text and the export title.
     */
    val fromCalendar: Calendar = Calendar.getInstance()

    val toCalendar: Calendar = Calendar.getInstance()

    /** Reads what the summary sent (the vehicle, the period) and starts following the rows. */
    abstract fun setupViews()

    /** The report whose view mode this screen keeps. */
    abstract fun reportId(): String

    /** The line under the title of the exported files. */
    abstract fun pageSubtitle(): String

    /** How many cards a line of the card list holds. */
    open fun getLayoutOptions(): Int = 1

    /**
     * Called from onCreate and again from populateTable, each time with a fresh grid manager.
     */
    fun setupLayout(spanCount: Int) {
        binding.panelCardView.cardList.layoutManager = GridLayoutManager(this, spanCount)
    }

    /** The screen's title, over its period. */
    fun setTitleText(text: String) {
        // The title is always screenTitle; the given text only becomes the subtitle.
        setToolbarTitle(screenTitle)
        supportActionBar?.subtitle = text
    }

    /** The choice of table or cards, where the report has cards. */
    fun addMenuItems(menu: Menu) {
        menu.findItem(R.id.menu_view_as)?.isVisible = getUserSettings().isViewAsEnabled && chartAdapter != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupToolbar()
        viewModel = ViewModelProvider(this)[ReportViewModel::class.java]
        // The subclass hook runs before the card adapter exists and before the coroutine reads
        // reportId, so it must not rely on either.
        setupViews()
        setupLayout(getLayoutOptions())

        chartAdapter = createCardAdapter()
        binding.panelCardView.cardList.adapter = chartAdapter
        // Restore the saved view mode for this report, then show cached rows or request them
        lifecycleScope.launch(Dispatchers.Main) {
            // reportId must be a numeric string, since toInt throws NumberFormatException
            // otherwise.
            paginator.reportId = reportId().toInt()

            withContext (Dispatchers.IO) {
                val savedHeaders = database.viewModeRepository.getById(paginator.id)
                // Without a saved view mode for this report, the mode comes from the user's settings;
                // otherwise the saved state replaces the whole paginator, including the id set above.
                if (savedHeaders == null) {
                    paginator.mode = getUserSettings().defaultViewMode
                }
                else {
                    paginator = savedHeaders
                }

                withContext (Dispatchers.IO) {
                    // The cached columns are looked up by getReportId, not by reportId, and this
                    // value must also parse as an integer.
                    val rows = database.reportService.fetchData(getReportId().toInt())
                    withContext (Dispatchers.Main) {
                        showLoading(true)

                        // Non-empty cached columns go straight into headers, so the observer
                        // builds the table without a new load; null or empty ones trigger
                        // loadCustomizedReportData.
                        if (rows != null && rows.isNotEmpty()) {
                            viewModel.headers.value = Resource.Success(rows as ArrayList<Header>)
                        }
                        else {
                            viewModel.loadCustomizedReportData(getReportId(), getReportParams())
                            showLoading(true)
                        }
                    }
                }
            }
        }
        // Registered before the coroutine can post headers, and LiveData hands the latest value to
        // a new observer anyway, so no state is lost.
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
        // Built as the report title, then the from and to labels, each followed by its calendar
        // date in dd-MM-yyyy form, all joined by single spaces.
        val exportTitle = getReportTitle() + " " +
                getString(R.string.from) + " " + DateFormatter.format("dd-MM-yyyy", fromCalendar.time) + " " +
                getString(R.string.to) + " " + DateFormatter.format("dd-MM-yyyy", toCalendar.time)
        when (item.itemId) {
            R.id.menu_excel -> {
                ExcelExporter(this).export(
                    screenTitle,
                    pageSubtitle(),
                    exportTitle,
                    buildTitleItems(headers),
                    tableAdapter?.items
                )
            }
            R.id.menu_pdf -> {
                PdfExporter(this).export(
                    screenTitle,
                    pageSubtitle(),
                    exportTitle,
                    buildTitleItems(headers),
                    tableAdapter?.items
                )
            }
            // Switching mode changes only which panel shows and persists the paginator through
            // updateReportMode; no rows are reloaded.
            R.id.menu_table -> {
                setPageAndRefresh(0)
                viewModel.updateReportMode(paginator)
            }
            R.id.menu_card -> {
                setPageAndRefresh(1)
                viewModel.updateReportMode(paginator)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun populateTable(headers: ArrayList<Header>) {
        // Hidden columns are dropped, then the rest are ordered by index, so column order follows
        // index and not list position.
        this.headers = headers.filter { it.showable }.sortedBy { it.index }

        // The adapter starts with no rows; refreshAdapters and refreshData below are what fill it.
        tableAdapter = createTableAdapter(
            binding.panelTableView.fixTableLayout,
            buildTitleItems(this.headers),
            arrayListOf(),
            getTableConfig()
        )

        refreshAdapters()
        refreshData()
        setupLayout(getLayoutOptions())
        // The detail chart panel follows cardVisible, which starts false.
        binding.panelChartDetail.setVisible(cardVisible)

        binding.panelCardViewDateFilter.dateText.text = DateFormatter.getDateRangeText(this, datePosition, fromCalendar, toCalendar)

        setTitleText(DateFormatter.getDateRangeText(this, datePosition, fromCalendar, toCalendar))

        // Both adapters send clicks to the same onItemClick, so table and card modes behave alike.
        tableAdapter?.setOnItemClickListener { _, item ->
            onItemClick(item)
        }

        chartAdapter?.setOnItemClickListener { _, item ->
            onItemClick(item)
        }
    }

    fun drawChart(alChartLabel: ArrayList<String>, alChartData: ArrayList<Float>) {
        // Labels and values are matched by position; any exception is printed and swallowed, so a
        // chart problem leaves the screen running.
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
        // Only an OK result that carries data changes anything; a cancelled filter keeps the
        // current range.
        if (activityResult?.resultCode == Activity.RESULT_OK) {
            activityResult.data?.let {
                // A missing extra falls back to the current time, so an absent "from" gives a
                // range that starts now.
                fromCalendar.timeInMillis =
                    it.getLongExtra("from", Calendar.getInstance().timeInMillis)
                toCalendar.timeInMillis =
                    it.getLongExtra("to", Calendar.getInstance().timeInMillis)
                datePosition = it.getIntExtra("datePosition", 1)
                binding.panelCardViewDateFilter.dateText.text = DateFormatter.getDateRangeText(this, datePosition, fromCalendar, toCalendar)
                loadAction = "Filter"
                // Reloads rows for the new range; the toolbar subtitle is not rebuilt here.
                refreshData()
            }
        }
    }

    private fun showLoadingRows() {
        try {
            // Old placeholders are cleared first so repeated calls do not stack rows.
            binding.tableRows.removeAllViews()
            // In table mode, 30 generic placeholder rows are shown; in card mode the report's own
            // layout and count are used.
            if (paginator.mode == 0) {
                for (i in 0 until 30) {
                    val view: View = LayoutInflater.from(this).inflate(R.layout.lay_report_table_shimmer_item, null)
                    binding.tableRows.addView(view)
                }
            } else {
                // Pair of placeholder row layout and row count
                val rowCount = getShimmerRange().second
                for (i in 0 until rowCount) {
                    val view: View = LayoutInflater.from(this).inflate(getShimmerRange().first, null)
                    binding.tableRows.addView(view)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun observeReport() {
        viewModel.headers.observe(this) {
            onReportState(it)
        }
    }

    private fun onReportState(state: Resource<*>) {
        if (state is Resource.Success<*>) {
            // The data is cast unchecked to ArrayList of Header; states other than success and
            // failure are ignored.
            populateTable((state.data as ArrayList<Header>))
        }
        else if (state is Resource.Failure) {
            ErrorHandler.handle(state, this)
        }
    }

    fun showLoading(show: Boolean) {
        // Showing hides both panels behind the shimmer; hiding restores whichever panel the
        // current mode selects.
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
        // Every stopped load ends the shimmer and brings back the panel for the current mode.
        showLoading(false)
    }

    /**
     * Only visibility is updated after the view mode changes.
     */
    fun setPageAndRefresh(value: Int) {
        paginator.mode = value
        updateCardVisibility()
    }

    private fun updateCardVisibility() {
        // Mode 0 selects table mode; any other mode shows the card list. The date
        // filter card is always hidden.
        val isTableVisible = paginator.mode == 0
        binding.panelCardView.root.setVisible(!isTableVisible)
        binding.panelTableView.root.setVisible(isTableVisible)
        binding.panelCardViewDateFilter.root.setVisible(false)
    }

    /** A vehicle's route can be replayed only while the network is there to fetch it. */
    fun isPlaybackAllowed(): Boolean = isNetworkAvailable()

    /**
     * Shows the playback-not-allowed string through showMessage.
     */
    fun showPlaybackNotAllowed() = showMessage(getString(R.string.playback_not_allowed))
}

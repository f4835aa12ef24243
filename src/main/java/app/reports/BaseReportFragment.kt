/*
 * Runs a report screen that shows the same rows either as a table or as cards, with a date-range
 * panel, search, PDF/Excel export, scheduling and pull-to-refresh. On view creation a coroutine
 * reads the saved view mode and any cached header list on IO. It then either publishes the cached
 * headers into the view model or asks the view model to load them. The headers observer builds a
 * new table adapter from the showable headers. If shouldRestore is true and the session has no
 * vehicle list for this report id, it first loads vehicles, whose observer fills that cache,
 * rebuilds the filter dialog and refreshes the adapters. viewMode.mode (0 for table, anything else
 * for card) is read by the menu, search, shimmer and visibility code.
 */
package app.reports

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import app.binding.FragmentBaseReportBinding
import config.AppConfig
import util.DateFormatter
import app.dialog.LoadingDialog
import export.ExcelExporter
import export.PdfExporter
import app.item.ReportItem
import app.list.BaseBindingFragment
import app.list.BaseListAdapter
import network.Resource
import table.ReportTableAdapter
import errors.ErrorHandler
import app.util.setVisible
import app.entity.ViewModeState
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.models.Header
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import vehiclefilter.VehicleFilter
import java.util.Calendar

/**
 * T is the row type used by both the table and the card adapter; members called here but not
 * defined in this class come from ReportHost or the binding base class.
 */
abstract class BaseReportFragment<T : ReportItem> :
    BaseBindingFragment<FragmentBaseReportBinding>(FragmentBaseReportBinding::inflate),
    ReportHost<T> {

    /* ------------------------------------------------------------------ */
    /* Core state                                                           */
    /* ------------------------------------------------------------------ */

    lateinit var mBaseReportViewModel: ReportViewModel

    /**
     * Read only as the third argument of openSchedule; set through setHasOpened.
     */
    private var hasOpened = false
    /**
     * Applied to swipeRefresh only in setupRefresh and onResume, so a later setRefreshEnabled call
     * takes effect at the next of those.
     */
    private var refreshEnabled = false
    /**
     * Applied only when updateDateFilterVisibility runs, which updateVisibility also calls.
     */
    private var dateFilterVisible = true

    /**
     * Copied from shouldRestore() in onViewReady; when true, the headers observer loads the
     * vehicle list for this report if the session cache lacks it.
     */
    private var hasCachedData = false
    private var searchView: MySearchView? = null
    var menuFilter: MenuItem? = null
        private set

    /** Adapter for table mode. */
    var tableAdapter: ReportTableAdapter<T>? = null
        private set

    /** Adapter for card mode. */
    var cardAdapter: BaseListAdapter<T, *>? = null
        private set

    /**
     * reportId is filled in onViewReady; the whole object is replaced when a saved entity is found
     * in the database.
     */
    var viewMode = ViewModeState()
    /**
     * Stays null until a headers or vehicles result creates it, so the filter menu item shows
     * nothing before the first load.
     */
    var filterDialog: LoadingDialog? = null
        private set

    /* ------------------------------------------------------------------ */
    /* Date state                                                           */
    /* ------------------------------------------------------------------ */

    var datePosition = 1
    /**
     * Becomes "Filter" once a range comes back from the date dialog.
     */
    var titleName = "Open"

    /**
     * Kept sorted by index; the printable subset feeds the exports and the showable subset feeds
     * the table columns.
     */
    private var headers: List<Header> = ArrayList()
    /**
     * Epoch millis of the last accepted pull-to-refresh; 0 lets the first pull through.
     */
    private var lastRefreshTime = 0L

    /* ------------------------------------------------------------------ */
    /* Date filter result                                                   */
    /* ------------------------------------------------------------------ */

    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A cancelled dialog, or an OK result with no intent, leaves the date state
                // untouched.
                val data = result.data
                if (data != null) {
                    // A missing extra falls back to the current time; a missing "datePosition"
                    // falls back to 1, the field's own default.
                    fromCalendar.timeInMillis =
                        data.getLongExtra("from", Calendar.getInstance().timeInMillis)
                    toCalendar.timeInMillis =
                        data.getLongExtra("to", Calendar.getInstance().timeInMillis)
                    datePosition = data.getIntExtra("datePosition", 1)
                    // Re-runs onCreateOptionsMenu so the menu is rebuilt after the range changes.
                    requireActivity().invalidateOptionsMenu()
                    binding.panelDateFilter.tvDate.text =
                        getDateRangeText(datePosition, fromCalendar, toCalendar)
                    titleName = "Filter"
                    // refreshData in this class only shows the loading state; subclasses that
                    // override it do the actual reload.
                    refreshData()
                    updateLoading(true)
                }
            }
        }

    /* ------------------------------------------------------------------ */
    /* Abstract / overridable contract                                      */
    /* ------------------------------------------------------------------ */

    /** Return the filter dialog ready for use. */
    abstract fun createFilterDialog(): LoadingDialog

    /**
     * Return true to load the vehicle filter list for this report when it is
     * not cached yet.  Default: false.
     */
    open fun shouldRestore(): Boolean = false

    /* ------------------------------------------------------------------ */
    /* Lifecycle                                                            */
    /* ------------------------------------------------------------------ */

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        setToolbarTitle(screenTitle)
        binding.panelDateFilter.tvDate.text =
            getDateRangeText(datePosition, fromCalendar, toCalendar)

        // Scoped to this fragment, so the view model outlives configuration changes but not the
        // fragment.
        mBaseReportViewModel = ViewModelProvider(this)[ReportViewModel::class.java]
        hasCachedData = shouldRestore()

        /* Card adapter */
        cardAdapter = createCardAdapter()
        // May be null for reports without a card mode; onCreateOptionsMenu hides the view-as item
        // in that case.
        binding.panelCardView.recyclerView.adapter = cardAdapter

        /* Tap on date panel opens the date-filter dialog */
        binding.panelDateFilter.root.setOnClickListener { openDateFilter() }

        /* ----------------------------------------------------------------
           Load saved view mode + data
        ---------------------------------------------------------------- */
        // Launched on the main thread so that the view-mode and cache work can hop to IO and
        // then back to the main thread for view and LiveData updates.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Set before the lookup so that a new ViewModeState keeps the report id when
                // nothing is saved; a non-numeric id throws here and lands in the catch below.
                viewMode.reportId = getReportId().toInt()
                withContext(Dispatchers.IO) {
                    // A saved row replaces the object; otherwise the user's default mode is used.
                    val savedMode = appDatabase.viewModeRepository.getById(viewMode.id)
                    if (savedMode != null) {
                        viewMode = savedMode
                    } else {
                        viewMode.mode = getUserSettings().defaultViewMode
                    }
                    // Header list stored for this report id, read on IO with the mode.
                    val cached = appDatabase.reportService.fetchData(getReportId().toInt())
                    // LiveData value must be set on the main thread, hence the switch back before
                    // touching the view model or views.
                    withContext(Dispatchers.Main) {
                        updateLoading(true)
                        // Null or empty cache triggers a load; otherwise the cached list goes out
                        // as Success, so both paths reach the same headers observer.
                        if (cached.isNullOrEmpty()) {
                            mBaseReportViewModel.loadCustomizedReportData(
                                getReportId(),
                                getReportParams()
                            )
                        } else {
                            mBaseReportViewModel.headers.value =
                                Resource.Success(cached as ArrayList<Header>)
                        }
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine stops with the view; any other
                // failure, such as a database error, falls back to loading the report.
                if (e is CancellationException) throw e
                mBaseReportViewModel.loadCustomizedReportData(
                    getReportId(),
                    getReportParams()
                )
            }
        }

        // LiveData hands its latest value to a newly registered observer once the owner is active,
        // so a value set by the coroutine above still reaches these observers.
        observeReportData()
        observeVehicles()

        // Only failures of mode updates are surfaced; successes need no UI change.
        mBaseReportViewModel.updateStatus.observe(viewLifecycleOwner) { result ->
            if (result is Resource.Failure) {
                ErrorHandler.handle(result, requireActivity())
            }
        }
    }

    /* ------------------------------------------------------------------ */
    /* Menu                                                                 */
    /* ------------------------------------------------------------------ */

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_base_report, menu)
        menuFilter = menu.findItem(R.id.menu_filter)
        menu.findItem(R.id.menu_view_as).isVisible = getUserSettings().isViewAsEnabled
        // Hide "Card View" toggle if this report has no card mode
        menu.findItem(R.id.menu_view_as).isVisible =
            getUserSettings().isViewAsEnabled && createCardAdapter() != null

        searchView = menu.findItem(R.id.menu_search)?.actionView as MySearchView
        // The search view gets the table adapter as it is when the menu is built; each
        // invalidateOptionsMenu call rebuilds the menu and passes the current one.
        searchView?.setAdapter(tableAdapter)
        searchView?.setOnQueryTextListener(SearchQueryListener())
        setupMenu(menu, getReportId())
    }

    override fun onDestroy() {
        // Releases the date-dialog callback when the fragment is destroyed.
        activityResultLauncher.unregister()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both ends use the dd-MM-yyyy pattern, and the joined text is passed to either exporter
        // as its duration argument.
        val duration =
            requireActivity().getString(R.string.duration) + ": " +
                    requireActivity().getString(R.string.from) + " " +
                    DateFormatter.format("dd-MM-yyyy", fromCalendar.time) + " " +
                    requireActivity().getString(R.string.to) + " " +
                    DateFormatter.format("dd-MM-yyyy", toCalendar.time)

        when (item.itemId) {
            R.id.menu_filter -> {
                // The hint is shown even when filterDialog is still null.
                AppConfig.Flags.showFilterHint(requireActivity(), binding.root)
                filterDialog?.show()
            }
            // Exports use the printable headers and the table adapter's rows, also in card mode;
            // with no table adapter the rows are null.
            R.id.menu_pdf -> PdfExporter(requireActivity()).export(
                getReportTitle(), duration, getScreenName(),
                buildTitleItems(headers.filter { it.printable }),
                tableAdapter?.items
            )
            R.id.menu_excel -> ExcelExporter(requireActivity()).export(
                getReportTitle(), duration, getScreenName(),
                buildTitleItems(headers.filter { it.printable }),
                tableAdapter?.items
            )
            R.id.menu_schedule -> {
                openSchedule(
                    getReportId(),
                    getSelectedVehicle(),
                    hasOpened
                )
                logEvent("report_schedule", getScreenName())
            }
            R.id.menu_table -> {
                // Picking the mode already shown skips saving and redrawing.
                if (viewMode.mode == 0) return super.onOptionsItemSelected(item)
                viewMode.mode = 0
                // Saves the new mode first, then rebuilds the menu and swaps panels.
                updateReportMode()
                requireActivity().invalidateOptionsMenu()
                updateVisibility()
            }
            R.id.menu_card -> {
                if (viewMode.mode == 1) return super.onOptionsItemSelected(item)
                viewMode.mode = 1
                updateReportMode()
                requireActivity().invalidateOptionsMenu()
                updateVisibility()
            }
        }
        // Every item, handled or not, ends with the superclass result.
        return super.onOptionsItemSelected(item)
    }

    /* ------------------------------------------------------------------ */
    /* Data observers                                                       */
    /* ------------------------------------------------------------------ */

    private fun observeReportData() {
        mBaseReportViewModel.headers.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Resource.Success -> {
                    // Ascending by index, so headers with indexes 3, 1, 2 come out as 1, 2, 3.
                    headers = result.data.sortedBy { h: Header -> h.index }
                    val fixTableLayout: FixTableLayout = binding.panelTableView.fixTableLayout
                    // A new adapter is created on every success with an empty row list, replacing
                    // the previous one.
                    tableAdapter = createTableAdapter(
                        fixTableLayout,
                        buildTitleItems(headers.filter { it.showable }),
                        ArrayList(),
                        getTableConfig()
                    )
                    // Vehicles are needed but not cached, so the loading state stays and the
                    // vehicles observer later creates the dialog and refreshes; otherwise both
                    // happen now.
                    if (hasCachedData && VTSApplication.session.vehicleCache[getReportId().toInt()] == null) {
                        mBaseReportViewModel.loadFilterVehicle(getReportId())
                        updateLoading(true)
                    } else {
                        filterDialog = createFilterDialog()
                        refreshAdapters()
                    }
                    // Re-installed on every success, which also re-applies refreshEnabled.
                    setupRefresh()
                    // Listeners are attached again because the table adapter was just replaced.
                    tableAdapter?.setOnItemClickListener { _, item -> onItemClick(item) }
                    cardAdapter?.setOnItemClickListener { _, item -> onItemClick(item) }
                }
                is Resource.Failure -> ErrorHandler.handle(result, requireActivity())
                else -> {}
            }
        }
    }

    private fun observeVehicles() {
        mBaseReportViewModel.vehicles.observe(viewLifecycleOwner, Observer { result ->
            filterDialog = createFilterDialog()
            when (result) {
                is Resource.Success -> {
                    // Each vehicle becomes a VehicleFilter with its company and branch names
                    // copied, stored under this report id.
                    VTSApplication.session.vehicleCache[getReportId().toInt()] =
                        result.data.mapTo(ArrayList()) {
                            VehicleFilter(
                                it.vehicleNo,
                                it.vehicleId,
                                it.companyId,
                                it.branchId,
                                it.vehicleStatus
                            ).apply { companyName = it.companyName; branchName = it.branchName }
                        }
                    filterDialog = createFilterDialog()
                }

                is Resource.Failure -> {
                    ErrorHandler.handle(result, requireActivity())
                }

                else -> {
                    // Any other state returns early, skipping refreshAdapters, though the dialog
                    // above was already rebuilt.
                    return@Observer
                }
            }
            refreshAdapters()
        })
    }

    /* ------------------------------------------------------------------ */
    /* View / mode management                                               */
    /* ------------------------------------------------------------------ */

    private fun updateVisibility() {
        // Only mode 0 counts as table; every other value shows cards.
        val isTable = viewMode.mode == 0
        binding.panelCardView.root.setVisible(!isTable)
        binding.panelTableView.root.setVisible(isTable)
        updateDateFilterVisibility()
    }

    fun updateDateFilterVisibility() {
        binding.panelDateFilter.root.setVisible(dateFilterVisible)
    }

    /** Show or hide the shimmer placeholder. */
    fun updateLoading(isLoading: Boolean) {
        // Loading hides both content panels and runs the shimmer; turning it off restores the
        // panel for the current mode.
        if (isLoading) {
            showShimmer()
            binding.panelCardView.root.setVisible(false)
            binding.panelTableView.root.setVisible(false)
            binding.shimmerLayout.visibility = View.VISIBLE
            binding.shimmerLayout.startShimmer()
        } else {
            binding.shimmerLayout.stopShimmer()
            binding.shimmerLayout.visibility = View.GONE
            updateVisibility()
        }
    }

    fun setDateFilterVisible(dateFilterVisible: Boolean) {
        this.dateFilterVisible = dateFilterVisible
    }

    fun setHasOpened(hasOpened: Boolean) {
        this.hasOpened = hasOpened
    }

    fun setRefreshEnabled(refreshEnabled: Boolean) {
        this.refreshEnabled = refreshEnabled
    }

    private fun updateReportMode() {
        mBaseReportViewModel.updateReportMode(viewMode)
    }

    private fun showShimmer() {
        try {
            // Old placeholders are cleared first so repeated calls do not stack rows.
            binding.tableContainer.removeAllViews()
            if (viewMode.mode == 0) {
                // Table mode always uses 30 placeholder rows; card mode takes its layout and count
                // from getShimmerRange.
                repeat(30) {
                    val child = LayoutInflater.from(requireActivity())
                        .inflate(R.layout.lay_report_table_shimmer_item, null)
                    binding.tableContainer.addView(child)
                }
            } else {
                val (layout, repeat) = getShimmerRange()
                repeat(repeat) {
                    val child = LayoutInflater.from(requireActivity()).inflate(layout, null)
                    binding.tableContainer.addView(child)
                }
            }
        } catch (e: Exception) {
            // Inflation errors are only logged; the shimmer still shows, possibly without
            // placeholders.
            e.printStackTrace()
        }
    }

    /* ------------------------------------------------------------------ */
    /* Refresh / pull-to-refresh                                           */
    /* ------------------------------------------------------------------ */

    override fun refreshData() {
        updateLoading(true)
    }

    private fun setupRefresh() {
        binding.swipeRefresh.isEnabled = refreshEnabled
        binding.swipeRefresh.setOnRefreshListener {
            // Pulls within 10 seconds of the last accepted one are ignored: a pull 4000 ms later
            // does nothing, one 10001 ms later reloads.
            if (System.currentTimeMillis() - lastRefreshTime > 10000L) {
                updateLoading(true)
                refreshData()
                lastRefreshTime = System.currentTimeMillis()
            }
            // The spinner is stopped in both cases, even when the pull was ignored.
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /* ------------------------------------------------------------------ */
    /* Date filter dialog                                                   */
    /* ------------------------------------------------------------------ */

    private fun openDateFilter() {
        // The current range goes out as epoch millis; the choice comes back through
        // activityResultLauncher.
        activityResultLauncher.launch(
            Intent(requireActivity(), ReportDateDialogFilter::class.java)
                .putExtra("from", fromCalendar.time.time)
                .putExtra("to", toCalendar.time.time)
                .putExtra("datePosition", datePosition)
        )
    }

    /* ------------------------------------------------------------------ */
    /* Search                                                               */
    /* ------------------------------------------------------------------ */

    private inner class SearchQueryListener : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String): Boolean {
            // Filters whichever adapter matches the current mode; with no adapter or filter the
            // text is still reported as handled.
            val f = if (viewMode.mode == 0) {
                tableAdapter?.filter
            } else {
                cardAdapter?.filter
            } ?: return true
            f.filter(newText)
            return true
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            // Filtering already follows each text change, so submitting only drops focus.
            searchView?.clearFocus()
            return true
        }
    }

    /* ------------------------------------------------------------------ */
    /* Pause / resume                                                       */
    /* ------------------------------------------------------------------ */

    override fun onViewHidden() {
        super.onViewHidden()
        // The shimmer is stopped when the view is hidden so it does not keep running.
        updateLoading(false)
    }

    override fun onPause() {
        super.onPause()
        // Pull-to-refresh is blocked while paused and restored in onResume.
        binding.swipeRefresh.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        // Restores the pull-to-refresh setting that onPause switched off.
        binding.swipeRefresh.isEnabled = refreshEnabled
    }

    /** The login's objects, shared by the screens of the activity. */
    val objectViewModel: viewmodel.ObjectViewModel
        get() = ViewModelProvider(requireActivity())[viewmodel.ObjectViewModel::class.java]
}

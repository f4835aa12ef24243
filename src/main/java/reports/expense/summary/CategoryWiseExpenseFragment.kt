/*
 * Shows a category-wise expense summary as a sortable, searchable table, with date and entity
 * filters, Excel/PDF export and a detail screen for each row. Startup runs in two stages. The
 * fragment-scoped CustomizedReportViewModel first delivers the column headers, which build the
 * table adapter, and only then is the summary requested from the activity-scoped
 * ExpenseSummaryViewModel, whose rows fill that adapter. The filter ids and the from/to calendars
 * are shared state read by every load, export, schedule and detail launch. Both the date screen
 * result and the filter dialog callback store new values and then call loadReport.
 */
package reports.expense.summary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.marutigpsindia.marutigpstrack.R
import app.binding.FragmentMasterReportMainBinding
import app.filter.FilterDialog
import app.list.BaseBindingFragment
import app.reminder.CustomizedReportViewModel
import viewmodel.ExpenseSummaryViewModel
import java.util.Calendar
import network.Resource
import welratec.trakzee.extra.AttachmentHolder
import welratec.trakzee.models.ExpenseSubtypeSummaryItem
import welratec.trakzee.models.Header
import welratec.trakzee.reports.subtype.CategoryWiseExpenseDetailActivity
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import export.ExcelExporter
import export.PdfExporter
import errors.ErrorHandler
import table.ReportTableAdapter
import util.DateFormatter
import utils.Flags

/**
 * CategoryWiseExpenseFragment
 *
 * Responsibilities:
 * --- ---------------
 * 1. Observe ExpenseSummaryViewModel
 * 2. Display category wise expense summary in table format
 * 3. Handle filter and date selection
 * 4. Export Excel / PDF
 * 5. Open detail screen on row click
 */
class CategoryWiseExpenseFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(
        FragmentMasterReportMainBinding::inflate
    ), FilterDialog.Listener {

    /* ----------------------------------------------------
     * State & dependencies
     * ---------------------------------------------------- */

    private var filterDialog: FilterDialog? = null
    /**
     * Assigned only in onCreateOptionsMenu, so it must not be read before the options menu has
     * been built.
     */
    private lateinit var searchView: MySearchView
    private lateinit var viewModel: ExpenseSummaryViewModel
    private lateinit var customizedReportViewModel: CustomizedReportViewModel
    /**
     * Stays null until the first header result reaches populateTable, and is replaced each time
     * headers arrive; every call goes through ?. so it does nothing while null.
     */
    private var adapter: ReportTableAdapter<ExpenseSubtypeSummaryItem>? = null

    /**
     * All filter ids default to "0". vehicleIds is passed on as text, but the other three are
     * parsed with toInt in loadReport, so they must hold integer strings.
     */
    private var vehicleIds = "0"
    private var expenseCategoryId = "0"
    private var expenseTypeId = "0"
    private var subTypeId = "0"
    /**
     * Date preset index exchanged with the date screen; 1 is also the fallback when the result
     * carries no "datePosition" extra.
     */
    private var datePosition = 1

    /* ----------------------------------------------------
     * Activity result launcher (Date filter)
     * ---------------------------------------------------- */

    private val filterLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Registered as a field initializer because registerForActivityResult must be called
            // before the fragment reaches the started state; the result is handed straight to
            // onDateFilterResult.
            onDateFilterResult(it)
        }

    /* ----------------------------------------------------
     * Initialization
     * ---------------------------------------------------- */

    override fun getScreenName(): String =
        "category_wise_expense_summary"

    /**
     * Sets the title, obtains the shared summary view model, then wires views and observers; the
     * summary view model must exist before setupViews observes it.
     */
    override fun onViewReady(view: View, savedInstanceState: Bundle?) {

        setToolbarTitle(
            requireActivity().getString(R.string.category_wise_expense_summary)
        )

        // Scoped to the activity, so any fragment of the same activity asking with this owner
        // receives the same instance and its last summary.
        viewModel = ViewModelProvider(requireActivity())
            .get(ExpenseSummaryViewModel::class.java)

        setupViews()
    }

    /* ----------------------------------------------------
     * Views & Observers
     * ---------------------------------------------------- */

    private fun setupViews() {

        binding.tvDateRange.text =
            getDateRangeText(datePosition, fromCalendar, toCalendar)

        filterDialog = FilterDialog(requireActivity(), this)

        // Scoped to this fragment, unlike the summary view model, so its header state lives only
        // as long as the fragment does.
        customizedReportViewModel =
            ViewModelProvider(this)[CustomizedReportViewModel::class.java]

        // The "3213" string is also passed to setupMenu and openSchedule, so all three must be
        // kept in step.
        customizedReportViewModel
            .setReportInfo("3213", "Overview")

        // The spinner stays up until either observer below delivers a result and calls
        // hideLoading.
        showLoading()

        viewModel.summaryData.observe(viewLifecycleOwner, ::onSummaryData)

        observeFilter()

        adapter?.setItemClickListener(DefaultSortListener())
        adapter?.setOnHeaderClickListener { index, _, _ ->
            adapter?.sortByColumn(index, ExpenseSubtypeIndexComparator(index))
        }
        adapter?.setOnItemClickListener { _, item ->
            AttachmentHolder.setAttachmentId(item?.expenseCategoryId!!)
            startActivity(
                Intent(activity, CategoryWiseExpenseDetailActivity::class.java)
                    .putExtra("from", fromCalendar.time.time)
                    .putExtra("to", toCalendar.time.time)
                    .putExtra("vehicle_id", vehicleIds)
                    .putExtra("serialObject", item)
            )
        }


        // Tapping the date panel opens the date screen through filterLauncher rather than a dialog
        // in this fragment.
        binding.panelDateFilter.setOnClickListener(::onDateFilterClick)
    }

    /* ----------------------------------------------------
     * Observers
     * ---------------------------------------------------- */

    private fun onSummaryData(
        result: Resource<ArrayList<ExpenseSubtypeSummaryItem>>
    ) {
        handleSummaryResult(result)
    }

    /* ----------------------------------------------------
     * Listeners
     * ---------------------------------------------------- */

    private fun onDateFilterClick(view: View) {
        // The current range (epoch millis) and preset go out so the date screen opens on the
        // selection already in use.
        filterLauncher.launch(
            Intent(requireActivity(), ReportDateDialogFilter::class.java)
                .putExtra("from", fromCalendar.time.time)
                .putExtra("to", toCalendar.time.time)
                .putExtra("datePosition", datePosition)
        )
    }

    /* ----------------------------------------------------
     * Filter callback
     * ---------------------------------------------------- */

    override fun onFilterApplied(
        companyIds: String,
        branchIds: String,
        vehicleIds: String,
        expenseCategoryID: String,
        expenseTypeID: String,
        subTypeId: String
    ) {

        // Only the vehicle, category, type and sub-type ids are kept; companyIds and branchIds are
        // received but not stored.
        this.vehicleIds = vehicleIds
        this.expenseCategoryId = expenseCategoryID
        this.expenseTypeId = expenseTypeID
        this.subTypeId = subTypeId

        requireActivity().invalidateOptionsMenu()
        // The menu is rebuilt first, then fresh rows are requested with the newly stored ids.
        loadReport()

        logEvent("report_filter", getScreenName())
    }

    /* ----------------------------------------------------
     * Helpers
     * ---------------------------------------------------- */

    private fun loadReport() {
        // When offline, the existing rows are left in place and no spinner is shown; only the
        // dialog appears.
        if (isNetworkAvailable()) {
            adapter?.clearItems()
            // Ids are converted here, for example expenseCategoryId "0" becomes 0, and the
            // calendars are sent as epoch millis.
            viewModel.loadSummary(
                vehicleIds,
                expenseCategoryId.toInt(),
                expenseTypeId.toInt(),
                subTypeId.toInt(),
                fromCalendar.timeInMillis,
                toCalendar.timeInMillis
            )
            showLoading()
        } else {
            showNoInternetDialog()
        }
    }

    /* ----------------------------------------------------
     * Activity results
     * ---------------------------------------------------- */

    private fun onDateFilterResult(result: ActivityResult) {

        // A cancelled or empty result leaves the range, preset and table untouched.
        if (result.resultCode != Activity.RESULT_OK) return
        val data = result.data ?: return

        // A missing extra falls back to the current time, so a result without "from" and "to"
        // yields a zero-length range at now.
        fromCalendar.timeInMillis =
            data.getLongExtra("from", Calendar.getInstance().timeInMillis)

        toCalendar.timeInMillis =
            data.getLongExtra("to", Calendar.getInstance().timeInMillis)

        datePosition =
            data.getIntExtra("datePosition", 1)

        // The menu is rebuilt, the range label is refreshed and then the report is reloaded for
        // the new dates.
        requireActivity().invalidateOptionsMenu()

        binding.tvDateRange.text =
            getDateRangeText(datePosition, fromCalendar, toCalendar)

        loadReport()
    }

    /* ----------------------------------------------------
     * Summary result
     * ---------------------------------------------------- */

    private fun handleSummaryResult(
        result: Resource<ArrayList<ExpenseSubtypeSummaryItem>>
    ) {
        // Whatever the outcome, the spinner is hidden first.
        hideLoading()
        // On Failure the previous rows stay and only a toast is shown; because of the string
        // template, a null errorMessage would appear as "null".
        when (result) {
            is Resource.Success -> adapter?.setItems(result.data)
            is Resource.Failure ->
                Toast.makeText(
                    requireActivity(),
                    "${result.errorMessage}",
                    Toast.LENGTH_LONG
                ).show()
        }
    }

    /* ----------------------------------------------------
     * FILTER DATA → UI MAPPING
     * ---------------------------------------------------- */

    private fun observeFilter() {
        customizedReportViewModel
            .reportState
            .observe(viewLifecycleOwner) { result ->
                onFilterResult(result)
            }
    }

    private fun onFilterResult(result: Resource<*>) {

        // Success builds the table, requests the rows and then opens the filter dialog, so the
        // user can choose filters as soon as the columns exist.
        hideLoading()

        when (result) {

            is Resource.Success<*> -> {
                // The adapter must exist before loadReport, otherwise the summary rows would
                // arrive while adapter is null and be dropped by setItems.
                populateTable(result.data as ArrayList<Header>)
                loadReport()
                filterDialog?.show()
            }

            is Resource.Failure -> {
                ErrorHandler.handle(result, requireActivity())
            }

        }
    }

    /**
     * Keeps only headers with showable set and orders them by index. For example, headers at index
     * 2 (shown), 0 (hidden) and 1 (shown) give columns in the order 1, 2.
     */
    private fun populateTable(
        headers: ArrayList<Header>
    ) {

        // Filter showable headers
        val visibleHeaders =
            headers.filter { it.showable }

        // Sort by index
        val sortedHeaders =
            visibleHeaders.sortedWith(
                HeaderIndexComparator()
            )

        adapter = ReportTableAdapter(
            binding.panelTableView.fixTableLayout,
            ExpenseSubtypeSummaryItem.getTitleItems(
                requireActivity(),
                sortedHeaders
            ),
            ArrayList(),
            requireActivity().getString(R.string.company)
        )

        // Rebuilding the menu makes onCreateOptionsMenu hand this new adapter to the search view,
        // which would otherwise keep the old one or none.
        requireActivity().invalidateOptionsMenu()

        setupTableAdapter()
    }

    /* ----------------------------------------------------
     * TABLE ACTION BINDINGS
     * ---------------------------------------------------- */

    private fun setupTableAdapter() {
        // Listeners must be bound again because populateTable creates a new adapter each time.
        bindSortListener()
        bindHeaderSort()
        bindItemClicks()
    }

    private fun bindItemClicks() {
        // Stores the row's category id in AttachmentHolder, then opens the detail screen with the
        // current range in millis, the vehicle ids and the row itself.
        adapter?.setOnItemClickListener { _, item ->
            AttachmentHolder.setAttachmentId(item?.expenseCategoryId!!)
            startActivity(
                Intent(activity, CategoryWiseExpenseDetailActivity::class.java)
                    .putExtra("from", fromCalendar.time.time)
                    .putExtra("to", toCalendar.time.time)
                    .putExtra("vehicle_id", vehicleIds)
                    .putExtra("serialObject", item)
            )
        }
    }

    private fun bindSortListener() {
        // Installs a listener class that declares no members of its own.
        adapter?.setItemClickListener(EmptySortListener())
    }

    private fun bindHeaderSort() {
        // Sorts by the clicked column's title key rather than by its position, so it still works
        // when hidden headers shift the columns.
        adapter?.setOnHeaderClickListener { index, _, _ ->
            adapter?.sortByColumn(index, SortKeyComparator(adapter!!.titles[index].key))
        }
    }

    /* ----------------------------------------------------
     * Menu & Cleanup
     * ---------------------------------------------------- */

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Search is tied to whatever adapter exists when the menu is built; if the adapter is
        // null, the search view is given null.
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_filter, menu)
        setupMenu(menu, "3213")
        searchView = menu.findItem(R.id.menu_search)
            ?.actionView as MySearchView
        searchView.setAdapter(adapter)
    }

    override fun onDestroy() {
        // The launcher is unregistered before the base class tears down the fragment.
        filterLauncher.unregister()
        super.onDestroy()
    }

    /* ----------------------------------------------------
     * Menu actions
     * ---------------------------------------------------- */

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Builds the export subtitle from the localized "duration", "from" and "to" strings, for
        // example "Duration: From 01-03-2024 To 31-03-2024".
        val filterText =
            "${requireActivity().getString(R.string.duration)}: " +
                    "${requireActivity().getString(R.string.from)} " +
                    "${DateFormatter.format("dd-MM-yyyy", fromCalendar.time)} " +
                    "${requireActivity().getString(R.string.to)} " +
                    DateFormatter.format("dd-MM-yyyy", toCalendar.time)

        when (item.itemId) {

            // Exports use the full getAlTitleItem columns, not the filtered header set, together
            // with the adapter's current rows, which may be null.
            R.id.menu_excel -> ExcelExporter(requireActivity())
                .export(
                    requireActivity().getString(R.string.category_wise_expense_summary),
                    filterText,
                    "category_wise_expense_summary",
                    ExpenseSubtypeSummaryItem.getAlTitleItem(),
                    adapter?.items
                )

            R.id.menu_filter -> {
                Flags.hideKeyboard(requireActivity(), binding.root)
                filterDialog?.show()
            }

            R.id.menu_pdf -> PdfExporter(requireActivity())
                .export(
                    requireActivity().getString(R.string.category_wise_expense_summary),
                    filterText,
                    "category_wise_expense_summary",
                    ExpenseSubtypeSummaryItem.getAlTitleItem(),
                    adapter?.items
                )

            // Schedules this report with the stored vehicle ids and logs the event.
            R.id.menu_schedule -> {
                openSchedule("3213", vehicleIds, true)
                logEvent("report_schedule", getScreenName())
            }
        }
        // The base class result is returned, so the items handled above are not reported as
        // consumed here.
        return super.onOptionsItemSelected(item)
    }

    /* ----------------------------------------------------
     * Comparators
     * ---------------------------------------------------- */

    private class HeaderIndexComparator : Comparator<Header> {
        /**
         * Orders headers by ascending index, which sets the column order in populateTable.
         */
        override fun compare(o1: Header, o2: Header): Int =
            compareValues(o1.index, o2.index)
    }

    private class SortKeyComparator(
        private val key: String
    ) : Comparator<ExpenseSubtypeSummaryItem> {

        /**
         * Compares by the named column. total_expense is parsed as a double, and compareValues
         * puts null first, so "abc" sorts before "12.5". An unknown key returns 0 for every pair.
         */
        override fun compare(
            o1: ExpenseSubtypeSummaryItem,
            o2: ExpenseSubtypeSummaryItem
        ): Int = when (key) {
            "sub_type" -> o1.subType.compareTo(o2.subType)
            "expense_category" -> o1.expenseCategory.compareTo(o2.expenseCategory)
            "branch" -> o1.branch.compareTo(o2.branch)
            "company" -> o1.company.compareTo(o2.company)
            "total_expense" -> compareValues(
                o1.totalExpense.toString().toDoubleOrNull(),
                o2.totalExpense.toString().toDoubleOrNull()
            )

            "expense_type" -> o1.expenseType.compareTo(o2.expenseType)
            else -> 0
        }
    }

    private class ExpenseSubtypeIndexComparator(
        private val index: Int
    ) : Comparator<ExpenseSubtypeSummaryItem> {
        override fun compare(
            o1: ExpenseSubtypeSummaryItem,
            o2: ExpenseSubtypeSummaryItem
        ): Int {
            // Compares by fixed column position: 0 category, 1 type, 2 sub-type, 3 total. Any
            // other index returns 0 for every pair.
            return when (index) {
                0 -> o1.expenseCategory.compareTo(o2.expenseCategory)
                1 -> o1.expenseType.compareTo(o2.expenseType)
                2 -> o1.subType.compareTo(o2.subType)
                3 -> compareValues(o1.totalExpense.toDoubleOrNull(), o2.totalExpense.toDoubleOrNull())
                else -> 0
            }
        }
    }

    /**
     * Both listener classes declare no members and only implement the adapter's ItemClickListener
     * type.
     */
    private class DefaultSortListener :
        ReportTableAdapter.ItemClickListener<ExpenseSubtypeSummaryItem>

    private class EmptySortListener :
        ReportTableAdapter.ItemClickListener<ExpenseSubtypeSummaryItem>
}

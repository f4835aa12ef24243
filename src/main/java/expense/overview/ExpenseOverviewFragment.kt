/*
 * Shows a table of expense records for a date range and a company, branch and vehicle selection,
 * and reloads it whenever that selection changes. onViewReady builds the table adapter and filter
 * dialog, observes the view model's state and sends the first request. submitExpenseRequest packs
 * the current ids and calendar range into an AddExpenseItem and passes it to the view model, and
 * handleState fills the table from the observed state. The date picker, the filter dialog and the
 * detail screen all lead back to submitExpenseRequest, so each change clears the table and fetches
 * again.
 */
package expense.overview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.marutigpsindia.marutigpstrack.R
import app.list.BaseBindingFragment
import config.AppConfig
import errors.ErrorHandler
import app.filter.FilterDialog
import ui.adapters.ExpenseOverviewTable
import network.Resource
import table.ReportTableAdapter
import app.reminder.FilterViewModel
import app.binding.FragmentMasterReportMainBinding
import welratec.trakzee.main.expense.ExpenseDetailActivity
import welratec.trakzee.models.AddExpenseItem
import welratec.trakzee.models.ExpenseOverViewItem
import welratec.trakzee.widget.MySearchView
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import java.util.Calendar

class ExpenseOverviewFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate),
    FilterDialog.FilterListener,
    ExpenseOverviewTable.ExpenseClickListener {
    private lateinit var mExpenseDetailModel: ExpenseDetailViewModel
    lateinit var adapter: ExpenseOverviewTable
    private lateinit var filterDialog: FilterDialog
    /**
     * The three id fields start as "0" and are replaced only by onFilterApplied; each request
     * sends whatever they hold at that moment.
     */
    private var companyId: String = "0"
    private var branchId: String = "0"
    private var objectId: String = "0"
    /**
     * Assigned only in handleState on success, just before rows are set, so any row a user can
     * click was loaded after this had a value.
     */
    private lateinit var dateFormat: String

    override fun getScreenName(): String = "expense_overview"
    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setToolbarTitle(getString(R.string.expense))
        binding.tvDateRange.text =
            getDateRangeText(datePosition, fromCalendar, toCalendar)
        mExpenseDetailModel = ViewModelProvider(this).get(ExpenseDetailViewModel::class.java)
        adapter = ExpenseOverviewTable(
            binding.panelTableView.fixTableLayout,
            ExpenseOverViewItem.Expense.getTitleItems(requireActivity()), arrayListOf(),
            requireActivity().getString(R.string.vehicle), this@ExpenseOverviewFragment
        )
        ViewModelProvider(this).get(FilterViewModel::class.java).loadFilters()
        filterDialog = FilterDialog(requireActivity(), this@ExpenseOverviewFragment)
        binding.panelDateFilter.setOnClickListener { onDateFilterClick(it) }
        // A row click opens the detail screen with the row and the stored date format; it goes
        // through startForResult, so a RESULT_OK from that screen reloads the table.
        adapter.setOnItemClickListener { position, item ->
            startForResult.launch(
                Intent(
                    requireActivity(),
                    ExpenseDetailActivity::class.java
                ).putExtra("dataItem", item).putExtra("dateFormat", dateFormat)
            )
        }
        adapter.setOnHeaderClickListener { index, title, header ->

            adapter.sortByColumn(index) { o1, o2 ->
                when (index) {
                    0 -> o1.vehicleName.compareTo(o2.vehicleName)
                    1 -> o1.category.compareTo(o2.category)
                    2 -> o1.type.compareTo(o2.type)
                    3 -> o1.expenseFrom.compareTo(o2.expenseFrom)
                    4 -> o1.expenseTo.compareTo(o2.expenseTo)
                    5 -> o1.expenseAddedBy.compareTo(o2.expenseAddedBy)
                    6 -> o1.amount.compareTo(o2.amount)
                    7 -> o1.referenceNumber.compareTo(o2.referenceNumber)
                    8 -> o1.description.compareTo(o2.description)
                    else -> 0
                }
            }

        }
        // Ties delivery to the view's lifecycle, so updates stop once the view is destroyed.
        mExpenseDetailModel.state.observe(viewLifecycleOwner) {
            handleState(it)
        }
        adapter.setItemClickListener(object : ReportTableAdapter.ItemClickListener<ExpenseOverViewItem.Expense> {})
        // First load, using the default ids and the calendars as they currently stand.
        submitExpenseRequest()
    }

    /**
     * Both launchers are created in property initializers because registerForActivityResult must
     * be called before the fragment is started.
     */
    private val dateFilterLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == Activity.RESULT_OK) {
                val data: Intent? = it.data
                if (data != null) {
                    // Missing extras fall back to the current time and datePosition 1, so a result
                    // without them collapses the range to the present moment.
                    val fromDate =
                        data.getLongExtra("from", Calendar.getInstance().timeInMillis)
                    val toDate =
                        data.getLongExtra("to", Calendar.getInstance().timeInMillis)
                    datePosition = data.getIntExtra("datePosition", 1)
                    fromCalendar.timeInMillis = fromDate
                    toCalendar.timeInMillis = toDate
                    // Rebuilding the options menu re-runs onCreateOptionsMenu, which binds the new
                    // search view to the adapter.
                    requireActivity().invalidateOptionsMenu()
                    binding.tvDateRange.text =
                        getDateRangeText(datePosition, fromCalendar, toCalendar)
                    submitExpenseRequest()
                }

            }

        }
    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == Activity.RESULT_OK) {
                submitExpenseRequest()
            }
        }

    private fun onDateFilterClick(view: View) {
        // Sends the current range and preset position so the picker opens on what is shown; its
        // answer returns through dateFilterLauncher.
        dateFilterLauncher.launch(
            Intent(
                requireActivity(),
                ReportDateDialogFilter::class.java
            )
                .putExtra("from", fromCalendar.time.time)
                .putExtra("to", toCalendar.time.time)
                .putExtra("datePosition", datePosition)
        )
    }
    private var datePosition = 1
    private fun handleState(state: Resource<ExpenseOverViewItem>) {
        // Loading is hidden for every state, including the ones the else branch ignores.
        hideLoading()
        when (state) {
            is Resource.Success -> {
                val data = state.data
                // The same dateFormat string from the response goes to the adapter and to the
                // field that later travels to the detail screen.
                adapter.timeZone = data.dateFormat
                dateFormat = data.dateFormat
                adapter.setItems(data.expense)

            }

            is Resource.Failure -> {
                ErrorHandler.handle(state, requireActivity())
            }

            else -> {}
        }

    }

    private fun submitExpenseRequest() {
        // Clearing first means a failed request leaves the table empty instead of showing rows
        // from the previous selection.
        adapter.clearItems()
        val addExpenseItem = AddExpenseItem()
        addExpenseItem.userId = sessionManager.userId
        addExpenseItem.companyId = companyId
        addExpenseItem.branchId = branchId
        addExpenseItem.objectId = objectId
        addExpenseItem.fromDate = fromCalendar.timeInMillis
        addExpenseItem.toDate = toCalendar.timeInMillis
        addExpenseItem.projectId = sessionManager.projectId
        mExpenseDetailModel.saveExpense(requireActivity(), 3, addExpenseItem)
        // Redraws the layout so the cleared table is shown until new rows arrive.
        binding.panelTableView.fixTableLayout.refresh()
    }

    override fun onExpenseClicked(item: ExpenseOverViewItem.Expense) {
        // Unlike a row click, this callback opens the item's attachment instead of the detail
        // screen.
        AppConfig.Flags.openAttachment(requireActivity(), item.attachment)
    }

    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        // vehicleIds is stored as objectId, the field the request sends.
        objectId = vehicleIds
        companyId = companyIds
        branchId = branchIds
        requireActivity().invalidateOptionsMenu()
        submitExpenseRequest()

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_fliter_and_plus, menu)
        // The cast throws if the search item's action view is not a MySearchView; the view is then
        // given the table adapter.
        val searchView = menu.findItem(R.id.menu_search).actionView as MySearchView
        searchView.setAdapter(adapter)
    }

    override fun onDestroy() {
        // After this, neither launcher callback can run.
        dateFilterLauncher.unregister()
        startForResult.unregister()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Add opens the detail screen with no extras, unlike a row click, and a RESULT_OK from
            // it also reloads the list.
            R.id.menu_add -> startForResult.launch(
                Intent(
                    requireActivity(),
                    ExpenseDetailActivity::class.java
                )
            )

            R.id.menu_filter -> filterDialog.show()


        }
        // The superclass result is returned for every item, whether or not it was handled above.
        return super.onOptionsItemSelected(item)
    }

    companion object

}

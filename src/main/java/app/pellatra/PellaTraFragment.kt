/*
 * A payment report screen built on BaseReportFragment, which supplies the report id, title items,
 * table and card adapters and the filter dialog, while this class decides when and how data is
 * loaded. The filter values go from onFilterApplied, or from the session when auto-load is on,
 * into fields that refreshData passes to the view model's loadPellaTra along with the from/to
 * calendars. observeResults then pushes each Success result into both adapters and sends each
 * Failure to ErrorHandler. Card actions come back through the PellaTraListener methods, where
 * onShowObjects opens a dialog listing the item's objects.
 */
package app.pellatra

import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import errors.ErrorHandler
import app.filter.FilterDialog2
import app.list.BaseActivity
import network.Resource
import app.reports.BaseReportFragment
import titles.TitleItem
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import ui.adapters.PaymentHistoryAdapter
import ui.adapters.PaymentHistoryAdapter2
import ui.adapters.ReceiverListAdapter
import welratec.trakzee.models.Header
import welratec.trakzee.models.PaymentHistoryItem

class PellaTraFragment : BaseReportFragment<PaymentHistoryItem>(),
    FilterDialog2.OnFilterApplyListener, PellaTraListener {

    private var invoiceForIds = ""
    private var adminId = "0"
    private var resellerId = "0"
    private var companyId = "0"


    /**
     * Shows the item's objectList in a RecyclerView inside a dialog. It does nothing when the list
     * is empty, so an empty dialog never opens.
     */
    private fun showObjectList(item: PaymentHistoryItem) {
        if (item.objectList.size > 0) {
            val dialogBuilder = AlertDialog.Builder(requireActivity(), R.style.MyDialogStyle)
            val dialogView =
                LayoutInflater.from(requireActivity())
                    .inflate(R.layout.lay_missing_contact_list, null)
            dialogBuilder.setView(dialogView)
            dialogBuilder.setTitle(getString(R.string.vehicle))
            // Because the dialog can't be cancelled, back presses and outside touches don't close
            // it; the OK button below is the only way out.
            dialogBuilder.setCancelable(false)

            val rvMissingContactList = dialogView.findViewById<RecyclerView>(R.id.rvMissingContactList)
            val adapter = ReceiverListAdapter()
            rvMissingContactList.layoutManager = LinearLayoutManager(requireActivity())
            rvMissingContactList.adapter = adapter
            adapter.setReceivers(item.objectList)

            dialogBuilder.setPositiveButton(getString(R.string.ok)) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            val alertDialog = dialogBuilder.create()
            alertDialog.show()
        }
    }

    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> {
        return PaymentHistoryItem.getTitleItems(requireActivity(), headers)
    }

    override fun getScreenName(): String {
        return "payment_overview"
    }

    override fun getTableConfig(): String {
        return getString(R.string.entity_name)
    }

    override fun getReportId(): String {
        // Report id string, the same value that getModuleCode returns.
        return "2818"
    }

    override fun createCardAdapter(): PaymentHistoryAdapter2 {
        // The adapter gets this fragment, which implements PellaTraListener, so card actions reach
        // onItemClick and onShowObjects.
        return PaymentHistoryAdapter2(requireActivity(), this)
    }

    override fun createFilterDialog(): FilterDialog2 {
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        return FilterDialog2(requireActivity() as BaseActivity<*>, this, 0)
    }

    override fun createTableAdapter(
        fixTableLayout: FixTableLayout,
        titleItems: ArrayList<TitleItem>,
        bottomTextItems: ArrayList<TitleItem>,
        cornerText: String,
    ): PaymentHistoryAdapter {
        return PaymentHistoryAdapter(fixTableLayout, titleItems, bottomTextItems, cornerText, this)
    }

    override fun onFilterApplied(
        invoiceForIds: String,
        mAdmin: String,
        mReseller: String,
        mCompany: String
    ) {
        // Stored in fields because refreshData reads them on every later load, so a filter stays
        // in force until the next one is applied.
        this.invoiceForIds = invoiceForIds
        adminId = mAdmin
        resellerId = mReseller
        companyId = mCompany

        // Rebuilding the menu makes onCreateOptionsMenu run again and reflect the new filter
        // state.
        requireActivity().invalidateOptionsMenu()
        titleName = "Filter"

        // Load data after filter is applied
        refreshData()

        logEvent("report_filter", getScreenName())
    }

    /**
     * Loads data based on current filter settings
     */
    override fun refreshData() {
        // The base refresh runs first. The request then carries the current filter ids and both
        // calendar bounds as epoch milliseconds.
        super.refreshData()

        // Use the view model to fetch data
        mBaseReportViewModel.loadPellaTra(
            invoiceForIds,
            adminId,
            resellerId,
            companyId,
            fromCalendar.timeInMillis,
            toCalendar.timeInMillis
        )

        // Reset both adapters
        tableAdapter?.clearItems()
        // Both views are emptied right after the request starts, so old rows don't stay visible;
        // new rows arrive only through the observer in observeResults.
        cardAdapter?.clearItems()
    }


    fun observeResults() {
        // Observers are removed before a new one is added, so calling this from each
        // refreshAdapters keeps a single observer and a result isn't applied twice.
        mBaseReportViewModel.pellaTraResult.removeObservers(viewLifecycleOwner)
        mBaseReportViewModel
            .pellaTraResult
            .observe(viewLifecycleOwner) { response ->
                updateLoading(false)
                when (response) {
                    is Resource.Success -> {
                        // The stale search query is cleared so it doesn't seem to apply to the new
                        // rows.
                        sessionManager.searchText = ""
                        tableAdapter?.setItems(response.data)
                        cardAdapter?.setItems(response.data)
                    }

                    is Resource.Failure -> {
                        ErrorHandler.handle(response, requireActivity())
                    }

                    else -> {

                    }
                }
            }
    }

    override fun onItemClick(model: PaymentHistoryItem) {
        // No action on item click
    }

    override fun onShowObjects(model: PaymentHistoryItem) {
        showObjectList(model)
    }

    override fun refreshAdapters() {
        // With auto-load on, the invoice ids come from the session, the filter menu item is hidden
        // and data loads at once. Otherwise the filter dialog opens, and loading waits for
        // onFilterApplied.
        if (getUserSettings().isAutoLoadReport) {
            invoiceForIds = sessionManager.invoiceForIds
            // hide the filter menu item
            menuFilter?.isVisible = false
            refreshData()

        } else {
            filterDialog?.show()
        }


        observeResults()

        // Every title cell's text is recoloured with the theme font colour.
        tableAdapter?.setTitleViewBinder { _, textView, _, _ ->
            textView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorThemeFont
                )
            )

        }
    }

    override fun getShimmerRange(): Pair<Int, Int> {
        return Pair(
            R.layout.lay_payment_overview_shimmer_item,
            5
        )

    }

    fun getModuleCode(): String {
        return "2818"
    }


    override fun getReportParams(): String {
        return "Overview"
    }

    /**
     * The screen title and report title both use the same payment string.
     */
    override val screenTitle: String get() {
        return getString(R.string.payment)
    }

    override fun getReportTitle(): String {
        return getString(R.string.payment)
    }


    /** Beside the report's menu: a new payment, on the payment screen. */
    override fun onCreateOptionsMenu(menu: android.view.Menu, inflater: android.view.MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(0, R.id.menu_add, 0, R.string.add_payment).setOnMenuItemClickListener {
            startActivity(android.content.Intent(requireContext(), welratec.trakzee.main.payment.PaymentActivity::class.java))
            // Returning true marks the click as handled once PaymentActivity has started.
            true
        }
    }
}

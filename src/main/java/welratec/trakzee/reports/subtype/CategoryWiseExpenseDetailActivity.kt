/*
 * Shows the expense entries behind one summary row. onCreate titles the toolbar with the row's
 * category, type and subtype and subtitles it with the total. It builds a table adapter whose
 * callback opens an entry's bill attachment. It then requests the entries for the row's ids, the
 * vehicle ids and the period, and fills the table.
 */
package welratec.trakzee.reports.subtype

import android.os.Bundle
import app.binding.ActivityMasterReportDetailSummaryBinding
import app.list.BaseActivity
import config.AppConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import app.api.ApiResponse
import ui.adapters.ExpenseSubtypeSummaryAdapter
import util.DateFormatter
import welratec.trakzee.models.ExpenseSubTypeSummaryDetail.ExpenseSubtypeSummaryDetailItem
import welratec.trakzee.models.ExpenseSubtypeSummaryItem
import java.util.Date

/**
 * The expenses behind a row of the category-wise expense summary ("serialObject"), of the
 * summary's vehicles ("vehicle_id") in its period ("from", "to"); a bill opens from its icon.
 */
class CategoryWiseExpenseDetailActivity :
    BaseActivity<ActivityMasterReportDetailSummaryBinding>(ActivityMasterReportDetailSummaryBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        val row = intent.getSerializableExtra("serialObject") as ExpenseSubtypeSummaryItem
        // Empty parts are dropped, so category "Fuel", an empty type and subtype "Diesel" give
        // "Fuel / Diesel".
        setToolbarTitle(listOf(row.expenseCategory, row.expenseType, row.subType).filter { it.isNotEmpty() }.joinToString(" / "))
        supportActionBar?.subtitle = row.totalExpense
        val adapter = ExpenseSubtypeSummaryAdapter(
            binding.panelTableView.fixTableLayout, ExpenseSubtypeSummaryDetailItem.getTitleItems(this), ArrayList(), "",
        ) { AppConfig.Flags.openAttachment(this, it.billAttachement) }
        showLoading()
        // A null expenseCategoryId is sent as an empty string; the type and subtype ids go as they
        // are.
        apiService.getCategoryWiseExpenseDetail(
            sessionManager.userId, intent.getStringExtra("vehicle_id").orEmpty(), row.expenseCategoryId.orEmpty(),
            row.expenseTypeId, row.subTypeId, date(intent.getLongExtra("from", 0)), date(intent.getLongExtra("to", 0)),
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<ExpenseSubtypeSummaryDetailItem>>>(this) {
                override fun onSuccess(response: ApiResponse<ArrayList<ExpenseSubtypeSummaryDetailItem>>) {
                    // Null data fills an empty table.
                    adapter.setItems(response.data ?: ArrayList())
                }
            })
    }

    /**
     * Dates go to the server as text, with the day first and a 24-hour time with seconds.
     */
    private fun date(millis: Long) = DateFormatter.format("dd-MM-yyyy HH:mm:ss", Date(millis))
}

package viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import network.Resource
import util.DateFormatter
import welratec.trakzee.models.ExpenseSubtypeSummaryItem
import java.util.Date

/** The category-wise expense summary: the totals by category, type and sub-type of the chosen vehicles. */
class ExpenseSummaryViewModel : BaseViewModel() {

    val summaryData = MutableLiveData<Resource<ArrayList<ExpenseSubtypeSummaryItem>>>()

    /** Ids "0" (or vehicles "0") choose all. */
    fun loadSummary(vehicleIds: String, categoryId: Int, typeId: Int, subTypeId: Int, from: Long, to: Long) = request(
        api.getCategoryWiseExpenseSummary(
            sessionManager.userId, vehicleIds, categoryId, typeId, subTypeId,
            DateFormatter.format("dd-MM-yyyy HH:mm:ss", Date(from)), DateFormatter.format("dd-MM-yyyy HH:mm:ss", Date(to)),
        ), summaryData::setValue
    ) { summaryData.value = Resource.Success(it.data ?: ArrayList()) }
}

package expense.overview

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import network.Resource
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import welratec.trakzee.models.AddExpenseItem
import welratec.trakzee.models.DefaultItem
import welratec.trakzee.models.ExpenseCategoryTypeItem
import welratec.trakzee.models.ExpenseOverViewItem
import java.io.File

/**
 * The expenses of the user's vehicles: their list, the lists an expense is entered from (company,
 * branch, vehicle, category and type), and its writes.
 */
class ExpenseDetailViewModel : BaseViewModel() {

    /** The expenses that the last list request (mode 3) chose. */
    val state = MutableLiveData<Resource<ExpenseOverViewItem>>()
    val companyResult = MutableLiveData<Resource<ArrayList<DefaultItem>>>()
    val branchResult = MutableLiveData<Resource<ArrayList<DefaultItem>>>()
    val objectResult = MutableLiveData<Resource<ArrayList<DefaultItem>>>()
    val categoryResult = MutableLiveData<Resource<ArrayList<ExpenseCategoryTypeItem>>>()
    val saveResult = MutableLiveData<Resource<ExpenseOverViewItem>>()
    /** What the last write did: 0 added, 1 updated, 2 deleted. */
    val saveMessage = MutableLiveData<Int?>()

    /** Starts the form afresh: the user's companies load. */
    fun clear() = list(api.getExpenseCompanies(sessionManager.userId), companyResult)

    fun fetchBranches(companyId: String) = list(api.getExpenseBranches(sessionManager.userId, companyId), branchResult)

    /** The company's vehicles (of all its branches) and its expense categories. */
    fun fetchObjects(companyId: Int) {
        fetchObjectsByBranch(companyId.toString(), "0")
        request(api.getExpenseCategoryTypes(sessionManager.userId, companyId.toString()), categoryResult::setValue) {
            categoryResult.value = Resource.Success(it.data ?: ArrayList())
        }
    }

    fun fetchObjectsByBranch(companyId: String, branchId: String) =
        list(api.getExpenseObjects(sessionManager.userId, companyId, branchId), objectResult)

    /**
     * Mode 3 lists the expenses the item's filter chooses (into [state]); 0 adds, 1 edits and 2
     * deletes the item's expense, with its bill file when one was picked.
     */
    fun saveExpense(activity: Activity, mode: Int, item: AddExpenseItem) {
        val text = "text/plain".toMediaTypeOrNull()
        val fields = mapOf(
            "mode" to mode, "user_id" to item.userId.ifEmpty { sessionManager.userId }, "project_id" to item.projectId,
            "expense_id" to item.expenseId, "company_id" to item.companyId, "branch_id" to item.branchId,
            "object_id" to item.objectId, "category_id" to item.categoryId, "type_id" to item.typeId,
            "sub_type_id" to item.subTypeId, "sub_type_name" to item.subTypeName, "from_date" to item.fromDate,
            "to_date" to item.toDate, "amount" to item.amount, "filled_liter" to item.filledLiter,
            "odometer" to item.odometer, "work_hour" to item.workHour, "reference_number" to item.referenceNumber,
            "description" to item.description, "bill_name" to item.fileName,
        ).mapValues { it.value.toString().toRequestBody(text) }
        val bill = if (item.image && item.fileAbsolutePath.isNotEmpty()) MultipartBody.Part.createFormData(
            "bill", item.fileName, File(item.fileAbsolutePath).asRequestBody("application/octet-stream".toMediaTypeOrNull())
        ) else null
        val result = if (mode == 3) state else saveResult
        request(api.addExpense(fields, bill), result::setValue) {
            result.value = Resource.Success(it.data ?: ExpenseOverViewItem())
            if (mode != 3) saveMessage.value = mode
        }
    }

    private fun list(call: io.reactivex.Observable<app.api.ApiResponse<ArrayList<DefaultItem>>>, into: MutableLiveData<Resource<ArrayList<DefaultItem>>>) =
        request(call, into::setValue) { into.value = Resource.Success(it.data ?: ArrayList()) }
}

/*
 * Describes one row of the category-wise expense summary as Gson reads it, together with the
 * columns of its table. Both column builders in the companion read the same COLUMNS list, so the
 * table on screen and the exports share keys, order and labels. The first builder takes the
 * server's headers; the second returns all six columns and needs no activity, since it reads
 * labels through VTSApplication.instance.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import welratec.trakzee.extra.VTSApplication

/** The total of the expenses of one category, type and sub-type, by company and branch. */
data class ExpenseSubtypeSummaryItem(
    @SerializedName("company") val company: String = "",
    @SerializedName("branch") val branch: String = "",
    @SerializedName("expense_category") val expenseCategory: String = "",
    @SerializedName("expense_type") val expenseType: String = "",
    @SerializedName("sub_type") val subType: String = "",
    @SerializedName("total_expense") val totalExpense: String = "",
    @SerializedName("expense_category_id") val expenseCategoryId: String? = null,
    @SerializedName("expense_type_id") val expenseTypeId: Int = 0,
    @SerializedName("sub_type_id") val subTypeId: Int = 0,
) : ReportItem() {
    companion object {
        /**
         * Pairs each column key, spelled as a field's JSON name, with its label resource; the
         * three id fields are not columns.
         */
        private val COLUMNS = listOf(
            "company" to R.string.company, "branch" to R.string.branch,
            "expense_category" to R.string.expense_category, "expense_type" to R.string.expense_type,
            "sub_type" to R.string.expense_sub_type, "total_expense" to R.string.total_expense,
        )

        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> =
            TitleItem.fromHeaders(activity, headers, COLUMNS)

        /** Every column, as the exports print them. */
        @JvmStatic
        fun getAlTitleItem(): ArrayList<TitleItem> =
            COLUMNS.mapTo(ArrayList()) { TitleItem(it.first, VTSApplication.instance.getString(it.second)) }
    }
}

/*
 * Holds one expense report response as Gson reads it: a date pattern and a list of Expense rows,
 * each row a ReportItem whose fields take the JSON names given in @SerializedName. The companion
 * of Expense supplies the table's ten columns. Each column has a key spelled the same as one
 * field's JSON name, and a label read from the activity's string resources. Every constructor
 * parameter has a default, so Kotlin gives both classes a no-argument constructor, and a key
 * absent from the JSON keeps its default, such as "dd-MM-yyyy" for dateFormat.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** The expenses of the chosen vehicles in the period, with the pattern their dates are shown in. */
data class ExpenseOverViewItem(
    @SerializedName("date_format") val dateFormat: String = "dd-MM-yyyy",
    @SerializedName("expense") val expense: ArrayList<Expense> = ArrayList(),
) {
    /** One expense of a vehicle: a single date (variable) or a period (fixed). */
    data class Expense(
        @SerializedName("expense_id") val expenseId: Int = 0,
        @SerializedName("company_id") val companyId: String = "0",
        @SerializedName("branch_id") val branchId: String = "0",
        @SerializedName("vehicle_id") val vehicleId: Int = 0,
        @SerializedName("vehicle_name") val vehicleName: String = "",
        @SerializedName("category_id") val categoryId: Int = 0,
        @SerializedName("category") val category: String = "",
        @SerializedName("type_id") val typeId: Int = 0,
        @SerializedName("type") val type: String = "",
        @SerializedName("expense_sub_type") val expenseSubType: String = "",
        @SerializedName("expense_from") val expenseFrom: Long = 0,
        @SerializedName("expense_to") val expenseTo: Long = 0,
        @SerializedName("expense_added_by") val expenseAddedBy: String = "",
        @SerializedName("amount") val amount: Double = 0.0,
        @SerializedName("reference_number") val referenceNumber: String = "",
        @SerializedName("description") val description: String = "",
        @SerializedName("attachment") val attachment: String = "",
        @SerializedName("odometer") val odometer: Double = 0.0,
        @SerializedName("filled_liter") val filledLiter: Double = 0.0,
        @SerializedName("engine_hour") val engineHour: Double = 0.0,
    ) : ReportItem() {
        companion object {
            /**
             * Lets Java call Expense.getTitleItems(activity) without going through Companion; each
             * call builds a new list in the order shown, with labels in the activity's current
             * locale.
             */
            @JvmStatic
            fun getTitleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
                TitleItem("vehicle_name", activity.getString(R.string.vehicle)),
                TitleItem("category", activity.getString(R.string.expense_category)),
                TitleItem("type", activity.getString(R.string.expense_type)),
                TitleItem("expense_from", activity.getString(R.string.from_date)),
                TitleItem("expense_to", activity.getString(R.string.to_date)),
                TitleItem("expense_added_by", activity.getString(R.string.expense_by)),
                TitleItem("amount", activity.getString(R.string.amount)),
                TitleItem("reference_number", activity.getString(R.string.reference_number)),
                TitleItem("description", activity.getString(R.string.description)),
                TitleItem("attachment", activity.getString(R.string.bill_attachment)),
            )
        }
    }
}

/*
 * Holds one row of the expense detail table. Gson fills its mutable string fields through the
 * no-argument constructor. It is not a data class, so two rows are equal only if they are the same
 * object.
 */
package welratec.trakzee.models

import app.item.ReportItem
import com.google.gson.annotations.SerializedName

/** A row of the expense detail table, with the bill attached to it ("" or "--" none). */
class ExpenseDetail : ReportItem() {
    @SerializedName("bill_attachment") var billAttachment: String = ""
    @SerializedName("expense_category") var expenseCategory: String = ""
    @SerializedName("expense_by") var expenseBy: String = ""
    @SerializedName("reference_no") var referenceNo: String = ""
    @SerializedName("expense_date") var expenseDate: String = ""
    @SerializedName("expense_from") var expenseFrom: String = ""
    @SerializedName("expense_to") var expenseTo: String = ""
    @SerializedName("work_hour") var workHour: String = ""
    /**
     * The odometer and the filled quantity on the next line are strings, so any arithmetic on them
     * needs parsing first.
     */
    @SerializedName("odometer") var odometer: String = ""
    @SerializedName("filled_quantity") var filledQuantity: String = ""
    @SerializedName("currency_unit") var currencyUnit: String = ""
    @SerializedName("per_liter_cost") var perLiterCost: String = ""
}

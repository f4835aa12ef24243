/*
 * Groups under one object the row type of the expense detail table: six text fields read by Gson,
 * and a companion that lists the six matching columns with labels from the activity's resources.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** The expenses behind a row of the category-wise expense summary. */
object ExpenseSubTypeSummaryDetail {
    /**
     * Every field is a String, amount included, so each value is shown as the server formatted it;
     * billAttachement is read from the JSON key bill_attachment.
     */
    data class ExpenseSubtypeSummaryDetailItem(
        @SerializedName("vehicle_name") val vehicleName: String = "",
        @SerializedName("expense_date") val expenseDate: String = "",
        @SerializedName("expense_by") val expenseBy: String = "",
        @SerializedName("reference_no") val referenceNo: String = "",
        @SerializedName("amount") val amount: String = "",
        @SerializedName("bill_attachment") val billAttachement: String = "",
    ) : ReportItem() {
        /**
         * All six fields are columns, in field order, each keyed by its JSON name.
         */
        companion object {
            @JvmStatic
            fun getTitleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
                TitleItem("vehicle_name", activity.getString(R.string.vehicle)),
                TitleItem("expense_date", activity.getString(R.string.expense_date)),
                TitleItem("expense_by", activity.getString(R.string.expense_by)),
                TitleItem("reference_no", activity.getString(R.string.reference_number)),
                TitleItem("amount", activity.getString(R.string.amount)),
                TitleItem("bill_attachment", activity.getString(R.string.bill_attachment)),
            )
        }
    }
}

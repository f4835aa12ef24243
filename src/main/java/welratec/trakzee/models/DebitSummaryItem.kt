/*
 * Holds one day's row of the account's debit summary and lists its five columns.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A day's debit of the account: the balance before, the amount debited, the balance after. */
data class DebitSummaryItem(
    @SerializedName("debit_date") val debitDate: String = "",
    @SerializedName("opening_balance") val openingBalance: Double = 0.0,
    @SerializedName("debit_amount") val debitAmount: Double = 0.0,
    @SerializedName("closing_balance") val closingBalance: Double = 0.0,
    @SerializedName("applications_name") val applicationsName: String = "",
) : ReportItem() {
    companion object {
        /**
         * Uses the Activity only for getString; the columns are fixed and cover every field. The
         * key here is the plural applications_name, while the detail row uses application_name,
         * yet both columns take the same application label.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
            TitleItem("debit_date", activity.getString(R.string.date)),
            TitleItem("opening_balance", activity.getString(R.string.opening_balance)),
            TitleItem("debit_amount", activity.getString(R.string.debit_amount)),
            TitleItem("closing_balance", activity.getString(R.string.closing_balance)),
            TitleItem("applications_name", activity.getString(R.string.application)),
        )
    }
}

/*
 * Holds one application's debit row for the account and lists its seven columns in a fixed order.
 * Unlike most reports here, it takes no header list.
 */
package welratec.trakzee.models

import android.content.Context
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** What an application cost the account in the period, for its active entities. */
data class DebitDetailItem(
    @SerializedName("application_name") val applicationName: String = "",
    @SerializedName("entity_type") val entityType: String = "",
    @SerializedName("active_entity_count") val activeEntityCount: Int = 0,
    @SerializedName("cost") val cost: Double = 0.0,
    @SerializedName("opening_balance") val openingBalance: Double = 0.0,
    @SerializedName("debit_amount") val debitAmount: Double = 0.0,
    @SerializedName("closing_balance") val closingBalance: Double = 0.0,
) : ReportItem() {
    companion object {
        @JvmStatic
        fun getTitleItems(context: Context): ArrayList<TitleItem> = arrayListOf(
            TitleItem("application_name", context.getString(R.string.application)),
            TitleItem("entity_type", context.getString(R.string.entity_type)),
            TitleItem("active_entity_count", context.getString(R.string.active_entity_count)),
            TitleItem("cost", context.getString(R.string.cost)),
            TitleItem("opening_balance", context.getString(R.string.opening_balance)),
            TitleItem("debit_amount", context.getString(R.string.debit_amount)),
            TitleItem("closing_balance", context.getString(R.string.closing_balance)),
        )
    }
}

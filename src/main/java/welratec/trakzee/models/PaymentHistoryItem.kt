/*
 * Holds one row of the payment history report as Gson reads it from JSON, each field matched by
 * its @SerializedName key and left at its default when the key is absent. The companion builds the
 * report's column titles by pairing those same JSON keys with string resources and passing them,
 * with the server's headers, to TitleItem.fromHeaders.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A payment made: when, how much, for how many objects (which), by whom. */
data class PaymentHistoryItem(
    @SerializedName("recharge_date") val rechargeDate: String = "",
    @SerializedName("currency_unit") val currencyUnit: String = "",
    @SerializedName("billing_amount") val billingAmount: Double = 0.0,
    @SerializedName("total_object") val totalObjects: Int = 0,
    @SerializedName("customer_name") val customerName: String = "",
    @SerializedName("customer_email") val customerEmail: String = "",
    @SerializedName("customer_phone") val customerPhone: String = "",
    @SerializedName("object_list") val objectList: ArrayList<String> = ArrayList(),
) : ReportItem() {
    /**
     * The pairs start with the customer's name, not with the constructor's field order, and
     * object_list has no pair, so no title resource is given for the object list.
     */
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "customer_name" to R.string.name, "recharge_date" to R.string.recharge_date,
                "billing_amount" to R.string.amount, "currency_unit" to R.string.currency,
                "total_object" to R.string.payment_objects, "customer_email" to R.string.email,
                "customer_phone" to R.string.phone,
            )
        )
    }
}

package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One alert of a vehicle: when, which, and whether it went by SMS (to which number) and by e-mail (to which address). */
data class SMSEmailDetailModel(
    @SerializedName("date_time") val dateTime: String = "",
    @SerializedName("alert") val alert: String = "",
    @SerializedName("sms") val sms: Boolean = false,
    @SerializedName("mobile") val mobile: String = "",
    @SerializedName("email") val email: Boolean = false,
    @SerializedName("email_to") val emailTo: String = "",
) : ReportItem() {
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "date_time" to R.string.master_date_time, "alert" to R.string.master_alert_type, "sms" to R.string.sms,
                "mobile" to R.string.mobile, "email" to R.string.email, "email_to" to R.string.email_to,
            )
        )
    }
}

/*
 * One alert row read from JSON, with a fixed set of report columns.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** An alert of the user's company as the alert overview lists it; sms, email and notification are "true"/"false". */
data class AddAlertOverViewItem(
    @SerializedName("alert_name") val alertName: String = "",
    @SerializedName("alert_type") val alertType: String = "",
    @SerializedName("sms") val sms: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("notification") val notification: String = "",
    @SerializedName("actions") val actions: String = "",
) : ReportItem() {
    companion object {
        /**
         * JvmStatic lets Java call this on the class. Unlike the header-based builders, the six
         * columns here are fixed and follow the constructor's order. Each key matches its field's
         * JSON name, and actions gets the alert_actions title.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
            TitleItem("alert_name", activity.getString(R.string.alert_name)),
            TitleItem("alert_type", activity.getString(R.string.alert_type)),
            TitleItem("sms", activity.getString(R.string.sms)),
            TitleItem("email", activity.getString(R.string.email)),
            TitleItem("notification", activity.getString(R.string.notification)),
            TitleItem("actions", activity.getString(R.string.alert_actions)),
        )
    }
}

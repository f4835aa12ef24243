/*
 * Holds one sending of a scheduled command as Gson reads it, and supplies the four column titles
 * of its history list from a Context.
 */
package welratec.trakzee.models

import android.content.Context
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One sending of a scheduled command: to which object, when, whether it went and why not. */
data class ScheduleCommandHistoryItem(
    @SerializedName("object_name") val objectName: String = "",
    @SerializedName("sent_time") val sentTime: String = "",
    @SerializedName("mail_status") val mailStatus: String? = null,
    @SerializedName("reason") val reason: String = "",
) : ReportItem() {
    /**
     * The titles are fixed, not built from server headers. R.string.`object` needs backticks
     * because object is a Kotlin keyword. mail_status uses R.string.status, and mailStatus is the
     * only nullable field, so it is null when the JSON gives no value.
     */
    companion object {
        @JvmStatic
        fun getTitleItems(context: Context): ArrayList<TitleItem> = arrayListOf(
            TitleItem("object_name", context.getString(R.string.`object`)),
            TitleItem("sent_time", context.getString(R.string.sent_time)),
            TitleItem("mail_status", context.getString(R.string.status)),
            TitleItem("reason", context.getString(R.string.reason)),
        )
    }
}

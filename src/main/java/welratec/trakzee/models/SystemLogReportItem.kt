/*
 * Holds one data record a device sent, with the raw data string and its error count as text, plus
 * the reported errors as a list of ErrorStatus. The companion titles the four scalar columns from
 * string resources through TitleItem.fromHeaders.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import java.io.Serializable

/** One data record a device sent, with the errors it reported. */
data class SystemLogReportItem(
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("date_time") val dateTime: String = "",
    @SerializedName("error_count") val errorCount: String = "",
    @SerializedName("data_string") val dataString: String = "",
    @SerializedName("error_statuses") val errorStatuses: ArrayList<ErrorStatus> = ArrayList(),
) : ReportItem() {

    /**
     * One reported error: its id and message, both Strings that default to empty.
     */
    data class ErrorStatus(
        @SerializedName("error_id") val errorId: String = "",
        @SerializedName("error_msg") val errorMsg: String = "",
    ) : Serializable

    /**
     * error_statuses has no title pair here, so the error list gets no title resource; only the
     * count column, error_count, is titled.
     */
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "date_time" to R.string.date_time,
                "error_count" to R.string.errors, "data_string" to R.string.data,
            )
        )
    }
}

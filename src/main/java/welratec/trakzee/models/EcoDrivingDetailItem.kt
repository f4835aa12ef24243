/*
 * Groups the eco-driving detail row type under an outer class that holds nothing of its own.
 */
package welratec.trakzee.models

import android.content.Context
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import java.io.Serializable

/** The eco-driving detail: a row a violation of the driver. */
class EcoDrivingDetailItem {
    /**
     * isExpand is a constructor property, so toggling it changes the row's equals and hashCode.
     * lat and lng get no column.
     */
    data class EcoDrivingDetail(
        @SerializedName("date_time") val dateTime: String = "",
        @SerializedName("violation") val violation: String = "",
        @SerializedName("type") val type: String = "",
        @SerializedName("duration") val duration: String = "",
        @SerializedName("penalty") val penalty: Int = 0,
        @SerializedName("location") val location: String = "",
        @SerializedName("lat") val lat: Double = 0.0,
        @SerializedName("lng") val lng: Double = 0.0,
        var isExpand: Boolean = false,
    ) : ReportItem(), Serializable {
        companion object {
            /**
             * Offers six columns, with date_time taking the master_date_time label. It accepts any
             * Context, not only an activity.
             */
            @JvmStatic
            fun getTitleItems(context: Context, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
                context, headers, listOf(
                    "date_time" to R.string.master_date_time, "violation" to R.string.violation,
                    "type" to R.string.type, "duration" to R.string.duration, "penalty" to R.string.penalty,
                    "location" to R.string.location,
                )
            )
        }
    }
}

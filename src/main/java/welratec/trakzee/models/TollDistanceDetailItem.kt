/*
 * Holds one row of a vehicle's toll distance detail as Gson fills it from the SerializedName keys,
 * and its companion pairs each of the six keys with a label.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One trip of a vehicle over a toll road. */
data class TollDistanceDetailItem(
    @SerializedName("no") val no: String = "",
    @SerializedName("toll_plaza") val tollPlaza: String = "",
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("end_time") val endTime: String = "",
    @SerializedName("toll_distance") val tollDistance: String = "",
    @SerializedName("distance") val distance: String = "",
) : ReportItem() {
    companion object {
        /**
         * JvmStatic lets Java call this statically; the pairs and the server's headers go to
         * TitleItem.fromHeaders, and its list is returned as is.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "no" to R.string.master_no, "toll_plaza" to R.string.toll_plaza,
                "start_time" to R.string.start_time, "end_time" to R.string.end_time,
                "toll_distance" to R.string.toll_distance, "distance" to R.string.distance,
            )
        )
    }
}

/*
 * Holds one vehicle's summary of analog readings in the period and names its columns from the
 * given headers.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One vehicle's analog input readings in the period. */
data class AnalogDataSummaryItem(
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("readings") val readings: String = "",
    @SerializedName("min_value") val minValue: String = "",
    @SerializedName("max_value") val maxValue: String = "",
    @SerializedName("avg_value") val avgValue: String = "",
) : ReportItem() {
    companion object {
        /**
         * Offers five keys; vehicle_id gets no column. The count, minimum, maximum and average all
         * arrive as strings, and nothing here works out the average from the readings.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "readings" to R.string.readings,
                "min_value" to R.string.min_value, "max_value" to R.string.max_value, "avg_value" to R.string.avg_value,
            )
        )
    }
}

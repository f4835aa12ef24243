/*
 * Holds one vehicle's fill and drain counts as Gson reads them; because the class is Serializable,
 * a whole row can be put into an Intent or Bundle. Its columns come from TitleItem.fromHeaders
 * with the server's headers.
 */
package welratec.trakzee.models

import android.content.Context
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import java.io.Serializable

/** One vehicle's abnormal fuel events (fills and drains) in the period. */
data class FuelAbnormalSummaryItem(
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("vehicle_type") val vehicleType: String = "",
    @SerializedName("speed_unit") val spedUnit: String = "",
    @SerializedName("fill_count") val fillCount: String = "",
    @SerializedName("drain_count") val drainCount: String = "",
) : ReportItem(), Serializable {
    companion object {
        /**
         * Takes any Context; only the vehicle number and the two counts are columns, and the
         * counts stay text as sent.
         */
        @JvmStatic
        fun getTitleItems(context: Context, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            context, headers, listOf(
                "vehicle_no" to R.string.vehicle, "fill_count" to R.string.fuel_fill, "drain_count" to R.string.fuel_drain,
            )
        )
    }
}

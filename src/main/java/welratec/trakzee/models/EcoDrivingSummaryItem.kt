/*
 * Nests the eco-driving summary row, and inside it the per-rule violation row, under an outer
 * class that holds nothing of its own. Each row type names its own columns.
 */
package welratec.trakzee.models

import android.content.Context
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import java.io.Serializable

/** The eco-driving summary: a row a driver. */
class EcoDrivingSummaryItem {
    /** A driver's rating and violations in the period; [pId] names the period's rows of that driver. */
    data class EcoDrivingSummary(
        @SerializedName("driver_name") val driverName: String = "",
        @SerializedName("p_id") val pId: String = "",
        @SerializedName("rating") val rating: Int = 0,
        @SerializedName("total_violation") val totalViolation: String = "",
        @SerializedName("violations") val violations: ArrayList<Violations> = arrayListOf(),
        @SerializedName("filter_title") val filterTitle: String = "",
        @SerializedName("filter_value") val filterValue: String = "",
    ) : ReportItem(), Serializable {
        /** How often the driver broke one rule, and its penalty. */
        data class Violations(
            @SerializedName("violation") val violation: String = "",
            @SerializedName("count") val count: String = "",
            @SerializedName("penalty") val penalty: String = "",
        ) : ReportItem(), Serializable {
            /**
             * Violation rows use fixed columns and no header list: violation, count and penalty,
             * in that order.
             */
            companion object {
                /**
                 * count and penalty arrive as strings, not numbers, so sorting or summing them
                 * needs parsing first.
                 */
                @JvmStatic
                fun getTitleItems(context: Context): ArrayList<TitleItem> = arrayListOf(
                    TitleItem("violation", context.getString(R.string.violation)),
                    TitleItem("count", context.getString(R.string.count)),
                    TitleItem("penalty", context.getString(R.string.penalty)),
                )
            }
        }

        companion object {
            /**
             * The driver row offers only driver_name, rating and total_violation. p_id, the
             * violations list and both filter fields get no column of their own; the nested
             * Violations rows carry that list's columns.
             */
            @JvmStatic
            fun getTitleItems(context: Context, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
                context, headers, listOf(
                    "driver_name" to R.string.driver, "rating" to R.string.rating,
                    "total_violation" to R.string.violations,
                )
            )
        }
    }
}

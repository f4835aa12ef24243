/*
 * Wraps the ADAS summary rows read from JSON, along with the columns a report shows for them. One
 * column list serves both title builders, so the export builder and the header-based builder name
 * the same six fields.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import welratec.trakzee.extra.VTSApplication

/** The ADAS event summary: a row per company, branch, driver and event. */
data class ADASSummaryModel(
    @SerializedName("adas_event_summary") val adasEventSummary: ArrayList<AdasEventSummary> = ArrayList(),
) {
    /**
     * Besides the fields that are shown, each row carries the ids of its company, branch, driver
     * and event; none of these has a column.
     */
    data class AdasEventSummary(
        @SerializedName("company") val company: String = "",
        @SerializedName("branch") val branch: String = "",
        @SerializedName("driver_name") val driver: String = "",
        @SerializedName("adas_event_1") val adasEvent: String = "",
        @SerializedName("total_count") val totalCount: Int = 0,
        @SerializedName("event_duration") val eventDuration: String = "",
        @SerializedName("company_id") val companyId: Int = 0,
        @SerializedName("branch_id") val branchId: Int = 0,
        @SerializedName("driver_id") val driverId: Int = 0,
        @SerializedName("adas_event_id") val adasEventId: Int = 0,
    ) : ReportItem() {
        companion object {
            /**
             * The keys are JSON names, not property names: driver_name stands for driver and
             * adas_event_1 for adasEvent.
             */
            private val COLUMNS = listOf(
                "company" to R.string.company, "branch" to R.string.adas_branch, "driver_name" to R.string.adas_driver,
                "adas_event_1" to R.string.event, "total_count" to R.string.adas_total_count,
                "event_duration" to R.string.duration,
            )

            /** Every column, as the exports show them. */
            fun getAlTitleItem(): ArrayList<TitleItem> =
                COLUMNS.mapTo(ArrayList()) { TitleItem(it.first, VTSApplication.instance.getString(it.second)) }

            /**
             * getAlTitleItem reads its titles through the application instance and needs no
             * Activity. This builder instead passes the given headers and the same columns to
             * TitleItem.fromHeaders.
             */
            fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> =
                TitleItem.fromHeaders(activity, headers, COLUMNS)
        }
    }
}

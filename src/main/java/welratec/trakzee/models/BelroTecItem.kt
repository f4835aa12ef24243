/*
 * Holds a driver's scored row as Gson maps it from the server's snake_case keys, and gives its
 * column titles for a given header list. Each parameter has a default, so Kotlin provides a
 * no-argument constructor, and a key missing from the response leaves 0 or an empty string.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/**
 * A driver's RAG score in the period, with the events that make it. As a choice of the filter it
 * holds only [filterTitle] and [filterValue].
 */
data class BelroTecItem(
    @SerializedName("driver_name") val driverName: String = "",
    @SerializedName("rag") val rag: String = "",
    @SerializedName("total_score") val totalScore: Int = 0,
    @SerializedName("harsh_accel_occurrences") val harshAccelOccurrences: Int = 0,
    @SerializedName("harsh_accel_violation_score") val harshAccelViolationScore: Int = 0,
    @SerializedName("harsh_break_occurrences") val harshBreakOccurrences: Int = 0,
    @SerializedName("deceleration_violation_score") val decelerationViolationScore: Int = 0,
    @SerializedName("harsh_cornering_occurrences") val harshCorneringOccurrences: Int = 0,
    @SerializedName("harsh_cornering_violation_score") val harshCorneringViolationScore: Int = 0,
    @SerializedName("highest_speed") val highestSpeed: Int = 0,
    @SerializedName("over_speeding_time") val overSpeedingTime: String = "",
    @SerializedName("overspeed") val overspeed: Int = 0,
    @SerializedName("over_speeding_violation_score") val overSpeedingViolationScore: Int = 0,
    val filterTitle: String = "",
    val filterValue: String = "",
) : ReportItem() {
    companion object {
        /**
         * Names thirteen columns, one for each serialized field, with each occurrence count
         * followed by its violation score. The keys must match the JSON spelling exactly, so
         * "harsh_break_occurrences" stays as it is even though its label resource is spelled
         * brake. filterTitle and filterValue get no column.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "driver_name" to R.string.driver, "rag" to R.string.rag, "total_score" to R.string.RAG_SCORE,
                "harsh_accel_occurrences" to R.string.harsh_accel_occur,
                "harsh_accel_violation_score" to R.string.harsh_violation_score,
                "harsh_break_occurrences" to R.string.harsh_brake_occurences,
                "deceleration_violation_score" to R.string.decel_violation_score,
                "harsh_cornering_occurrences" to R.string.harsh_cornering_occurence,
                "harsh_cornering_violation_score" to R.string.harsh_cornering_vialotion,
                "highest_speed" to R.string.highest_speed, "over_speeding_time" to R.string.over_speed_time,
                "overspeed" to R.string.overspeed, "over_speeding_violation_score" to R.string.over_speed_violation,
            )
        )
    }
}

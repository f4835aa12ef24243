/*
 * Holds one refill or pilferage row as Gson reads it, with the fuel amounts as Double, and lists
 * its six columns in a fixed order. The columns do not depend on server headers: every call
 * returns all six, with labels from the activity's resources.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One refill or pilferage of a vehicle: when, where, and its fuel before and after. */
data class FuelEventDetailItem(
    @SerializedName("date_time") val dateTime: String = "",
    @SerializedName("event_type") val eventType: String = "",
    @SerializedName("location") val location: String = "",
    @SerializedName("fuel_before") val fuelBefore: Double = 0.0,
    @SerializedName("volume") val volume: Double = 0.0,
    @SerializedName("fuel_after") val fuelAfter: Double = 0.0,
) : ReportItem() {
    companion object {
        /**
         * Each key repeats a field's JSON name, so the table shows every field, from date_time
         * first to fuel_after last.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
            TitleItem("date_time", activity.getString(R.string.date_time)),
            TitleItem("event_type", activity.getString(R.string.fuel_col_event)),
            TitleItem("location", activity.getString(R.string.fuel_col_location)),
            TitleItem("fuel_before", activity.getString(R.string.fuel_col_fuel_before)),
            TitleItem("volume", activity.getString(R.string.fuel_col_volume)),
            TitleItem("fuel_after", activity.getString(R.string.fuel_col_fuel_after)),
        )
    }
}

/*
 * Holds one vehicle's row of the event-wise fuel usage summary as Gson reads it and names its
 * columns in a fixed order. The vehicle id arrives as a string here, not as an integer.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One vehicle's fuel from the period's start to its end, through its refills and pilferages. */
data class EventWiseFuelUsageSummaryModel(
    @SerializedName("vehicle_id") val objectId: String = "",
    @SerializedName("vehicle_no") val objectNumber: String = "",
    @SerializedName("start_fuel") val startFuel: Double = 0.0,
    @SerializedName("refill_volume") val refillVolume: Double = 0.0,
    @SerializedName("pilfrage_volume") val pilfrageVolume: Double = 0.0,
    @SerializedName("ending_volume") val endingVolume: Double = 0.0,
    @SerializedName("fuel_usage") val fuelUsage: Double = 0.0,
    @SerializedName("distance") val distanceCovered: Double = 0.0,
    @SerializedName("fuel_mileage") val fuelMileage: Double = 0.0,
) : ReportItem() {
    companion object {
        /**
         * Uses no header list, so all eight columns always appear, in this order, and vehicle_id
         * is left out. The keys follow the JSON spelling, so distanceCovered sits under "distance"
         * and the pilferage under "pilfrage_volume".
         */
        @JvmStatic
        fun getTitleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
            TitleItem("vehicle_no", activity.getString(R.string.vehicle)),
            TitleItem("start_fuel", activity.getString(R.string.fuel_col_start_fuel)),
            TitleItem("refill_volume", activity.getString(R.string.fuel_col_refill)),
            TitleItem("pilfrage_volume", activity.getString(R.string.fuel_col_pilferage)),
            TitleItem("ending_volume", activity.getString(R.string.fuel_col_ending_fuel)),
            TitleItem("fuel_usage", activity.getString(R.string.fuel_col_fuel_used)),
            TitleItem("distance", activity.getString(R.string.distance)),
            TitleItem("fuel_mileage", activity.getString(R.string.fuel_col_fuel_mileage)),
        )
    }
}

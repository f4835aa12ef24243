/*
 * Holds one vehicle's refill and pilferage summary as Gson reads it, and lists its table's eight
 * columns in a fixed order with no server headers involved. Fuel, distance and mileage arrive as
 * Double, while refill, pilfrage, running and idle arrive as text.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One vehicle's refills and pilferages in the period, with its fuel at the end and its travel. */
data class FuelEventSummaryItem(
    @SerializedName("vehicle_id") val vehicleId: String = "",
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("ending_fuel") val endingFuel: Double = 0.0,
    @SerializedName("refill") val refill: String = "",
    @SerializedName("pilfrage") val pilfrage: String = "",
    @SerializedName("distance") val distance: Double = 0.0,
    @SerializedName("fuel_mileage") val fuelMileage: Double = 0.0,
    @SerializedName("running") val running: String = "",
    @SerializedName("idle") val idle: String = "",
) : ReportItem() {
    companion object {
        /**
         * Every field but vehicleId is a column; vehicleId is a String here, unlike the Int ids of
         * most other rows in this package. The key "pilfrage" is spelled exactly as its JSON name.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
            TitleItem("vehicle_no", activity.getString(R.string.vehicle)),
            TitleItem("ending_fuel", activity.getString(R.string.fuel_col_ending_fuel)),
            TitleItem("refill", activity.getString(R.string.fuel_col_refill)),
            TitleItem("pilfrage", activity.getString(R.string.fuel_col_pilferage)),
            TitleItem("distance", activity.getString(R.string.distance)),
            TitleItem("fuel_mileage", activity.getString(R.string.fuel_col_fuel_mileage)),
            TitleItem("running", activity.getString(R.string.fuel_col_running)),
            TitleItem("idle", activity.getString(R.string.fuel_col_idle)),
        )
    }
}

/*
 * Holds one vehicle's fuel usage totals as Gson reads them, with every number as Double except
 * idle. It lists its table's eight columns in a fixed order, with labels from the activity's
 * resources and no server headers involved.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One vehicle's fuel used on its trips in the period. */
data class FuelUsageSummaryItem(
    @SerializedName("vehicle_id") val vehicleId: String = "",
    @SerializedName("vehicle_no") val vehicleNumber: String = "",
    @SerializedName("start_fuel") val startFuel: Double = 0.0,
    @SerializedName("ending_fuel") val endingFuel: Double = 0.0,
    @SerializedName("fuel_used") val fuelUsed: Double = 0.0,
    @SerializedName("distance") val distance: Double = 0.0,
    @SerializedName("idle") val idle: String = "",
    @SerializedName("fuel_mileage") val fuelMileage: Double = 0.0,
    @SerializedName("fuel_hour") val fuelHour: Double = 0.0,
) : ReportItem() {
    companion object {
        /**
         * Every field but vehicleId is a column. The key vehicle_no fills vehicleNumber, so the
         * columns repeat the JSON names, not the Kotlin names. vehicleId is a String here, as in
         * FuelEventSummaryItem.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
            TitleItem("vehicle_no", activity.getString(R.string.vehicle)),
            TitleItem("start_fuel", activity.getString(R.string.fuel_col_start_fuel)),
            TitleItem("ending_fuel", activity.getString(R.string.fuel_col_ending_fuel)),
            TitleItem("fuel_used", activity.getString(R.string.fuel_col_fuel_used)),
            TitleItem("distance", activity.getString(R.string.distance)),
            TitleItem("idle", activity.getString(R.string.fuel_col_idle)),
            TitleItem("fuel_mileage", activity.getString(R.string.fuel_col_fuel_mileage)),
            TitleItem("fuel_hour", activity.getString(R.string.fuel_col_fuel_hour)),
        )
    }
}

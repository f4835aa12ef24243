/*
 * Holds one fuel usage trip as Gson reads it: times and locations as text, fuel, distance and
 * mileage as Double, and a path of points. The path is a list of lists; by the class comment each
 * inner list holds a latitude then a longitude, so [[12.9, 77.6], [13.0, 77.7]] is two points. The
 * companion lists twelve columns in a fixed order, with no server headers involved.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One trip of a vehicle with the fuel it used, and its path (latitude, longitude pairs). */
data class FuelUsageDetailItem(
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("start_location") val startLocation: String = "",
    @SerializedName("start_fuel") val startFuel: Double = 0.0,
    @SerializedName("reach_time") val reachTime: String = "",
    @SerializedName("reach_location") val reachLocation: String = "",
    @SerializedName("ending_fuel") val endingFuel: Double = 0.0,
    @SerializedName("distance") val distance: Double = 0.0,
    @SerializedName("idle") val idle: String = "",
    @SerializedName("fuel_used") val fuelUsed: Double = 0.0,
    @SerializedName("fuel_mileage") val fuelMileage: Double = 0.0,
    @SerializedName("fuel_hour") val fuelHour: String = "",
    @SerializedName("show_path") val isShowPath: Boolean = false,
    @SerializedName("start_millis") val startMillis: Long = 0,
    @SerializedName("reach_millis") val reachMillis: Long = 0,
    @SerializedName("path") val path: ArrayList<ArrayList<Double>> = ArrayList(),
) : ReportItem() {
    companion object {
        /**
         * Each key repeats a field's JSON name; show_path is the column for the Boolean
         * isShowPath, while startMillis, reachMillis and path itself get no column. fuelHour is
         * text here, though FuelUsageSummaryItem reads it as Double.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
            TitleItem("start_time", activity.getString(R.string.master_start_time)),
            TitleItem("start_location", activity.getString(R.string.fuel_col_start_location)),
            TitleItem("start_fuel", activity.getString(R.string.fuel_col_start_fuel)),
            TitleItem("reach_time", activity.getString(R.string.fuel_col_reach_time)),
            TitleItem("reach_location", activity.getString(R.string.fuel_col_reach_location)),
            TitleItem("ending_fuel", activity.getString(R.string.fuel_col_ending_fuel)),
            TitleItem("distance", activity.getString(R.string.distance)),
            TitleItem("idle", activity.getString(R.string.fuel_col_idle)),
            TitleItem("fuel_used", activity.getString(R.string.fuel_col_fuel_used)),
            TitleItem("fuel_mileage", activity.getString(R.string.fuel_col_fuel_mileage)),
            TitleItem("fuel_hour", activity.getString(R.string.fuel_col_fuel_hour)),
            TitleItem("show_path", activity.getString(R.string.fuel_col_path)),
        )
    }
}

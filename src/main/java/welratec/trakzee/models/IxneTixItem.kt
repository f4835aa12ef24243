/*
 * Gson fills an IxneTixItem with one tank's fuel state, told apart from a vehicle's other tanks by
 * tankNumber, and getTitleItems gives the report's column titles. Capacity, fuel level and
 * approximate fuel stay numeric as Double. The last data time comes both as the display string
 * lastDataTime and as lastDataTimeMilli, which is 0 when absent.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** The fuel of one tank of a vehicle at its last data in the period. */
data class IxneTixItem(
    @SerializedName("vehicle_no") val vehicleNumber: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("vehicle_type") val vehicleType: String = "",
    @SerializedName("location") val location: String = "",
    @SerializedName("port") val port: String = "",
    @SerializedName("tank_number") val tankNumber: Int = 0,
    @SerializedName("tank_capacity") val tankCapacity: Double = 0.0,
    @SerializedName("last_data_time") val lastDataTime: String = "",
    @SerializedName("last_data_time_milli") val lastDataTimeMilli: Long = 0,
    @SerializedName("fuel_level") val fuelLevel: Double = 0.0,
    @SerializedName("approx_fuel") val approxFuel: Double = 0.0,
) : ReportItem() {
    companion object {
        /**
         * Unlike the other reports' getTitleItems, this one takes no server headers. It always
         * returns these nine columns in this order, each label read with activity.getString when
         * called. vehicle_type and last_data_time_milli are read from JSON but never get a column.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
            TitleItem("vehicle_no", activity.getString(R.string.vehicle)),
            TitleItem("status", activity.getString(R.string.fuel_col_status)),
            TitleItem("location", activity.getString(R.string.fuel_col_location)),
            TitleItem("port", activity.getString(R.string.fuel_col_port)),
            TitleItem("tank_number", activity.getString(R.string.fuel_col_tank_number)),
            TitleItem("tank_capacity", activity.getString(R.string.fuel_col_tank_capacity)),
            TitleItem("last_data_time", activity.getString(R.string.fuel_col_last_data_time)),
            TitleItem("fuel_level", activity.getString(R.string.fuel_col_fuel_level)),
            TitleItem("approx_fuel", activity.getString(R.string.fuel_col_approx_fuel)),
        )
    }
}

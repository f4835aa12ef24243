/*
 * Holds one vehicle's distance, running hours and fuel figures as Gson reads them, all as text,
 * and builds its six columns through TitleItem.fromHeaders from the server's headers.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One vehicle's distance and fuel used in the period. */
data class FuelConsumptionItem(
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("company_name") val companyName: String = "",
    @SerializedName("distance") val distance: String = "",
    @SerializedName("running") val running: String = "",
    @SerializedName("fuel_consumed") val fuelConsumed: String = "",
    @SerializedName("mileage") val mileage: String = "",
) : ReportItem() {
    companion object {
        /**
         * Every field has a column, in the order the fields are declared; each key repeats a
         * field's JSON name, such as fuel_consumed for fuelConsumed.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "company_name" to R.string.company, "distance" to R.string.distance,
                "running" to R.string.running_hrs, "fuel_consumed" to R.string.fuel_consumed, "mileage" to R.string.mileage,
            )
        )
    }
}

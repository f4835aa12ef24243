/*
 * Holds one vehicle's fill, drain and running figures as Gson reads them, all as text except
 * vehicleId, and builds its eight columns through TitleItem.fromHeaders with the server's headers.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One vehicle's fuel filled and drained in the period, with its distance, hours and fuel used. */
data class FuelFillDrainSummaryItem(
    @SerializedName("vehicle_no") val vehicleNumber: String = "",
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("fill") val fill: String = "0",
    @SerializedName("drain") val drain: String = "0",
    @SerializedName("distance") val distance: String = "",
    @SerializedName("running") val running: String = "",
    @SerializedName("idle") val idle: String = "",
    @SerializedName("fuel_consumed") val fuelConsumed: String = "",
    @SerializedName("last_fuel_level") val lastFuelLevel: String = "",
) : ReportItem() {
    companion object {
        /**
         * Keys are JSON names, not Kotlin names: vehicle_no fills vehicleNumber and also names its
         * column. fill and drain default to "0" while the other text fields default to empty, so a
         * row without those keys shows 0. vehicleId has no column.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "fill" to R.string.fill, "drain" to R.string.drain,
                "distance" to R.string.distance, "running" to R.string.running_hrs, "idle" to R.string.idle_hrs,
                "fuel_consumed" to R.string.fuel_consumed, "last_fuel_level" to R.string.last_fuel_level,
            )
        )
    }
}

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/**
 * A vehicle with expenses in the period and how many: the row of the vehicle cost summary, with
 * its cost per km, per day and per running hour in the week before last, last week and this week
 * (null where a week has nothing to divide by).
 */
class VehicleCostSummaryItem : VehicleCountItem() {
    @SerializedName("cost_per_distance_1") val costPerDistance1: Double? = null
    @SerializedName("cost_per_distance_2") val costPerDistance2: Double? = null
    @SerializedName("cost_per_distance_3") val costPerDistance3: Double? = null
    @SerializedName("cost_per_day_1") val costPerDay1: Double? = null
    @SerializedName("cost_per_day_2") val costPerDay2: Double? = null
    @SerializedName("cost_per_day_3") val costPerDay3: Double? = null
    @SerializedName("cost_per_hour_1") val costPerHour1: Double? = null
    @SerializedName("cost_per_hour_2") val costPerHour2: Double? = null
    @SerializedName("cost_per_hour_3") val costPerHour3: Double? = null
    val vehicleInfo: String get() = vehicleNo
}

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The fuel trips of a vehicle, as cards show them. */
data class FuelTripListItem(@SerializedName("trip_data") val tripData: ArrayList<TripData> = ArrayList()) {

    /** One trip: its driver, start and end, odometers, times, alerts and the fuel it used and cost. */
    data class TripData(
        @SerializedName("trip_no") val tripNo: Int = 0,
        @SerializedName("driver_name") val driverName: String = "",
        @SerializedName("start_date") val startDate: String = "",
        @SerializedName("start_time") val startTime: String = "",
        @SerializedName("start_location") val startLocation: String = "",
        @SerializedName("end_date") val endDate: String = "",
        @SerializedName("end_time") val endTime: String = "",
        @SerializedName("end_location") val endLocation: String = "",
        @SerializedName("start_odometer") val startOdometer: Double = 0.0,
        @SerializedName("end_odometer") val endOdometer: Double = 0.0,
        @SerializedName("travel_distance") val travelDistance: Double = 0.0,
        @SerializedName("distance_unit") val distanceUnit: String = "",
        @SerializedName("travel_duration") val travelDuration: String = "",
        @SerializedName("idle_time") val idleTime: String = "",
        @SerializedName("stop_time") val stopTime: String = "",
        @SerializedName("alerts") val alerts: Int = 0,
        @SerializedName("fuel_usage") val fuelUsage: String = "",
        @SerializedName("fuel_unit") val fuelUnit: String = "",
        @SerializedName("fuel_cost") val fuelCost: String = "",
        @SerializedName("currency_unit") val currencyUnit: String = "",
        @SerializedName("lat") val lat: Double = 0.0,
        @SerializedName("lon") val lon: Double = 0.0,
    ) : Serializable {
        /** The card is open, with its map. */
        var isExpand: Boolean = false
    }
}

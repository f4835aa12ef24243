package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One tyre's readings and their fault flags. */
data class Wheels(
    @SerializedName("wheel_position_in_axle")
    val wheelPositionInAxle: Int = 0,
    @SerializedName("wheel_tire_id")
    val wheelTireId: String? = null,
    @SerializedName("pressure")
    val pressure: String = "",
    @SerializedName("pressure_unit")
    val pressureUnit: String = "",
    @SerializedName("temperature")
    val temperature: String = "",
    @SerializedName("temperature_unit")
    val temperatureUnit: String = "",
    @SerializedName("battery")
    val battery: String = "",
    @SerializedName("battery_unit")
    val batteryUnit: String = "",
    @SerializedName("is_low_pressure")
    val isLowPressure: Boolean = false,
    @SerializedName("is_high_pressure")
    val isHighPressure: Boolean = false,
    @SerializedName("is_high_temperature")
    val isHighTemperature: Boolean = false,
    @SerializedName("is_low_battery")
    val isLowBattery: Boolean = false,
) : Serializable

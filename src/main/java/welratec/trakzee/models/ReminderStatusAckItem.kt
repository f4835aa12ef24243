package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A vehicle's odometer and engine hours on an acknowledge date, and the days since the last acknowledgement. */
data class ReminderStatusAckItem(
    @SerializedName("odometer") val odometer: Double = 0.0,
    @SerializedName("engine_hour") val engineHour: Double = 0.0,
    @SerializedName("days") val days: Int = 0,
)

package welratec.trakzee.models

import app.item.ReportItem
import com.google.gson.annotations.SerializedName

/** A reminder of a vehicle as it can be acknowledged: what it counts, and when it was last acknowledged. */
open class ReminderStatusReportItem : ReportItem() {
    @SerializedName("reminder_id") var reminderId: Int = 0
    @SerializedName("vehicle_id") var vehicleId: Int = 0
    @SerializedName("object_name") var objectName: String = ""
    @SerializedName("consider_lat_long") var considerLatLong: Boolean = false
    @SerializedName("is_date") var isDate: Boolean = false
    @SerializedName("is_distance") var isDistance: Boolean = false
    @SerializedName("is_hour") var isHour: Boolean = false
    @SerializedName("last_acknowledge_date") var lastAcknowledgeDate: String = ""
    @SerializedName("ack_reminder") var ackReminder: String = ""
    @SerializedName("distance") var distance: Double = 0.0
    @SerializedName("hour") var hour: Double = 0.0
}

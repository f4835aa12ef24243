/*
 * Holds one maintenance reminder with mutable fields: its owners, its type and its repeat
 * intervals with notice margins, by months and days, by distance and by engine hours. Unlike the
 * report rows beside it, it defines no column titles. Its vehicles come in two lists of
 * AllocatedVehicle, read from allocated_vehicles and delete_vehicles.
 */
package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import app.item.ReportItem
import java.io.Serializable

/** A maintenance reminder: whose it is, what it repeats on, and its vehicles. */
data class ReminderOverviewItem(
    @SerializedName("admin_id") var adminId: Int = 0,
    @SerializedName("reseller_id") var resellerId: Int = 0,
    @SerializedName("company_id") var companyId: Int = 0,
    @SerializedName("location_id") var locationId: Int = 0,
    @SerializedName("reminder_id") var reminderId: Int = 0,
    @SerializedName("reminder_type_id") var reminderTypeId: Int = 0,
    @SerializedName("repeat_every_month") var repeatEveryMonth: Int = 0,
    @SerializedName("notify_before_days") var notifyBeforeDays: Int = 0,
    @SerializedName("repeat_every_distance") var repeatEveryDistance: Int = 0,
    @SerializedName("notify_before_distance") var notifyBeforeDistance: Int = 0,
    @SerializedName("repeat_every_hour") var repeatEveryHour: Int = 0,
    @SerializedName("notify_before_engine_hour") var notifyBeforeEngineHour: Int = 0,
    @SerializedName("based_on") var basedOn: String = "",
    @SerializedName("allocated_vehicles") var allocatedVehicles: ArrayList<AllocatedVehicle> = ArrayList(),
    @SerializedName("delete_vehicles") var deleteVehicles: ArrayList<AllocatedVehicle> = ArrayList(),
    @SerializedName("admin_name") var adminName: String = "",
    @SerializedName("reseller_name") var resellerName: String = "",
    @SerializedName("company_name") var companyName: String = "",
    @SerializedName("reminder_type") var reminderType: String = "",
    @SerializedName("total_vehicle") var totalVehicle: Int = 0,
    @SerializedName("is_notify") var isNotify: Boolean = false,
) : ReportItem() {
    // One vehicle of a reminder: its id and number, the last reminder date and the distance
    // covered since. isAdded and isUpdate have no @SerializedName, so Gson matches them by their
    // field names, and both start false.
    data class AllocatedVehicle(
        @SerializedName("vehicle_id") var vehicleId: Int = 0,
        @SerializedName("vehicle_no") var vehicleNo: String = "",
        @SerializedName("last_reminder_date") var lastReminderDate: String = "",
        @SerializedName("distance_cover_after_last_reminder") var distanceCoverAfterLastReminder: Double = 0.0,
        var isAdded: Boolean = false,
        var isUpdate: Boolean = false,
    ) : Serializable
}

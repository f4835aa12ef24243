/*
 * Adds the columns of the reminder status report to the reminder, vehicle and acknowledgement
 * fields inherited from ReminderStatusReportItem. Each column is a var with an empty or zero
 * default that Gson sets through its @SerializedName key. getTitleItems lists the columns in a
 * fixed order using the same keys and, unlike the other reports, takes no server headers.
 */
package welratec.trakzee.models

import android.app.Activity
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A row of the reminder status report: a vehicle's maintenance reminder, its status and what remains. */
class ReminderStatusItem : ReminderStatusReportItem() {
    /**
     * Shown in the first column and keyed vehicle_number, separate from the inherited object_name.
     */
    @SerializedName("vehicle_number") var vehicleNumber: String = ""
    @SerializedName("maintenance_type") var maintenanceType: String = ""
    /**
     * The status as text for display; the filter's choices are held separately in statusTitle and
     * statusValue.
     */
    @SerializedName("status_name") var statusName: String = ""
    @SerializedName("description") var description: String = ""
    @SerializedName("last_maintenance_date") var lastMaintenanceDate: String = ""
    /**
     * The same last maintenance date as epoch milliseconds. It has no column in getTitleItems,
     * while the text date does.
     */
    @SerializedName("last_maintenance_date_milli") var lastMaintenanceDateMilli: Long = 0
    /**
     * A Double, while the work hours and all the remaining amounts are Strings.
     */
    @SerializedName("last_maintenance_mileage") var lastMaintenanceMileage: Double = 0.0
    @SerializedName("last_maintenance_work_hour") var lastMaintenanceWorkHour: String = ""
    @SerializedName("remaining_mileage") var remainingMileage: String = ""
    @SerializedName("remaining_days") var remainingDays: String = ""
    /**
     * Remaining mileage, days and work hours are each kept as the text the JSON carries.
     */
    @SerializedName("remaining_work_hour") var remainingWorkHour: String = ""
    @SerializedName("notification") var notification: String = ""
    /** A status the filter offers: its title and the value sent. */
    @SerializedName("status_title") var statusTitle: String = ""
    @SerializedName("status_value") var statusValue: String = ""

    /**
     * Eleven titles, one for each column field above; the milli date, the status filter fields and
     * the inherited fields get none.
     */
    companion object {
        /**
         * Only an Activity is needed, because the titles come from fixed string resources, not
         * from a header list.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
            TitleItem("vehicle_number", activity.getString(R.string.vehicle)),
            TitleItem("maintenance_type", activity.getString(R.string.maintenance_type)),
            TitleItem("status_name", activity.getString(R.string.status)),
            TitleItem("description", activity.getString(R.string.description)),
            TitleItem("last_maintenance_date", activity.getString(R.string.last_maintenance_date)),
            TitleItem("last_maintenance_mileage", activity.getString(R.string.last_maintenance_mileage)),
            TitleItem("last_maintenance_work_hour", activity.getString(R.string.last_maintenance_work_hour)),
            TitleItem("remaining_mileage", activity.getString(R.string.remaining_mileage)),
            TitleItem("remaining_days", activity.getString(R.string.remaining_days)),
            TitleItem("remaining_work_hour", activity.getString(R.string.remaining_work_hour)),
            TitleItem("notification", activity.getString(R.string.notification)),
        )
    }
}

package welratec.trakzee.models

import app.item.ReportItem
import com.google.gson.annotations.SerializedName

/** A row of the maintenance detail table: the work, when the vehicle went in and came out, and whether it is still in maintenance. */
class MaintenanceDetailItem : ReportItem() {
    @SerializedName("maintenance_type") var maintenanceType: String = ""
    @SerializedName("in_time") var inTime: String = ""
    @SerializedName("out_time") var outTime: String = ""
    @SerializedName("is_vehicle_in_maintenance") var isVehicleInMaintenance: Boolean = false
}

package welratec.trakzee.models

import app.item.ReportItem
import com.google.gson.annotations.SerializedName

/** A row of the maintenance detail table: whether the vehicle is in maintenance. */
class MaintenanceDetailItem : ReportItem() {
    @SerializedName("is_vehicle_in_maintenance") var isVehicleInMaintenance: Boolean = false
}

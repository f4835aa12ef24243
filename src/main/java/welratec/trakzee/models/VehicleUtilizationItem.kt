package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A vehicle with trips in the period and how many: the row of the utilization summary that opens its trips. */
class VehicleUtilizationItem : VehicleCountItem() {
    @SerializedName("group_id") val groupId: Int = 0
    @SerializedName("vehicle_type_id") val vehicleTypeId: Int = 0
    @SerializedName("company_name") val companyName: String = ""
    @SerializedName("branch_name") val branchName: String = ""
    val vehicleName: String get() = vehicleNo
}

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A vehicle the user may choose in a report's filter. */
data class FilterVehicleItem(
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("vehicle_id") val vehicleId: Int = 0,
    @SerializedName("company_id") val companyId: Int = 0,
    @SerializedName("branch_id") val branchId: Int = 0,
    @SerializedName("vehicle_status") val vehicleStatus: String? = null,
    @SerializedName("company_name") val companyName: String = "",
    @SerializedName("branch_name") val branchName: String = "",
)

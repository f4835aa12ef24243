package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** The vehicles of a company, as a reminder's vehicle choice lists them. */
data class FilterItems(@SerializedName("company_id") val companyId: Int = 0, @SerializedName("vehicle_data") val vehicleData: List<VehicleData> = emptyList()) {
    @SerializedName("company_name") var companyName: String = ""

    /** Chosen in the company filter. */
    var isCompany: Boolean = false
}

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A company of a reseller. */
data class CompanyDataItem(
    @SerializedName("company_id") val companyId: String = "",
    @SerializedName("company_name") val companyName: String = "",
)

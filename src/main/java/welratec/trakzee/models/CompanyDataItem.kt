package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

data class CompanyDataItem(@SerializedName("company_id") val companyId: String = "", @SerializedName("company_name") val companyName: String = "")

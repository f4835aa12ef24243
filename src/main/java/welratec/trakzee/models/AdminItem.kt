package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** An admin, as the reminder's admin choice lists them. */
data class AdminItem(@SerializedName("admin_id") val adminId: String? = null, @SerializedName("admin_name") val adminName: String? = null)

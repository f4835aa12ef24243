package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** An admin the user may choose. */
data class AdminItem(
    @SerializedName("admin_id") val adminId: String? = null,
    @SerializedName("admin_name") val adminName: String? = null,
)

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A reseller of an admin. */
data class ResellerItem(
    @SerializedName("reseller_id") val resellerId: String? = null,
    @SerializedName("reseller_name") val resellerName: String? = null,
)

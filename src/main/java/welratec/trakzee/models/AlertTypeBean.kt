package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** An alert type the add-alert screen offers; id 0 is the adapters' "All" entry. */
data class AlertTypeBean(
    @SerializedName("alert_id") val alertId: Int,
    @SerializedName("type_name") val typeName: String,
    var isCheck: Boolean = false,
)

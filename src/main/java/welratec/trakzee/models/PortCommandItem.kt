package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A vehicle port's state ("On", "Off", or "NA" where the vehicle has no such port) and the commands sent to it, latest first. */
data class PortCommandItem(
    @SerializedName("port_state") val portState: String = "",
    @SerializedName("history") val history: ArrayList<HistoryBean> = ArrayList(),
)

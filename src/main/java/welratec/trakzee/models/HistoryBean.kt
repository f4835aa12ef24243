package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** One immobilizer command sent: when, by whom, its result, lock ("on") or unlock, and from mobile ("M") or web ("W"). */
data class HistoryBean(
    @SerializedName("time") val time: String = "",
    @SerializedName("user_name") val userName: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("command") val command: String = "",
    @SerializedName("remark") val remark: String = "",
)

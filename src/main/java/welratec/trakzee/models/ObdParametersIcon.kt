package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An on/off OBD state shown as an icon. */
data class ObdParametersIcon(
    @SerializedName("icon") val icon: String = "",
    @SerializedName("value") val value: String? = null,
) : Serializable

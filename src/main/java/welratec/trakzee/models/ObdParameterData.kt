package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An OBD parameter of the tooltip. */
data class ObdParameterData(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("label") var label: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("value") var value: String? = null,
) : Serializable

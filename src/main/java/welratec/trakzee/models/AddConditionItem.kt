package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A condition a scheduled command is sent on. */
data class AddConditionItem(
    @SerializedName("condition") val condition: String = "",
) : Serializable

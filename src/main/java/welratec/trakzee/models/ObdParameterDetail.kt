package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A vehicle's OBD parameters, states and error codes. */
data class ObdParameterDetail(
    @SerializedName("parameters") val parameters: ArrayList<ObdData> = ArrayList(),
    @SerializedName("icons") val icons: ArrayList<ObdParametersIcon> = ArrayList(),
    @SerializedName("errors") val errors: ArrayList<Error> = ArrayList(),
) : Serializable

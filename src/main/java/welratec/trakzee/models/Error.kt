package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A diagnostic error code of the vehicle and its description. */
data class Error(
    @SerializedName("title") val title: String = "",
    @SerializedName("subtitle") val subtitle: String = "",
    @SerializedName("descriptions") val descriptions: ArrayList<DtcDescription> = ArrayList(),
) : Serializable

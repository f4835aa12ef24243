package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** An ADAS event kind the ADAS filter offers. */
data class AdasEventFilterModel(
    @SerializedName("adas_event_id") var adasEventId: Int = 0,
    @SerializedName("adas_event") var adasEvent: String = "",
    var isCheck: Boolean = false,
)

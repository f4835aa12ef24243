package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EventModel(
        @SerializedName("event")
        var event: String = "",

        @SerializedName("event_date")
        var eventDate: String = "",

        @SerializedName("event_by")
        var eventBy: String = "",

        @SerializedName("description")
        var description: String = "",

        ) : Serializable

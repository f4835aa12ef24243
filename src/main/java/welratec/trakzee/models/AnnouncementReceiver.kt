package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** Receivers of an announcement: their kind and their ids (comma-separated). */
data class AnnouncementReceiver(
    @SerializedName("type") var type: String,
    @SerializedName("id") var id: String,
)

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** An announcement received: when, its subject and message, and whether it is read or shown whole. */
data class AnnouncementItem(
    @SerializedName("millis") var millis: Long = 0,
    @SerializedName("subject") var subject: String = "",
    @SerializedName("message") var message: String = "",
    @SerializedName("is_read") var isRead: Boolean = false,
    var isExpand: Boolean = false,
)

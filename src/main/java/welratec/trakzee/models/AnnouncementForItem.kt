package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** Whom an announcement may be for (admins, resellers' sub-users, drivers ...). */
data class AnnouncementForItem(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") var name: String? = null,
)

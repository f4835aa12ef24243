package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A contact an announcement may go to, and whether it has a phone number and an e-mail address. */
data class AddAnnouncementItem(
    @SerializedName("id") var id: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("is_contact") var isContact: Boolean = false,
    @SerializedName("is_email") var isEmail: Boolean = false,
)

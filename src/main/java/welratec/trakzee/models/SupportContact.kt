package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The person who supports the user: name, phone numbers, e-mail and photo. */
data class SupportContact(
        @SerializedName("name")
        var name: String = "",

        @SerializedName("mobile")
        var mobile: String = "",

        @SerializedName("email")
        var email: String = "",

        @SerializedName("whatsapp")
        var whatsApp: String = "",

        @SerializedName("image")
        var image: String = "",

        ) : Serializable

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The logged-in user as the server describes it. */
data class LoginBean(
        @SerializedName("user_id")
        var userId: String = "",

        @SerializedName("username")
        var username: String? = null,

        @SerializedName("project_id")
        var projectId: String = "",

        @SerializedName("token")
        var token: String = "",

        ) : Serializable

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The live feed's broker, as the login gives it and the session keeps it (a JSON string). */
data class MqttInfo(
        @SerializedName("server_ip")
        var serverIp: String? = null,

        @SerializedName("server_port")
        var serverPort: String? = null,

        @SerializedName("username")
        var username: String? = null,

        @SerializedName("password")
        var password: String? = null,
) : Serializable

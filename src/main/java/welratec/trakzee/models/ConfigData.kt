package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** Which sharing channels and commands the vehicle's device supports. */
data class ConfigData(
    @SerializedName("is_email_config") var isEmailConfig: Boolean = false,
    @SerializedName("is_sms_config") var isSmsConfig: Boolean = false,
    @SerializedName("is_immobilize") var isImmobilize: Boolean = false,
    @SerializedName("is_security") var isSecurity: Boolean = false,
    @SerializedName("is_boot") var isBoot: Boolean = false,
) : Serializable

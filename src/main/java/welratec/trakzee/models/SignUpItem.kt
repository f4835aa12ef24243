package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** What the server knows of a free device (IMEI) to register a user and object with. */
data class SignUpItem(
        @SerializedName("projects")
        var projects: ArrayList<ProjectsItem>? = null,

        @SerializedName("user_id")
        var userId: Int = 0,

        @SerializedName("admin_entity_id")
        var adminEntityId: Int = 0,

        @SerializedName("reseller_entity_id")
        var resellerEntityId: Int = 0,

        @SerializedName("country")
        var country: String = "",

        @SerializedName("state")
        var state: String = "",

        @SerializedName("zone_name")
        var zoneName: String = "",

        @SerializedName("sim_card")
        var simCard: String = "",

        @SerializedName("gps_device_model_id")
        var gpsDeviceModelId: Int = 0,

        @SerializedName("is_kyc_enable")
        var isKycEnable: Boolean = false,

        ) : Serializable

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

        @SerializedName("allowed_screen_ids")
        var allowedScreenIds: ArrayList<String> = ArrayList(),

        @SerializedName("user_role")
        var userRole: Int = 0,

        @SerializedName("account_type")
        var accountType: Int = 0,

        @SerializedName("account_id")
        var accountId: Int = 0,

        @SerializedName("group_id")
        var groupId: Int = 0,

        @SerializedName("company_id")
        var companyId: Int = 0,

        @SerializedName("session_id")
        var sessionId: String = "",

        @SerializedName("projects")
        var projects: ArrayList<ProjectsItem> = ArrayList(),

        @SerializedName("guest_user")
        var isGuestUser: Boolean = false,

        @SerializedName("panic_rights")
        var panicRights: String = "",

        @SerializedName("sos_history_rights")
        var sosHistoryRights: String = "",

        @SerializedName("immobilizer_rights")
        var immobilizerRights: String = "",

        @SerializedName("language_code")
        var languageCode: String = "en",

        @SerializedName("start_up_screen")
        var startUpScreen: String = "2323",

        @SerializedName("map_types")
        var mapTypes: ArrayList<MapTypeBean> = ArrayList(),

        @SerializedName("support")
        var support: SupportContact = SupportContact(),

        @SerializedName("mqtt_info")
        var mqttInfo: MqttInfo? = null,

        @SerializedName("mqtt_enabled")
        var isMqttEnabled: Boolean = false,

        @SerializedName("payment_type")
        var paymentType: Int = 0,

        ) : Serializable

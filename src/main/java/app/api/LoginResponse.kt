package app.api

import com.google.gson.annotations.SerializedName
import welratec.trakzee.models.LoginBean
import welratec.trakzee.models.WidgetRightsItem

/** The login answer: SUCCESS with the user's data, UPDATE or BLOCK with a dialog's texts, or FAIL. */
data class LoginResponse(
        @SerializedName("status")
        val status: String? = null,

        @SerializedName("message")
        val message: String? = null,

        @SerializedName("title")
        val title: String? = null,

        @SerializedName("update_button_text")
        val updateButtonText: String? = null,

        @SerializedName("block_button_text")
        val blockButtonText: String? = null,

        @SerializedName("warning_message")
        val warningMessage: String? = null,

        @SerializedName("data")
        val data: ArrayList<LoginBean>? = null,

        @SerializedName("widget_rights")
        val widgetRights: WidgetRightsItem? = null,

        @SerializedName("table_form")
        val tableForm: welratec.trakzee.models.FormData? = null,
)

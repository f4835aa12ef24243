package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A field of a form: its type, the key its value is sent under, its first value and label. */
data class TableFormItem(
        @SerializedName("element_type")
        var elementType: Int = 0,

        @SerializedName("request_key")
        var requestKey: String = "",

        @SerializedName("default_value")
        var defaultValue: String = "",

        @SerializedName("label")
        var label: String = "",

        @SerializedName("is_required")
        var isRequired: Boolean = false,
) : Serializable

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One value of a tooltip section. */
data class Widgets(
    @SerializedName("widget_id") var widgetId: Int = 0,
    @SerializedName("key_item") var keyItem: String = "",
    @SerializedName("label") var label: String = "",
    @SerializedName("value") var value: String = "",
    @SerializedName("unit") var unit: String = "",
    @SerializedName("description") var description: String = "",
    @SerializedName("value_id") var valueId: Int = 0,
    @SerializedName("percentage") var percentage: Int = 0,
    @SerializedName("is_clickable") var isClickable: Boolean = false,
) : Serializable

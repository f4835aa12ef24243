package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One tooltip section: a widget category with its widgets and how often it refreshes. */
data class WidgetTooltipData(
    @SerializedName("refreshable") var refreshable: Boolean = false,
    @SerializedName("refresh_interval") var refreshInterval: Long = 0,
    @SerializedName("category_id") var categoryId: Int = 0,
    @SerializedName("label") var label: String = "",
    @SerializedName("widgets") var widgets: ArrayList<Widgets>? = ArrayList(),
    @SerializedName("widget_status_value") var widgetStatusValue: Boolean = false,
) : Serializable

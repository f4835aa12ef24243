package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A dashboard widget's card: its header and its values. */
data class WidgetBean(
        @SerializedName("widget_id")
        var widgetId: Int = 0,

        @SerializedName("widget_header")
        var widgetHeader: String = "",

        @SerializedName("widget_data")
        var widgetData: ArrayList<WidgetData> = ArrayList(),
)

/** One value of a widget card; a clickable one opens the table (screen) it counts. */
data class WidgetData(
        @SerializedName("labels")
        var labels: ArrayList<String> = ArrayList(),

        @SerializedName("value")
        var value: String = "",

        @SerializedName("clickable")
        var isClickable: Boolean = false,

        @SerializedName("table")
        var table: String = "",

        @SerializedName("unit")
        var unit: String = "",

        @SerializedName("image")
        var image: String = "",

        @SerializedName("extra_value")
        var extraValue: ArrayList<String> = ArrayList(),
)

/** A widget the dashboard shows, and whether its data is on the way. */
data class DashboardSubWidgetStatus(
        var widgetId: Int,
        var isProgress: Boolean = true,
)

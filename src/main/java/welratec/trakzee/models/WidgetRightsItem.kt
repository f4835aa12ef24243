package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The dashboard widgets a user may see. */
data class WidgetRightsItem(
        @SerializedName("widget_ids")
        var widgetIds: ArrayList<Int> = ArrayList(),

        ) : Serializable

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A dashboard widget as the user arranges it: whether the user may have it (rights), has chosen
 * it (check) and its place (index); a subcategory holds its own widgets.
 */
data class WidgetArrangementItem(
        @SerializedName("widget_id")
        var widgetId: Int = 0,

        @SerializedName("widget_name")
        var widgetName: String = "",

        @SerializedName("category_id")
        var categoryId: Int = 0,

        @SerializedName("category_name")
        var categoryName: String = "",

        @SerializedName("index")
        var index: Int = 0,

        @SerializedName("check")
        var isCheck: Boolean = false,

        @SerializedName("rights")
        var isRights: Boolean = false,

        @SerializedName("sub_category")
        var isSubCategory: Boolean = false,

        @SerializedName("sub_widget")
        var subWidget: ArrayList<WidgetArrangementItem> = ArrayList(),

        ) : Serializable

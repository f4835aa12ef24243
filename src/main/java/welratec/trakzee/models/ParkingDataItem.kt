package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** What the server keeps for the user's current project: the vehicles in parking mode and the widget rights. */
data class ParkingDataItem(
        @SerializedName("vehicle_ids")
        var vehicleIds: ArrayList<String> = ArrayList(),

        @SerializedName("widget_rights")
        var widgetRights: WidgetRightsItem = WidgetRightsItem(),
)

/*
 * Holds a tooltip payload that Gson decodes, with each property bound to its JSON key through
 * SerializedName. Every constructor parameter has a default, so Kotlin emits a no-argument
 * constructor, and a key missing from the JSON keeps its default.
 */
package welratec.trakzee.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * socData and obdData default to null rather than to an empty list, and vehicleData stays an
 * untyped JsonObject that is read by key.
 */
data class TooltipBean(
        @SerializedName("sensor_data")
        var sensorData: ArrayList<SensorData>? = ArrayList(),

        @SerializedName("vehicle_info")
        var vehicleInfo: VehicleInfo? = null,

        @SerializedName("widget_data")
        var widgetTooltipData: ArrayList<WidgetTooltipData>? = ArrayList(),

        @SerializedName("options")
        var options: ArrayList<Options> = ArrayList(),

        @SerializedName("obd_parameters")
        var obdParameterData: ArrayList<ObdParameterData>? = ArrayList(),

        @SerializedName("soc_data")
        var socData: ArrayList<ObdParameterData>? = null,

        @SerializedName("obd_data")
        var obdData: ObdParameterData? = null,

        @SerializedName("vehicle_data")
        var vehicleData: JsonObject? = null,

        ): Serializable

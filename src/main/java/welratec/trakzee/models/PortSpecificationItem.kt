package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A port specification of a device model: a property (sensor) a port of the device reads. */
data class PortSpecificationItem(
    @SerializedName("model_port_specification_id") val modelPortSpecificationId: Int = 0,
    @SerializedName("property_name") val propertyName: String = "",
    @SerializedName("property_category") val propertyCategory: String = "",
)

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/**
 * A port specification of a device model: a property (sensor) a port of the device reads, with the
 * ports it can be connected to.
 */
data class PortSpecificationItem(
    @SerializedName("model_port_specification_id") val modelPortSpecificationId: String = "",
    @SerializedName("property_name") val propertyName: String = "",
    @SerializedName("property_category") val propertyCategory: String = "",
    @SerializedName("port_allocation_data") val portAllocationDataEntity: ArrayList<PortAllocationDataEntity> = ArrayList(),
) {
    /** Whether the sensor is ticked for the object, and the port chosen for it. */
    var isClickable: Boolean = false
    var selectedPortAllocationDataEntity: PortAllocationDataEntity? = null

    /** A port of the device: its id and name. */
    data class PortAllocationDataEntity(
        @SerializedName("port_allocation_id") val portAllocationId: String = "",
        @SerializedName("port_name") val portName: String = "",
    )
}

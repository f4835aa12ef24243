package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An object (vehicle) as the add/edit object screen edits it: its device and its profile. */
data class AddEditObjectItem(
    @SerializedName("vehicle_id") var vehicleId: Int = 0,
    @SerializedName("vehicle_number") var vehicleNumber: String = "",
    @SerializedName("imei_number") var imeiNumber: String = "",
    @SerializedName("sim_number") var simNumber: String = "",
    @SerializedName("plate_number") var plateNumber: String = "",
    @SerializedName("object_type") var objectType: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("category_id") var categoryId: Int = 0,
    @SerializedName("vehicle_model_id") var vehicleModelId: Int = 0,
    @SerializedName("manufacture_date") var manufactureDate: String = "",
    @SerializedName("purchase_date") var purchaseDate: String = "",
    @SerializedName("installation_date") var installationDate: String = "",
    @SerializedName("mileage_based_on_distance") var mileageBasedOnDistance: Double = 0.0,
    @SerializedName("mileage_based_on_duration") var mileageBasedOnDuration: Double = 0.0,
    @SerializedName("registration_number") var registrationNumber: String = "",
    @SerializedName("vin_no") var vinNo: String = "",
    @SerializedName("engine_no") var engineNo: String = "",
    @SerializedName("device_model_id") var deviceModelId: Int = 0,
    @SerializedName("port_specification") var alPortSpecification: ArrayList<PortSpecification> = ArrayList(),
    /** The object's company as the server gives it; none for a new object, which the server places. */
    @SerializedName("company_id") var companyId: Int? = null,
    @SerializedName("documents") var documents: MutableList<document.DocumentAttachment> = ArrayList(),
) : Serializable {
    /** A sensor of the object's device model and the port it is connected to; an entry is a connected one until unticked. */
    class PortSpecification : Serializable {
        @SerializedName("model_port_specification_id") var modelPortSpecificationId: Int = 0
        @SerializedName("port_allocation_id") var portAllocationId: Int = 0
        @SerializedName("port_name") var portName: String = ""
        @SerializedName("is_checked") var isChecked: Boolean = true
        @SerializedName("property_name") var propertyName: String = ""
        @SerializedName("property_category") var propertyCategory: String = ""

        /** Added on the sensor page and not yet saved: unticking drops it. */
        @Transient var isNewPort: Boolean = false
    }
}

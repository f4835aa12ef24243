package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A type an object can be of (car, truck, ...), with its icon. */
data class ObjectItem(
    @SerializedName("category_id") val categoryId: Int = 0,
    @SerializedName("vehicle_type_id") val vehicleTypeId: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("vehicle_type") val vehicleType: String? = null,
)

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A device model in the device-type filter. */
data class DeviceTypeItem(
    @SerializedName("device_model_id") val deviceModelId: Int = 0,
    @SerializedName("device_model") val deviceModel: String = "",
    var isCheck: Boolean = false,
)

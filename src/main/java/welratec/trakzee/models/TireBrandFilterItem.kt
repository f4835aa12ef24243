package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A tire brand the tire filter offers. */
data class TireBrandFilterItem(
    @SerializedName("tire_brand_name") var tireBrandName: String? = null,
    @SerializedName("tire_brand_id") var tireBrandId: Int = 0,
    var isChecked: Boolean = false,
)

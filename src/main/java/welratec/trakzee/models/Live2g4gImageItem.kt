package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** The latest pictures of a vehicle's 2G/4G camera. */
data class Live2g4gImageItem(
    @SerializedName("images") var images: ArrayList<Image> = arrayListOf(),
)

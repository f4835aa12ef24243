package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One camera picture: where it is, its channel and its caption. */
data class Image(
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("channel_name") var channelName: String = "",
    @SerializedName("image_caption") var imageCaption: String = "",
) : Serializable

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** What the server allows for one vehicle: its menu options, camera and command settings. */
data class SingleVehicleOptionItem(
    @SerializedName("options") var options: List<OptionMenuItem> = arrayListOf(),
    @SerializedName("video_data") var videoData: VideoData? = VideoData(),
    @SerializedName("config_data") var configData: ConfigData = ConfigData(),
    @SerializedName("immobilize_type") var immobilizeType: String = "",
) : Serializable

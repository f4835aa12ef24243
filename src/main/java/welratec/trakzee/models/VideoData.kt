package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The vehicle's camera: its type and the features it offers; or one of its channels. */
data class VideoData(
    @SerializedName("camera_feature_ids") var cameraFeatureIds: String? = null,
    @SerializedName("camera_type_name") var cameraTypeName: String = "",
    @SerializedName("camera_feature") var cameraFeature: List<CameraFeature> = arrayListOf(),
    /** A channel of the camera: its number, title and stream address, and whether it is chosen. */
    @SerializedName("channel_number") var channelNumber: String = "",
    @SerializedName("channel_title") var channelTitle: String = "",
    @SerializedName("video_url") var videoUrl: String = "",
    var isSelected: Boolean = false,
) : Serializable {
    data class CameraFeature(
        @SerializedName("feature_id") var featureId: Int = 0,
        @SerializedName("feature_name") var featureName: String = "",
    ) : Serializable
}

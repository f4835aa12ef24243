package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The vehicle's camera: its type and the features it offers. */
data class VideoData(
    @SerializedName("camera_feature_ids") var cameraFeatureIds: String? = null,
    @SerializedName("camera_type_name") var cameraTypeName: String = "",
    @SerializedName("camera_feature") var cameraFeature: List<CameraFeature> = arrayListOf(),
) : Serializable {
    data class CameraFeature(
        @SerializedName("feature_id") var featureId: Int = 0,
        @SerializedName("feature_name") var featureName: String = "",
    ) : Serializable
}

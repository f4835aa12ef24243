/*
 * Maps unit settings from JSON into three lists of name and value pairs, one each for the distance
 * counter, the distance unit and speed detection.
 */
package welratec.trakzee.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Expose only filters fields when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation.
 */
data class UnitItem(
        @Expose
        @SerializedName("distance_counter")
        val distanceCounterEntity: List<UnitEntity>,

        @Expose
        @SerializedName("unit_of_distance")
        val unitOfDistanceEntity: List<UnitEntity>,

        @Expose
        @SerializedName("speed_detection")
        val speedDetectionEntity: List<UnitEntity>,

        ) : Serializable {

    /**
     * Each entry pairs a name with its value, and both are kept as strings.
     */
    data class UnitEntity(
            @Expose
            @SerializedName("name")
            val name: String,
            @Expose

            @SerializedName("value")
            val value: String,


            ) : Serializable

}

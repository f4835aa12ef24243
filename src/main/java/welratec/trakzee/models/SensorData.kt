/*
 * Holds one sensor's label from JSON; the label stays null when the key is absent.
 */
package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SensorData(
        @SerializedName("label")
        var label: String? = null,

        ) : Serializable

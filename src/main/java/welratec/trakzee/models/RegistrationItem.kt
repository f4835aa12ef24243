package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The user and object a registration created. */
data class RegistrationItem(
        @SerializedName("vehicle_id")
        var vehicleId: Int = 0,

        @SerializedName("user_id")
        var userId: Int = 0,

        ) : Serializable

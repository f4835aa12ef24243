package expirymodels

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A vehicle whose subscription expires or has expired. */
data class ExpiredVehicleItem(
        @SerializedName("expiry_days")
        var expiryDays: Int? = null,

        ) : Serializable

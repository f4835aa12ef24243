/*
 * Wraps the driver list the server sends under "driver_data"; an absent list becomes an empty one.
 */
package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** The user's drivers. */
data class DriverItem(@SerializedName("driver_data") val driverData: ArrayList<Driver> = ArrayList()) {
    /**
     * Its body property isCheck takes no part in equals, hashCode or copy.
     */
    data class Driver(
        @SerializedName("driver_id") val driverId: Int = 0,
        @SerializedName("driver_name") val driverName: String = "",
    ) {
        /** Chosen in the driver filter. */
        var isCheck: Boolean = false
    }
}

package welratec.trakzee.models

import java.io.Serializable

/** The vehicle a live tracking screen opens on: who it is, its status and its last place. */
data class LiveTrackingModel(
    var vehicleNumber: String? = "",
    var vehicleId: Int = 0,
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var insertedTime: String? = "",
    var vehicletype: String? = "",
    var vehiclestatus: String? = "",
    var isExpire: Boolean = false,
) : Serializable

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
) : Serializable {
    /** The vehicle is suspended, or tracked in private mode: the search list labels it so. */
    var isVehicleSuspend: Boolean = false
    var isPrivateMode: Boolean = false
}

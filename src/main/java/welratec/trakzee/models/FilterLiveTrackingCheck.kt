package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** The status a vehicle has now, as the live-tracking filter keeps it by vehicle id. */
data class FilterLiveTrackingCheck(@SerializedName("vehicle_status") var vehicleStatus: String = "")

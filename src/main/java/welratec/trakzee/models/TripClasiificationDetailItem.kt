package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A classified trip as the server ends it. */
data class TripClasiificationDetailItem(
    @SerializedName("trip_name") var tripName: String = "",
    @SerializedName("distance") var distance: String = "",
    @SerializedName("trip_start_time") var tripStartTime: String = "",
    @SerializedName("trip_end_time") var tripEndTime: String = "",
    @SerializedName("trip_status") var tripStatus: String = "",
    @SerializedName("trip_start_location") var tripStartLocation: String = "",
    @SerializedName("trip_end_location") var tripEndLocation: String = "",
) : Serializable

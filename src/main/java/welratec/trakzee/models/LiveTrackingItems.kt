package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** How many vehicles have each status. */
data class LiveTrackingItems(
    @SerializedName("total") val total: Int = 0,
    @SerializedName("running") val running: Int = 0,
    @SerializedName("idle") val idle: Int = 0,
    @SerializedName("stop") val stop: Int = 0,
    @SerializedName("inactive") val inactive: Int = 0,
    @SerializedName("nodata") val nodata: Int = 0,
) {
    /** The count of one status key (ObjectStatus's names); any other key is the total. */
    fun getVehicleCountByStatus(status: String): CharSequence = when (status) {
        "RUNNING" -> running
        "IDLE" -> idle
        "STOP" -> stop
        "INACTIVE" -> inactive
        "NODATA" -> nodata
        else -> total
    }.toString()

    /** The counts in the order of the object_status array: total, running, idle, stopped, inactive, no data. */
    fun getVehicleCountByStatus(): Array<String> =
        arrayOf(total, running, idle, stop, inactive, nodata).map { it.toString() }.toTypedArray()
}

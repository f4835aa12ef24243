/*
 * Carries a vehicle's row of the object status as Gson reads it, plus three flags set outside
 * parsing, and names its columns.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A vehicle as the object status shows it: its status, readings, last place and time. */
data class DashboardDetailItem(
    @SerializedName("vehicle_id") var vehicleId: Int = 0,
    @SerializedName("vehicle_number") var vehicleNumber: String? = "",
    @SerializedName("status") var vehiclestatus: String? = "",
    @SerializedName("vehicle_type") var vehicletype: String? = "",
    @SerializedName("ignition_status") var ignition: String? = "",
    @SerializedName("power_status") var power: String? = "",
    @SerializedName("ac") var ac: String? = "",
    @SerializedName("gps_status") var gps: String? = "",
    @SerializedName("battery_percentage") var battery: String? = "",
    @SerializedName("speed") var speed: String? = "",
    @SerializedName("location") var location: String? = "",
    @SerializedName("lat") var lat: String? = "0",
    @SerializedName("lon") var lon: String? = "0",
    @SerializedName("data_received_time") var dataReceivedTime: String? = "",
    @SerializedName("private_mode") var isPrivateMode: Boolean = false,
) : ReportItem() {
    /**
     * Declared in the body rather than the constructor, so this property and the next two are left
     * out of equals, hashCode, toString and copy. A copy starts them again at false and an empty
     * string.
     */
    var isVehicleSuspend = false
    var isExpire = false
    var expireDate: String? = ""

    companion object {
        /**
         * Lists ten of the fifteen keys; vehicle_id, vehicle_type, lat, lon and private_mode get
         * no column. The key "status" feeds the vehiclestatus property.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_number" to R.string.object_name, "status" to R.string.status,
                "ignition_status" to R.string.ignition, "power_status" to R.string.power, "ac" to R.string.ac,
                "gps_status" to R.string.gps, "battery_percentage" to R.string.battery, "speed" to R.string.speed,
                "data_received_time" to R.string.date_time, "location" to R.string.location,
            )
        )
    }
}

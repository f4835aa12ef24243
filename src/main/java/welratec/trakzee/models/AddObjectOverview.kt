/*
 * One object row read from JSON, with the fixed columns of the object overview.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** An object (vehicle) of the user's companies with its device, as the object overview lists it. */
data class AddObjectOverview(
    @SerializedName("vehicle_id") val vehicleId: String = "0",
    @SerializedName("vehicle_number") val vehicleNumber: String = "",
    @SerializedName("plate_number") val plateNumber: String = "",
    @SerializedName("imei_number") val imeiNumber: String = "",
    @SerializedName("sim_number") val simNumber: String = "",
    @SerializedName("device_type") val deviceType: String = "",
    @SerializedName("time_zone") val timeZone: String = "",
    @SerializedName("created_date") val createdDate: String = "",
    @SerializedName("installation_date") val installationDate: String = "",
    @SerializedName("sensor") val sensor: String = "",
    /** 0 pending, 1 in process, 2 verified, 3 rejected. */
    @SerializedName("kyc_status") val kycStatus: Int = 0,
) : ReportItem() {
    companion object {
        /**
         * JvmStatic lets Java call this on the class. The ten columns follow the constructor's
         * order after vehicle_id, which has no column, and vehicle_number is titled as the object
         * name. Each key matches its field's JSON name, so a row's values line up with these
         * titles.
         */
        @JvmStatic
        fun getTitleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
            TitleItem("vehicle_number", activity.getString(R.string.object_name)),
            TitleItem("plate_number", activity.getString(R.string.plate_number)),
            TitleItem("imei_number", activity.getString(R.string.imei_number)),
            TitleItem("sim_number", activity.getString(R.string.sim_number)),
            TitleItem("device_type", activity.getString(R.string.device_type)),
            TitleItem("time_zone", activity.getString(R.string.time_zone)),
            TitleItem("created_date", activity.getString(R.string.created_date)),
            TitleItem("installation_date", activity.getString(R.string.installation_date)),
            TitleItem("sensor", activity.getString(R.string.sensor)),
            TitleItem("kyc_status", activity.getString(R.string.kyc_status)),
        )
    }
}

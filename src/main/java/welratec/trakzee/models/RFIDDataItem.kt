/*
 * Holds one row of the RFID report as Gson fills it from JSON, and supplies that report's column
 * titles. Every field is a String, left empty when its key is missing.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** One RFID card swiped in a vehicle: whose card, when and where. */
data class RFIDDataItem(
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("rfid_no") val rfidNo: String = "",
    @SerializedName("person_name") val personName: String = "",
    @SerializedName("date_time") val dateTime: String = "",
    @SerializedName("location") val location: String = "",
) : ReportItem() {
    /**
     * Each pair joins a JSON key to the string resource that titles its column, and
     * TitleItem.fromHeaders gets these along with the server's headers.
     */
    companion object {
        @JvmStatic
        fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
            activity, headers, listOf(
                "vehicle_no" to R.string.vehicle, "rfid_no" to R.string.rfid_no, "person_name" to R.string.person_name,
                "date_time" to R.string.date_time, "location" to R.string.location,
            )
        )
    }
}

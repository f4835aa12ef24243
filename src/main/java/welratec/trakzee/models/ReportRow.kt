package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/**
 * One rental of a vehicle in the rent overview, with the ids of its attachment and its report
 * (the files a tap on those cells downloads); the server's answer is one with the [rows].
 */
data class ReportRow(
    @SerializedName("company_name") val companyName: String = "",
    @SerializedName("vehicle_no") val vehicleNo: String = "",
    @SerializedName("driver_name") val driverName: String = "",
    @SerializedName("branch_name") val branchName: String = "",
    @SerializedName("fuel_type") val fuelType: String = "",
    @SerializedName("distance") val distance: Double = 0.0,
    @SerializedName("average_speed") val averageSpeed: Double = 0.0,
    @SerializedName("duration") val duration: String = "",
    @SerializedName("end_date") val endDate: String = "",
    @SerializedName("start_date") val startDate: String = "",
    @SerializedName("attachment_id") val attachmentId: String = "",
    @SerializedName("report_id") val reportId: String = "",
    @SerializedName("rows") val rows: ArrayList<ReportRow> = ArrayList(),
) : ReportItem() {

    companion object {
        const val ATTACHMENT = "attachment_id"
        const val REPORT = "report_id"

        /** The columns, in the order the sort's column numbers count them. */
        @JvmStatic
        fun titleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
            "company_name" to R.string.company, "vehicle_no" to R.string.vehicle, "driver_name" to R.string.driver,
            "branch_name" to R.string.branch, "fuel_type" to R.string.fuel_type, "distance" to R.string.distance,
            "average_speed" to R.string.avg_speed, "duration" to R.string.duration, "end_date" to R.string.end_date,
            "start_date" to R.string.start_date, ATTACHMENT to R.string.attachment, REPORT to R.string.report,
        ).mapTo(ArrayList()) { TitleItem(it.first, activity.getString(it.second)) }
    }
}

package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One schedule of a report: which report, for which vehicles, how often and to whom it is mailed. */
data class ScheduleReportDetailItem(
    @SerializedName("schedule_id") var scheduleId: Int = 0,
    @SerializedName("report_name") var reportName: String = "",
    @SerializedName("vehicle_ids") var vehicleIds: String = "",
    @SerializedName("period") var period: Int = 0,
    @SerializedName("email") var email: String = "",
) : Serializable

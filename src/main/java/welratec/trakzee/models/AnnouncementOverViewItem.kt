package welratec.trakzee.models

import app.item.ReportItem
import com.google.gson.annotations.SerializedName

/** A saved announcement as the list shows it, with its schedule (0 now, 1 fixed date, 2 daily, 3 weekly, 4 monthly). */
data class AnnouncementOverViewItem(
    @SerializedName("announcement_id") var announcementId: Int = 0,
    @SerializedName("subject") var subject: String = "",
    @SerializedName("summary") var summary: String = "",
    @SerializedName("message") var message: String = "",
    @SerializedName("priority") var priority: String = "",
    @SerializedName("schedule") var scheduleType: Int = 0,
    @SerializedName("schedule_name") var scheduleName: String = "",
    @SerializedName("days") var days: String = "",
    @SerializedName("start_date") var startDate: Long = 0,
    @SerializedName("end_date") var endDate: Long = 0,
    @SerializedName("start_text") var startText: String = "",
    @SerializedName("end_text") var endText: String = "",
    @SerializedName("receivers") var receivers: ArrayList<String> = ArrayList(),
) : ReportItem()

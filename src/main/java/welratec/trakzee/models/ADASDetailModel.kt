/*
 * Holds one ADAS event row as read from JSON, along with the columns a report shows for it.
 */
package welratec.trakzee.models

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** The ADAS events of a summary row. */
class ADASDetailModel {
    /** One ADAS event, with its image and video and a comment ("red": not yet seen to). */
    data class AdasEventDetail(
        @SerializedName("vehicle_number") val vehicleNumber: String = "",
        @SerializedName("event_time") val eventTime: String = "",
        @SerializedName("adas_event") val adasEvent: String = "",
        @SerializedName("driver_name") val driverName: String = "",
        @SerializedName("location") val location: String = "",
        @SerializedName("comment") val comment: String = "",
        @SerializedName("color") val color: String = "",
        @SerializedName("image_path") val imagePath: String = "",
        @SerializedName("video_path") val videoPath: String = "",
    ) : ReportItem() {
        companion object {
            /**
             * JvmStatic lets Java call getTitleItems on AdasEventDetail directly. The pairs tie
             * six JSON keys to their column titles; color and the image and video paths get no
             * column. The headers passed in and these pairs both go to TitleItem.fromHeaders.
             */
            @JvmStatic
            fun getTitleItems(activity: Activity, headers: List<Header>): ArrayList<TitleItem> = TitleItem.fromHeaders(
                activity, headers, listOf(
                    "vehicle_number" to R.string.vehicle, "event_time" to R.string.date_time,
                    "adas_event" to R.string.event, "driver_name" to R.string.adas_driver,
                    "location" to R.string.rpm_location, "comment" to R.string.adas_comment,
                )
            )
        }
    }
}

/*
 * Carries one entry of a tire's event history, with every field a string, and builds a fixed list
 * of its columns.
 */
package welratec.trakzee.models

import android.content.Context
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import java.io.Serializable

/**
 * All four properties are mutable and default to empty strings, so Gson can build it through the
 * no-argument constructor and leave missing keys empty.
 */
data class EventModel(
        @SerializedName("event")
        var event: String = "",

        @SerializedName("event_date")
        var eventDate: String = "",

        @SerializedName("event_by")
        var eventBy: String = "",

        @SerializedName("description")
        var description: String = "",

        ) : ReportItem(), Serializable {
    companion object {
        /** The columns of a tire's events. */
        fun getTitleItems(context: Context): ArrayList<TitleItem> = arrayListOf(
            TitleItem("event", context.getString(R.string.event)), TitleItem("event_date", context.getString(R.string.date_time)),
            TitleItem("event_by", context.getString(R.string.tire_event_by)), TitleItem("description", context.getString(R.string.tire_description)),
        )
    }
}

/*
 * Holds one scheduled command as Gson reads it, with its conditions as a list of AddConditionItem.
 * Its columns come from a fixed title list keyed mostly by JSON names. getValue is overridden so
 * that the one key with no field behind it still yields a value.
 */
package welratec.trakzee.models

import android.content.Context
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A command sent to an object on a schedule, with the conditions it is sent on. */
data class ScheduleCommandItem(
    @SerializedName("schedule_command_id") val scheduleCommandId: Int = 0,
    @SerializedName("object_name") val objectName: String = "",
    @SerializedName("command") val command: String = "",
    @SerializedName("schedule") val schedule: String = "",
    @SerializedName("last_sent") val lastSent: String = "",
    @SerializedName("conditions") val conditions: ArrayList<AddConditionItem> = ArrayList(),
) : ReportItem() {
    /**
     * Neither condition_count nor history is a JSON key of this class. condition_count is answered
     * by the getValue override, and every other key falls through to ReportItem.
     */
    companion object {
        /** Object, command, schedule, last sent, conditions, and the history button's column. */
        @JvmStatic
        fun getTitleItems(context: Context): ArrayList<TitleItem> = arrayListOf(
            TitleItem("object_name", context.getString(R.string.`object`)),
            TitleItem("command", context.getString(R.string.command)),
            TitleItem("schedule", context.getString(R.string.schedule)),
            TitleItem("last_sent", context.getString(R.string.sent_time)),
            TitleItem("condition_count", context.getString(R.string.condition)),
            TitleItem("history", context.getString(R.string.history)),
        )
    }

    /**
     * Builds the condition_count cell by counting the conditions list, so three conditions give
     * "3" and an empty list gives "0". Every other key, history included, goes to ReportItem's
     * getValue.
     */
    override fun getValue(key: String): String = if (key == "condition_count") conditions.size.toString() else super.getValue(key)
}

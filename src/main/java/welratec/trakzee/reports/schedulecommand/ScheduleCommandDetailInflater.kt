/*
 * Inflates the schedule-command detail screen's view binding; being a function object, it can be
 * passed wherever a LayoutInflater-to-binding factory is expected.
 */
package welratec.trakzee.reports.schedulecommand

import android.view.LayoutInflater
import app.binding.ActivityScheduleCommandDetailBinding

internal object ScheduleCommandDetailInflater : (LayoutInflater) -> ActivityScheduleCommandDetailBinding {
    override fun invoke(inflater: LayoutInflater): ActivityScheduleCommandDetailBinding {
        return ActivityScheduleCommandDetailBinding.inflate(inflater)
    }
}

/*
 * Inflates the master-report detail binding; the history activity passes it to BaseActivity as its
 * view factory.
 */
package welratec.trakzee.reports.schedulecommand

import android.view.LayoutInflater
import app.binding.ActivityMasterReportDetailBinding

internal object ScheduleCommandHistoryInflater : (LayoutInflater) -> ActivityMasterReportDetailBinding {
    override fun invoke(inflater: LayoutInflater): ActivityMasterReportDetailBinding {
        return ActivityMasterReportDetailBinding.inflate(inflater)
    }
}

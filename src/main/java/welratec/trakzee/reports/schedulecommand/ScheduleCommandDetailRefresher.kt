/*
 * Refresh listener that, on each refresh, tells the detail activity's adapter, if one exists, to
 * redraw.
 */
package welratec.trakzee.reports.schedulecommand

import refresh.Refreshable

class ScheduleCommandDetailRefresher internal constructor(
    private val activity: ScheduleCommandDetailActivity
) : Refreshable.RefreshListener {
    override fun onRefresh() {
        activity.adapter?.notifyDataSetChanged()
    }
}

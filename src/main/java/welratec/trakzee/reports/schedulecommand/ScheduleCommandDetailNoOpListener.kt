/*
 * Confirm-dialog callback with an empty positive-click handler.
 */
package welratec.trakzee.reports.schedulecommand

import dialog.ConfirmDialog

class ScheduleCommandDetailNoOpListener internal constructor() : ConfirmDialog.Callback {
    override fun onPositiveClick() {
    }
}

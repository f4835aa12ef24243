/*
 * Confirm-dialog callback whose positive click does nothing.
 */
package welratec.trakzee.reports.schedulecommand

import dialog.ConfirmDialog

class ScheduleCommandDetailEmptyListener internal constructor() : ConfirmDialog.Callback {
    override fun onPositiveClick() = Unit
}

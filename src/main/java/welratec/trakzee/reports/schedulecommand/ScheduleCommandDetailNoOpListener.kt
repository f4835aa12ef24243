package welratec.trakzee.reports.schedulecommand

import dialog.ConfirmDialog

class ScheduleCommandDetailNoOpListener internal constructor() : ConfirmDialog.ConfirmListener {
    /**
     * Confirming this dialog has no effect on the screen.
     */
    override fun onConfirm() {
    }
}

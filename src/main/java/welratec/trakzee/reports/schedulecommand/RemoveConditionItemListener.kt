/*
 * Confirm-dialog listener that, on a positive answer, removes its one condition item from the
 * detail activity's adapter and redraws the list; a negative answer does nothing.
 */
package welratec.trakzee.reports.schedulecommand

import dialog.ConfirmDialog
import welratec.trakzee.models.AddConditionItem

class RemoveConditionItemListener internal constructor(private val activity: ScheduleCommandDetailActivity, private val item: AddConditionItem) : ConfirmDialog.ConfirmDialogListener {
    override fun onPositiveClick() {
        activity.adapter?.getItems()?.remove(item)
        activity.adapter?.notifyDataSetChanged()
    }

    override fun onNegativeClick() = Unit
}

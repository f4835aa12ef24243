/*
 * Fills one expense-detail card in a list from an ExpenseDetail item, using BaseListAdapter with
 * ExpenseDetailInflater to create each row binding. Which detail panels appear is decided at each
 * bind from the shared AttachmentHolder.expenseTypeId, not from the item, so every row follows
 * whatever type code is current when it is bound. The attachment icon keeps the item's
 * billAttachment in its tag, and a tap hands that value with the activity to
 * AppConfig.Flags.openAttachment.
 */
package app.cards

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import app.binding.LayExpenseCardDetailsItemBinding
import welratec.trakzee.extra.AttachmentHolder
import welratec.trakzee.models.ExpenseDetail
import util.DimenUtils
import config.AppConfig

class ExpenseDetailAdapter(private val mContext: AppCompatActivity) :
        BaseListAdapter<ExpenseDetail, LayExpenseCardDetailsItemBinding>(ExpenseDetailInflater) {

    override fun bindItem(binding: LayExpenseCardDetailsItemBinding, item: ExpenseDetail, position: Int) = binding.run {
        // Which detail rows are shown depends on the current type code
        when (AttachmentHolder.expenseTypeId) {
            in listOf (4481, 4482, 4483, 4484, 4485) -> {
                // Each branch sets panel visibility explicitly because a recycled row keeps
                // whatever visibility its earlier bind left.
                fuelLayout.visibility = View.GONE
                workHourLayout.visibility = View.GONE
                tohLayout.visibility = View.VISIBLE
                tvTOHFrom.text = item.expenseFrom
                tvTOHTo.text = item.expenseTo
            }
            in listOf (4473, 4474, 4475, 4476) -> {
                fuelLayout.visibility = View.GONE
                workHourLayout.visibility = View.VISIBLE
                tohLayout.visibility = View.GONE
                // The hours value is followed by the hrs string, so a workHour of 5 shows as "5 "
                // and that string.
                tvRunningHours.text = "${item.workHour} ${mContext.getString(R.string.hrs)}"
                tvOdometer.text = "${item.odometer}"
                odometerLayout.visibility = View.VISIBLE
            }
            4472 -> {
                fuelLayout.visibility = View.VISIBLE
                workHourLayout.visibility = View.VISIBLE
                tohLayout.visibility = View.GONE
                tvFuelFilled.text = "${item.filledQuantity} ${mContext.getString(R.string.ltr)}"
                // The cost reads as the symbol looked up from currencyUnit, a space, then
                // perLiterCost.
                tvFuelCost.text = "${DimenUtils.getCurrencySymbol(item.currencyUnit)} ${item.perLiterCost}"
                tvRunningHours.text = "${item.workHour} ${mContext.getString(R.string.hrs)}"
                tvOdometer.text = "${item.odometer}"
                odometerLayout.visibility = View.VISIBLE
            }
            else -> {
                fuelLayout.visibility = View.GONE
                workHourLayout.visibility = View.GONE
                tohLayout.visibility = View.GONE
                odometerLayout.visibility = View.GONE
            }
        }
        tvExpenseCategory.text = item.expenseCategory
        tvExpenseBy.text = item.expenseBy
        tvReferenceNo.text = item.referenceNo
        tvExpenseDate.text = item.expenseDate

        // The tag is rewritten on every bind so a recycled icon opens its current item's
        // attachment; the click handler casts it back to String.
        ivBillAttachment.tag = item.billAttachment
        ivBillAttachment.setOnClickListener { v -> openBillAttachment(v) }
    }

    private fun openBillAttachment(v: View) {
        AppConfig.Flags.openAttachment(mContext, v.tag as String)
    }
}

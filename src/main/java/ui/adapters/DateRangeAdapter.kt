/*
 * Lists date-range choices with one selection indicator: an image view whose enabled state marks
 * the chosen row. setDateRange sets week, month, year or plain date mode and the selected
 * position. bindItem enables the matching row's indicator (by list position, or by item index in
 * year mode) and keeps a reference to it. A tap moves the indicator and turns the item date into
 * start and end Calendars through DateFormatter for the current mode. It then reports them to the
 * Context, which must implement DateRangeSelectionListener. Outside month mode, position 0 clears
 * the selection instead.
 */
package ui.adapters

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import app.binding.DateRangeItemBinding
import app.list.BaseListAdapter
import util.DateFormatter
import utils.SessionManager
import welratec.trakzee.models.DateRangeModel
import java.util.ArrayList
import java.util.Calendar

class DateRangeAdapter(private val mContext: Context) :
    BaseListAdapter<DateRangeModel, DateRangeItemBinding>(DateRangeItemBinding::inflate) {

    /**
     * Holds the selected row's list position, or in year mode the selected item's index. It starts
     * at 1.
     */
    var selectedPosition = 1

    private var selectedImageView: AppCompatImageView? = null
    private var listener: DateRangeSelectionListener? = null
    private var isWeekRange = false
    private var isMonthRange = false
    private var isYearRange = false

    fun setDateRange(
        alDateRange: ArrayList<DateRangeModel>,
        selectedPosition: Int,
        dateRange: Boolean,
        monthRange: Boolean = false,
        yearRange: Boolean = false
    ) {
        this.isWeekRange = dateRange
        this.selectedPosition = selectedPosition
        this.isMonthRange = monthRange
        this.isYearRange = yearRange
        setItems(alDateRange)
        notifyDataSetChanged()
    }

    private fun selectDate(imageView: AppCompatImageView, position: Int, item: DateRangeModel) {
        val sm = SessionManager.getInstance(mContext)
        if (imageView.isEnabled) {
            // An already-enabled indicator was tapped. The previous indicator is switched off only
            // if a different, non-zero position was stored.
            if (selectedImageView != null && (selectedPosition != 0 && selectedPosition != position)) {
                selectedImageView?.isEnabled = false
            }
        } else {
            if (selectedImageView == null) {
                selectedImageView = imageView
            }
            // Outside month mode, tapping position 0 leaves the current indicator in place.
            if (position != 0 || isMonthRange) {
                selectedImageView?.isEnabled = false
                imageView.isEnabled = true
            }
        }

        if (position != 0 || isMonthRange) {
            this.selectedImageView = imageView
        }
        val calendars = if (isWeekRange)
            DateFormatter.getWeekDates(item.date)
        else if (isMonthRange)
            DateFormatter.getMonthDates(item.date)
        else if (isYearRange)
            DateFormatter.getYearDates(item.date)
        else
            DateFormatter.getDates(item.date)
        // The Context is cast on each tap. A Context that does not implement the interface throws
        // ClassCastException.
        listener = mContext as DateRangeSelectionListener?

        if (isMonthRange) {
            // In month mode, position 0 is a real range, so it is stored and reported like any
            // other.
            selectedPosition = position
            listener?.onDateRangeSelected(calendars[0], calendars[1])
        } else {
            if (position == 0) {
                // selectedPosition is left unchanged here, so the earlier choice stays stored.
                listener?.onSelectionCleared()
            } else {
                selectedPosition = position
                listener?.onDateRangeSelected(calendars[0], calendars[1])
            }
        }
    }

    override fun bindItem(binding: DateRangeItemBinding, item: DateRangeModel, i: Int) {
        binding.tvDateRange.text = item.label

        // The tag carries the list position to the click handler when not in year mode.
        binding.ivSelectedDate.tag = i
        // Reset first because views are recycled. Only the matching row enables it again below.
        binding.ivSelectedDate.isEnabled = false

        if (!isYearRange) {
            if (selectedPosition == i) {
                binding.ivSelectedDate.isEnabled = true
                selectedImageView = binding.ivSelectedDate
                selectedPosition = i
            }
        } else {
            // Year mode matches on the item's own index rather than its place in the list.
            if (items[i].index == selectedPosition) {
                binding.ivSelectedDate.isEnabled = true
                selectedImageView = binding.ivSelectedDate
                selectedPosition = items[i].index
            }
        }

        binding.llRoot.setOnClickListener {
            selectDate(
                binding.ivSelectedDate,
                if (isYearRange) item.index else binding.ivSelectedDate.tag as Int,
                item
            )
        }
    }

    interface DateRangeSelectionListener {
        fun onDateRangeSelected(startDate: Calendar, endDate: Calendar)
        fun onSelectionCleared()
    }
}

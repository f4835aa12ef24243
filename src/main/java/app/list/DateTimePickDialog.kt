package app.list

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import app.binding.DialogDateTimePickBinding
import com.marutigpsindia.marutigpstrack.R
import util.DateFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The custom period of the date filter: a panel at the bottom of the screen (the screen stays
 * usable) with its start and end, typed or picked, handed on with Apply.
 */
class DateTimePickDialog(private val activity: Activity, isFromSingleVehicle: Boolean = false) : Dialog(activity) {

    interface DateTimePickListener {
        fun onDateTimeReset()
        fun onDateTimePicked(calFrom: Calendar, calTo: Calendar)
        fun onDismissed()
    }

    /** The longest period to offer, in days (0: any). */
    class DateOptions(var days: Int)

    val dateOptions = DateOptions(if (isFromSingleVehicle) 7 else 0)

    private val binding = DialogDateTimePickBinding.inflate(activity.layoutInflater)
    private var listener: DateTimePickListener? = null
    private val start = Calendar.getInstance()
    private val end = Calendar.getInstance()
    private var hourVisible = true
    private var minuteVisible = true
    private var secondVisible = false
    private var minuteInterval = 1

    init {
        setContentView(binding.root)
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        setCanceledOnTouchOutside(false)
        setOnCancelListener { listener?.onDismissed() }
        binding.etFrom.setOnClickListener { pick(start, binding.etFrom) }
        binding.etTo.setOnClickListener { pick(end, binding.etTo) }
        binding.btnApply.setOnClickListener { apply() }
        setDateInputEnabled(false)
    }

    /** Shows the panel for [listener]; [fields] marks the parts shown (1 day, 2 hour, 4 minute, 8 second). */
    fun show(listener: DateTimePickListener, fields: Int) {
        this.listener = listener
        hourVisible = fields and 2 != 0
        minuteVisible = fields and 4 != 0
        secondVisible = fields and 8 != 0
        refresh()
        show()
    }

    fun setHourVisible(visible: Boolean) { hourVisible = visible }

    fun setMinuteVisible(visible: Boolean) { minuteVisible = visible }

    fun setSecondVisible(visible: Boolean) { secondVisible = visible }

    /** Milliseconds are never shown; a period runs to the end of its last second. */
    fun setMillisVisible(visible: Boolean) {}

    fun setStartDate(date: Date) { start.time = date }

    /** The step of the minutes that a pick keeps. */
    fun setSelectedInterval(minutes: Int) { minuteInterval = minutes.coerceAtLeast(1) }

    fun setDateRange(from: Calendar, to: Calendar) {
        start.timeInMillis = from.timeInMillis
        end.timeInMillis = to.timeInMillis
    }

    /** Whether the start and end may be typed as well as picked. */
    fun setDateInputEnabled(enabled: Boolean) {
        listOf(binding.etFrom, binding.etTo).forEach { it.isFocusableInTouchMode = enabled; it.isFocusable = enabled }
    }

    /** Shows the current start and end. */
    fun refresh() {
        binding.etFrom.setText(DateFormatter.format(pattern(), start.time))
        binding.etTo.setText(DateFormatter.format(pattern(), end.time))
    }

    private fun pattern() = "dd-MM-yyyy" + (if (hourVisible) " HH" else "") +
        (if (hourVisible && minuteVisible) ":mm" else "") + (if (hourVisible && minuteVisible && secondVisible) ":ss" else "")

    private fun pick(calendar: Calendar, field: EditText) {
        DatePickerDialog(activity, { _, year, month, day ->
            calendar.set(year, month, day)
            if (oneDate) listOf(start, end).forEach { it.timeInMillis = calendar.timeInMillis }
            if (hourVisible) {
                TimePickerDialog(activity, { _, hour, minute ->
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, minute - minute % minuteInterval)
                    refresh()
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
            }
            refresh()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            .apply { minDate?.let { datePicker.minDate = it } }.show()
        field.requestFocus()
    }

    /** Hands on the period shown (typed text read as shown); the end keeps its last second. */
    private fun apply() {
        val format = SimpleDateFormat(pattern(), Locale.ENGLISH)
        val from = Calendar.getInstance()
        val to = Calendar.getInstance()
        try {
            from.time = format.parse(binding.etFrom.text.toString())!!
            to.time = format.parse(binding.etTo.text.toString())!!
        } catch (e: Exception) {
            Toast.makeText(activity, R.string.invalid_date, Toast.LENGTH_SHORT).show()
            return
        }
        if (!hourVisible) to.set(Calendar.HOUR_OF_DAY, 23)
        if (!(hourVisible && minuteVisible)) to.set(Calendar.MINUTE, 59)
        if (!(hourVisible && minuteVisible && secondVisible)) to.set(Calendar.SECOND, 59)
        if (from.after(to)) {
            Toast.makeText(activity, R.string.invalid_date, Toast.LENGTH_SHORT).show()
            return
        }
        listener?.onDateTimePicked(from, to)
    }

    /** The earliest day that may be picked (none: any). */
    private var minDate: Long? = null

    fun setMinDate(date: Date) { minDate = date.time }

    /** The dates are always shown; [visible] only says so. */
    fun setDisplayDays(visible: Boolean) {}

    /** A form's date picker: [listener] gets the pick; [days] is the longest period to offer. */
    fun setOnDateSelectListener(listener: DateTimePickListener, days: Int) {
        this.listener = listener
        dateOptions.days = days
    }

    /** A form's pick of one date: the start and the end are the date picked. */
    private var oneDate = false

    /** Shows the panel for a form's pick of one date. */
    fun display() {
        oneDate = true
        refresh()
        show()
    }
}

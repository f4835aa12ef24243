/*
 * Lets the user pick a report date range, either from a preset list or from a custom picker. The
 * result goes back to the caller as from and to epoch milliseconds plus the chosen list position.
 * init reads the caller's extras to choose which preset list to show, restores the caller's custom
 * range when the position is 0, and then opens the picker dialog. The adapter calls
 * onSelectionCleared to configure the picker and onDateRangeSelected when a preset is chosen; the
 * picker calls onDateTimePicked. Both selection callbacks set RESULT_OK with the same three keys
 * and then finish.
 */
package welratec.trakzee.widget.filter.datefilter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.LayReportDateFilterBinding
import app.list.BaseActivity
import app.list.DateTimePickDialog
import com.marutigpsindia.marutigpstrack.R
import java.util.Calendar
import ui.adapters.DateRangeAdapter
import util.DateFormatter

/**
 * Screen in which the user picks a report date range, either from the preset ranges
 * or through the custom date and time picker.
 */
class ReportDateDialogFilter :
    BaseActivity<LayReportDateFilterBinding>(LayReportDateFilterBinding::inflate),
    DateRangeAdapter.DateRangeSelectionListener,
    DateTimePickDialog.DateTimePickListener {

    private var adapter: DateRangeAdapter? = null

    private var dateTimePickDialog: DateTimePickDialog? = null
    /**
     * Comes from the playbackDateRange extra; when true, the playback presets win over every other
     * preset list.
     */
    private var playbackDateRange = false

    private var dashboardDateRange: java.util.ArrayList<Int>? = null
    /**
     * True only when the dashboardDateRange extra is present and non-empty; a present but empty
     * list falls back to the default presets.
     */
    private var hasDashboardRange = false

    private var fromCalendar: Calendar = Calendar.getInstance()
    private var toCalendar: Calendar = Calendar.getInstance()

    /**
     * Position passed in by the caller; 0 means a custom range, whose ends come from the from and
     * to extras.
     */
    private var datePosition = 1
    /**
     * Decides whether the picker shows its hour, minute, second and millisecond fields when the
     * selection is cleared.
     */
    private var showTime = true
    /**
     * When true, onSelectionCleared gives the picker a default start date and selects interval 1.
     */
    private var showInterval = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setNavigationIcon(R.drawable.ic_close_new)
        init()
    }

    private fun init() {
        datePosition = intent.getIntExtra("datePosition", 1)
        showTime = intent.getBooleanExtra("showTime", true)
        playbackDateRange = intent.getBooleanExtra("playbackDateRange", false)

        if (intent.getSerializableExtra("dashboardDateRange") != null) {
            dashboardDateRange =
                intent.getSerializableExtra("dashboardDateRange") as ArrayList<Int>
            hasDashboardRange = dashboardDateRange!!.isNotEmpty()
        }

        val isFromSingleVehicle = intent.getBooleanExtra("isFromSingleVehicle", false)
        val isFromScheduleReport = intent.getBooleanExtra("isScheduleReport", false)
        showInterval = intent.getBooleanExtra("showInterval", true)


        // The start moves to hour, minute and second zero of today; for position 0 it is replaced
        // below by the caller's value.
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0)
        fromCalendar.set(Calendar.MINUTE, 0)
        fromCalendar.set(Calendar.SECOND, 0)

        adapter = DateRangeAdapter(this)
        // Preset lists are chosen in this order: playback, then schedule, then dashboard, then
        // default. Each list receives the incoming position.
        if (playbackDateRange) {
            adapter?.setDateRange(
                DateFormatter.getPlaybackRanges(
                    this
                ), datePosition, playbackDateRange
            )
        } else {

            if (isFromScheduleReport)
                adapter?.setDateRange(
                    DateFormatter.getScheduleRanges(
                        this
                    ), datePosition, playbackDateRange, isFromScheduleReport
                )
            else {
                if (hasDashboardRange)
                    adapter?.setDateRange(
                        DateFormatter.getDashboardRanges(
                            this,
                            dashboardDateRange!!
                        ), datePosition, playbackDateRange, isFromScheduleReport,
                        hasDashboardRange
                    )
                else
                    adapter?.setDateRange(
                        DateFormatter.getDefaultRanges(this), datePosition, playbackDateRange
                    )
            }
        }

        binding.rvDateRange.layoutManager = LinearLayoutManager(this)

        // A custom range restores the caller's ends, or epoch zero if an extra is missing, and
        // marks position 0 as selected.
        if (datePosition == 0) {
            fromCalendar.timeInMillis = intent.getLongExtra("from", 0L)
            toCalendar.timeInMillis = intent.getLongExtra("to", 0L)
            adapter?.selectedPosition = datePosition
        }
        binding.rvDateRange.adapter = adapter

        // The picker is created and shown as soon as the screen opens, whatever the position.
        dateTimePickDialog = DateTimePickDialog(this, isFromSingleVehicle).apply {
            show(this@ReportDateDialogFilter, 31)
        }

    }

    override fun onSelectionCleared() {
        dateTimePickDialog?.run {
            setHourVisible(showTime)
            setMinuteVisible(showTime)
            setSecondVisible(showTime)
            setMillisVisible(showTime)
            if (showInterval) {
                // With a positive days option, the start goes back days minus one days, so 7 gives
                // today plus the six days before it. Otherwise it goes back three months. Either
                // way the time is set to 00:00.
                val defaultFrom: Calendar = Calendar.getInstance().apply {
                    add(
                        if (dateOptions.days > 0) Calendar.DAY_OF_MONTH else Calendar.MONTH,
                        if (dateOptions.days > 0) -(dateOptions.days - 1) else -3
                    )
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                }
                setStartDate(defaultFrom.time)
                setSelectedInterval(1)
            }
            // The picker then receives the current range with typed date input turned off, and is
            // refreshed so these settings take effect.
            setDateRange(fromCalendar, toCalendar)
            setDateInputEnabled(false)
        }
        dateTimePickDialog?.refresh()
    }

    override fun onDateTimeReset() {
    }

    override fun onDateRangeSelected(fromCalendar: Calendar, toCalendar: Calendar) {
        // The adapter's calendars replace the stored ones, and their millis are returned along
        // with the adapter's selected position.
        this@ReportDateDialogFilter.fromCalendar = fromCalendar
        this@ReportDateDialogFilter.toCalendar = toCalendar

        val intent = Intent()
        intent.putExtra("from", this@ReportDateDialogFilter.fromCalendar.timeInMillis)
        intent.putExtra("to", this@ReportDateDialogFilter.toCalendar.timeInMillis)
        intent.putExtra("datePosition", adapter?.selectedPosition)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDateTimePicked(calFrom: Calendar, calTo: Calendar) {
        // The result holds the picked ends with position 0, which init and the caller treat as a
        // custom range, so reopening the screen restores these ends from the extras.
        dateTimePickDialog?.run {
            fromCalendar = calFrom
            toCalendar = calTo
            refresh()
            datePosition = 0
            val intent = Intent()
            intent.putExtra("from", fromCalendar.timeInMillis)
            intent.putExtra("to", toCalendar.timeInMillis)
            intent.putExtra("datePosition", datePosition)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Closing the screen is passed on to the picker dialog.
     */
    override fun onDismissed() {
        dateTimePickDialog?.dismiss()
    }

}

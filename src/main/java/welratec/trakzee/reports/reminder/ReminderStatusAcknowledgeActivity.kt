/*
 * Lets the user acknowledge a reminder status at a chosen date. onCreate reads the
 * ReminderStatusReportItem, builds a date picker capped at today, and observes the fetch and
 * acknowledge results. It then requests data for the current date. The calendar field is the
 * shared state: the picker changes it, each fetch formats it, and Save sends it. A picked date is
 * accepted only if it falls after lastAcknowledgeDate; accepting it triggers a re-fetch, otherwise
 * the calendar is restored. Save calls acknowledgeReminder, and success returns RESULT_OK and
 * finishes.
 */
package welratec.trakzee.reports.reminder

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import androidx.lifecycle.ViewModelProvider
import app.list.BaseActivity
import app.binding.ActivityReminderStatusAcknowledgeBinding
import com.marutigpsindia.marutigpstrack.R
import network.Resource
import errors.ErrorHandler
import util.DateFormatter
import welratec.trakzee.models.ReminderStatusAckItem
import welratec.trakzee.models.ReminderStatusReportItem
import app.reminder.ReminderViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ReminderStatusAcknowledgeActivity :
    BaseActivity<ActivityReminderStatusAcknowledgeBinding>(ActivityReminderStatusAcknowledgeBinding::inflate),
    DatePickerDialog.OnDateSetListener {

    private lateinit var reminderViewModel: ReminderViewModel
    /**
     * Starts at the current moment. Only the day, month and year are changed later, so the
     * original time of day is kept.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Built in initDatePicker, which onCreate calls before the click listener that shows it can
     * fire.
     */
    private lateinit var datePickerDialog: DatePickerDialog
    private var statusReportItem: ReminderStatusReportItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        reminderViewModel = ViewModelProvider(this).get(ReminderViewModel::class.java)
        statusReportItem =
            intent.getSerializableExtra("reminderData") as ReminderStatusReportItem
        // Throws if the extra is missing, before any observer or picker is set up.
        setToolbarTitle(statusReportItem!!.objectName)
        initDatePicker()
        reminderViewModel.ackItem.observe(this) { result ->
            handleFetchResult(result)
        }
        reminderViewModel.acknowledgeResult.observe(this) { result ->
            handleAcknowledgeResult(result)
        }

        binding.tvAcknowledgeDate.setOnValueTextViewClick {
            datePickerDialog.show()
        }
        // Initial fetch for the current date. The loading indicator is hidden again in
        // handleFetchResult.
        statusReportItem?.let {
            reminderViewModel.loadReminderData(
                it,
                DateFormatter.format(sessionManager.dateFormat, calendar.time)
            )
            showLoading()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save_data, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Save sends the calendar as it stands, which reflects the last date accepted.
            R.id.menu_save -> {
                // Nothing is sent when no item was read. Loading is hidden in
                // handleAcknowledgeResult.
                statusReportItem?.let {
                    reminderViewModel.acknowledgeReminder(it, calendar)
                    showLoading()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun handleFetchResult(result: Resource<*>) {
        hideLoading()
        when (result) {
            is Resource.Success -> {
                val item = result.data as ReminderStatusAckItem
                statusReportItem?.let {
                    // All three rows are hidden first, then each is shown only if its flag is set.
                    // For example, isDistance true with isHour and isDate false shows only the
                    // distance row.
                    binding.tvDistance.visibility = View.GONE
                    binding.tvEngineHour.visibility = View.GONE
                    binding.tvDays.visibility = View.GONE
                    if (it.isDistance) {
                        binding.tvDistance.visibility = View.VISIBLE
                    }
                    if (it.isHour) {
                        binding.tvEngineHour.visibility = View.VISIBLE
                    }
                    if (it.isDate) {
                        binding.tvDays.visibility = View.VISIBLE
                    }
                    // Copies the fetched odometer and engine hours into the item that Save later
                    // passes to acknowledgeReminder.
                    it.distance = item.odometer
                    it.hour = item.engineHour
                }
                // Displays the calendar's date, which is the date this fetch was requested for.
                binding.tvAcknowledgeDate.valueText = DateFormatter.format(sessionManager.dateFormat, calendar.time)
                binding.tvDistance.valueText = item.odometer.toString()
                binding.tvEngineHour.valueText = item.engineHour.toString()
                binding.tvDays.valueText = item.days.toString()

            }

            is Resource.Failure -> ErrorHandler.handle(result, this)
            else -> {}
        }
    }


    /**
     * The picker opens on the calendar's current date; month is 0-based in both Calendar and
     * DatePickerDialog.
     */
    private fun initDatePicker() {
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)

        datePickerDialog = DatePickerDialog(this, this, year, month, day).apply {
            // Caps selection at the current moment, so future dates cannot be picked.
            datePicker.maxDate = Date().time
        }

    }


    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Kept so a rejected date can be undone and the calendar returns to the last accepted
        // date.
        val previousTime = calendar.timeInMillis
        calendar.apply {
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
            set(Calendar.MONTH, month)
            set(Calendar.YEAR, year)
        }
        statusReportItem?.let {
            try {
                // Parses the stored last acknowledge date with the session format in the English
                // locale. A parse failure is caught below, no fetch happens, and the calendar
                // keeps the newly picked date.
                val sdf = SimpleDateFormat(sessionManager.dateFormat, Locale.ENGLISH)
                val date = sdf.parse(it.lastAcknowledgeDate)
                if (date != null) {
                    // The comparison is strict but includes time. If the format has no time part,
                    // the parsed date is midnight. Picking that same day then still counts as
                    // later, because the calendar keeps a later time of day from creation.
                    if (date.before(calendar.time)) {
                        reminderViewModel.loadReminderData(
                            it,
                            DateFormatter.format(sessionManager.dateFormat, calendar.time)
                        )
                        showLoading()
                    } else {
                        calendar.timeInMillis = previousTime
                        showMessage(getString(R.string.acknowledge_date_validation_message) + " " + it.lastAcknowledgeDate)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * On success it reports RESULT_OK to the caller and closes; a failure goes to ErrorHandler and
     * the screen stays open.
     */
    private fun handleAcknowledgeResult(result: Resource<*>) {
        hideLoading()
        when (result) {
            is Resource.Success -> {
                showMessage(getString(R.string.acknowledged_successfully))
                setResult(Activity.RESULT_OK)
                finish()
            }

            is Resource.Failure -> ErrorHandler.handle(result, this@ReminderStatusAcknowledgeActivity)
            else -> {}
        }

    }
}

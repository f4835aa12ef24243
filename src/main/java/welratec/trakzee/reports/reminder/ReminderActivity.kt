/*
 * Hosts the reminder screen by seeding an activity-scoped ReminderViewModel from the intent.
 * onCreate sets the selected reminder from the "reminderData" extra and sets the isEditing and
 * isAdding flags. It then starts the admin and consideration-type loads and copies the session
 * filter list. The Up arrow behaves like Back.
 */
package welratec.trakzee.reports.reminder

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import app.list.BaseActivity
import app.binding.ActivityReminderBinding
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.models.ReminderOverviewItem
import app.reminder.ReminderViewModel

class ReminderActivity :
    BaseActivity<ActivityReminderBinding>(ActivityReminderBinding::inflate) {

    private lateinit var reminderViewModel: ReminderViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        // Scoped to this activity, so the model survives configuration changes, but onCreate
        // re-seeds it each time it runs.
        reminderViewModel = ViewModelProvider(this).get(ReminderViewModel::class.java)

        reminderViewModel.apply {
            selectedReminder.setValue(
                intent.getSerializableExtra("reminderData") as ReminderOverviewItem
            )
            // Reads and casts the same extra a second time; isEditing takes the reminder's
            // isNotify value.
            isEditing = ((intent.getSerializableExtra("reminderData") as ReminderOverviewItem).isNotify)
            isAdding = intent.getBooleanExtra("isEditMode", false)
            loadAdminData()
            showLoading()
            loadConsiderationTypes()
            showLoading()
            // ArrayList(...) makes a new list, so adding or removing filterItems leaves the
            // session's list unchanged.
            filterItems = ArrayList(VTSApplication.session.filterList)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}

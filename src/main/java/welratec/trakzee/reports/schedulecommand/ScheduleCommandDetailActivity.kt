/*
 * Edits the conditions of one scheduled command. The adapter holds the working list, taken from
 * saved state or from the command's saved conditions. New conditions travel through
 * AddConditionViewModel's live data into the adapter, and deletions go through a confirm dialog.
 * save sends the whole list as JSON, and onSaveInstanceState stores it so a recreated screen
 * starts from the same unsaved list.
 */
package welratec.trakzee.reports.schedulecommand

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiResponse
import app.binding.ActivityScheduleCommandDetailBinding
import app.list.BaseActivity
import app.reminder.AddConditionViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.marutigpsindia.marutigpstrack.R
import dialog.ConfirmDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import ui.adapters.ConditionAdapter
import welratec.trakzee.models.AddConditionItem
import welratec.trakzee.models.ScheduleCommandItem

/**
 * A scheduled command (extra "scheduleCommand") with the conditions it is sent on: a condition is
 * added below, removed after a confirmation, and the list is saved to the server; an empty condition
 * and the server's answer to a save are told in a dialog.
 */
class ScheduleCommandDetailActivity : BaseActivity<ActivityScheduleCommandDetailBinding>(ScheduleCommandDetailInflater) {

    /**
     * The adapter is set in onCreate, and every later use here goes through a null-safe call.
     */
    var adapter: ConditionAdapter? = null
    /**
     * This view model is activity-scoped through viewModels(), so it outlives recreation and keeps
     * its last value.
     */
    private val addConditionViewModel: AddConditionViewModel by viewModels()
    private lateinit var command: ScheduleCommandItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        // The extra must be a ScheduleCommandItem, or the cast throws.
        command = intent.getSerializableExtra("scheduleCommand") as ScheduleCommandItem
        setToolbarTitle(command.objectName)
        binding.tvCommand.text = command.command
        // A recreated screen lists its unsaved conditions again instead of the command's saved ones.
        @Suppress("UNCHECKED_CAST") val kept = savedInstanceState?.getSerializable("conditions") as ArrayList<AddConditionItem>?
        adapter = ConditionAdapter().apply { setItems(kept ?: command.conditions) }
        adapter?.setOnDeleteListener { _, item ->
            ConfirmDialog.show(this, getString(R.string.condition), getString(R.string.remove_condition),
                getString(R.string.yes), getString(R.string.no), true, RemoveConditionItemListener(this, item))
        }
        binding.rvConditions.layoutManager = LinearLayoutManager(this)
        binding.rvConditions.adapter = adapter
        // The live data hands a recreated screen its last condition again, which the kept list holds.
        val replayed = addConditionViewModel.addConditionItem.value
        addConditionViewModel.addConditionItem.observe(this) {
            // The check compares identity. Every button press creates a new AddConditionItem, so
            // only the value held before observe started is skipped. The refresh runs for the
            // skipped value as well.
            if (it !== replayed) adapter?.getItems()?.add(it)
            ScheduleCommandDetailRefresher(this).onRefresh()
        }
        binding.btnAddCondition.setOnClickListener {
            val condition = binding.etCondition.text.toString().trim()
            // After trimming, a blank entry only shows a dialog and adds nothing.
            if (condition.isEmpty()) {
                ConfirmDialog.show(this, getString(R.string.condition), getString(R.string.please_enter_condition),
                    getString(R.string.ok), true, ScheduleCommandDetailEmptyListener())
            } else {
                // The condition goes through the live data, not straight into the adapter; the
                // observer adds it and refreshes.
                addConditionViewModel.addConditionItem.value = AddConditionItem(condition)
                binding.etCondition.setText("")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The adapter's current list is stored as a Serializable. A null adapter stores null,
        // which onCreate treats as nothing kept.
        outState.putSerializable("conditions", adapter?.getItems())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save_data, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) save()
        return super.onOptionsItemSelected(item)
    }

    private fun save() {
        // When offline, this shows the no-internet dialog and returns before loading starts.
        if (!isNetworkAvailable()) return showNoInternetDialog()
        showLoading()
        // The whole current list, saved and newly added rows alike, goes as one Gson JSON string
        // under the command's id.
        apiService.saveScheduleCommandConditions(sessionManager.userId, command.scheduleCommandId, Gson().toJson(adapter?.getItems()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<JsonObject>>(this) {
                override fun onSuccess(response: ApiResponse<JsonObject>) {
                    // The server's message appears in a dialog whether or not the save succeeded;
                    // the screen stays open and the list is unchanged.
                    ConfirmDialog.show(this@ScheduleCommandDetailActivity, getString(R.string.condition), response.message,
                        getString(R.string.ok), true, ScheduleCommandDetailNoOpListener())
                }
            })
    }
}

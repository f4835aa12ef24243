/*
 * Shows the send history of one scheduled command in a sortable, searchable table for a chosen
 * date range. onCreate reads the command id from the intent, moves the range start to today's
 * midnight, builds the adapter and loads the history. The date button opens a filter screen, and
 * its result updates the range, label and menu and then reloads. loadHistory clears the table,
 * requests history for the current user, id and range on an io thread, and fills the adapter on
 * the main thread. The two calendars and the preset position hold the range that the request, the
 * label and the filter launch all read.
 */
package welratec.trakzee.reports.schedulecommand

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.SearchView
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import ui.adapters.ScheduleCommandHistoryAdapter
import network.ApiCallback
import app.api.ApiResponse
import app.binding.ActivityMasterReportDetailBinding
import welratec.trakzee.models.ScheduleCommandHistoryItem
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter
import util.DateFormatter
import app.list.BaseActivity
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import androidx.activity.result.contract.ActivityResultContracts

class ScheduleCommandHistoryActivity : BaseActivity<ActivityMasterReportDetailBinding>(ScheduleCommandHistoryInflater) {

    /**
     * Created in onCreate before the first load; the result callback and the search menu use it,
     * so they rely on onCreate having run.
     */
    private lateinit var adapter: ScheduleCommandHistoryAdapter
    private lateinit var searchView: SearchView

    /**
     * The date filter's preset; 0 means a custom range shown as explicit dates.
     */
    private var dateRangePosition = 1

    /**
     * Stays 0 if the intent lacks the extra.
     */
    private var scheduleCommandId = 0

    /**
     * Both start at construction time; onCreate moves only fromCalendar to midnight, so the
     * default range runs from today's start to the moment the activity was created.
     */
    private val fromCalendar: Calendar = Calendar.getInstance()
    private val toCalendar: Calendar = Calendar.getInstance()

    /**
     * Registered as a field initializer so it exists before the activity starts. Only an OK result
     * with data changes anything; missing extras fall back to the current time and preset 1.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.let {
                fromCalendar.timeInMillis =
                    it.getLongExtra("from", Calendar.getInstance().timeInMillis)
                toCalendar.timeInMillis =
                    it.getLongExtra("to", Calendar.getInstance().timeInMillis)
                dateRangePosition =
                    it.getIntExtra("datePosition", 1)
                // Rebuilds the options menu, so onCreateOptionsMenu runs again and installs a
                // fresh search view.
                invalidateOptionsMenu()
                updateDateLabel()
                loadHistory()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()

        fromCalendar.set(Calendar.HOUR_OF_DAY, 0)
        fromCalendar.set(Calendar.MINUTE, 0)
        fromCalendar.set(Calendar.SECOND, 0)

        intent?.let {
            scheduleCommandId = it.getIntExtra("scheduleCommandId", 0)
        }

        setToolbarTitle(getString(R.string.history))
        updateDateLabel()

        val titleList = ScheduleCommandHistoryItem.getTitleItems(this)

        adapter = ScheduleCommandHistoryAdapter(binding.panelTableView.fixTableLayout, titleList, arrayListOf(),getString(R.string.`object`))

        binding.dateButton.setOnClickListener { openDateFilter(it) }

        adapter.setItemClickListener(ScheduleCommandHistoryAdapterListener())
        // Column 0 sorts by object name, 1 by sent time and 2 by reason, each as a
        // case-insensitive text compare; any other column compares all rows as equal.
        adapter.setOnHeaderClickListener { column, _, _ ->
            adapter.sortByColumn(column, Comparator { item1, item2 ->
                when (column) {
                    0 -> item1.objectName.compareTo(item2.objectName, ignoreCase = true)
                    1 -> item1.sentTime.compareTo(item2.sentTime, ignoreCase = true)
                    2 -> item1.reason.compareTo(item2.reason, ignoreCase = true)
                    else -> 0
                }
            })
        }

        loadHistory()
    }

    private fun loadHistory() {
        // Empties the table first so rows from the previous range don't remain while the request
        // runs.
        adapter.clearItems()
        showLoading()
        // Both bounds go out as yyyy-MM-dd HH:mm:ss strings, e.g. today 00:00:00 up to the
        // activity's creation time on first load.
        apiService.getScheduleHistoryData(
            sessionManager.userId,
            scheduleCommandId,
            DateFormatter.format(
                "yyyy-MM-dd HH:mm:ss",
                fromCalendar.time
            ),
            DateFormatter.format(
                "yyyy-MM-dd HH:mm:ss",
                toCalendar.time
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<ScheduleCommandHistoryItem>>>(this) {
                override fun onSuccess(data: ApiResponse<ArrayList<ScheduleCommandHistoryItem>>) {
                    hideLoading()
                    try {
                        // Resets the stored search text when new rows arrive; a null list leaves
                        // the table empty, since it was already cleared.
                        sessionManager.searchText = ""
                        data.data?.let { adapter.setItems(it) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun openDateFilter(it: View) {
        // Sends the current range and preset so the filter screen opens on them; its answer
        // returns through resultLauncher.
        resultLauncher.launch(Intent(this, ReportDateDialogFilter::class.java)
            .putExtra("from", fromCalendar.time.time)
            .putExtra("to", toCalendar.time.time)
            .putExtra("datePosition", dateRangePosition))
    }

    private fun updateDateLabel() {
        // Position 0 shows the explicit from–to dates; any other position shows that preset's name.
        binding.dateRangeText.text = DateFormatter.getDateRangeText(this, dateRangePosition, fromCalendar, toCalendar)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        searchView = menu.findItem(R.id.menu_search).actionView as SearchView
        val searchPlate = searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
        // Drops the search plate's background; the ?. skips this when the view has no such child.
        searchPlate?.background = null
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting and each text change both filter the adapter; submitting also clears
                // focus from the search view.
                adapter.getFilter().filter(query)
                searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                adapter.getFilter().filter(newText)
                return true
            }
        })
        return true
    }

    override fun onDestroy() {
        // Unregisters the launcher before the superclass tears the activity down.
        resultLauncher.unregister()
        super.onDestroy()
    }
}

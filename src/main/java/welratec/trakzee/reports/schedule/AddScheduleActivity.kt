/*
 * Creates or edits a report schedule and saves it to the server. vehicleIds holds the chosen ids
 * as a comma-separated string. It starts from the schedule and is replaced by FilterDialog
 * results; showVehicles turns it into names from the session's per-report vehicle cache. save
 * checks vehicles, e-mail and network in that order before sending.
 */
package welratec.trakzee.reports.schedule

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.api.ApiResponse
import app.binding.ActivityAddScheduleBinding
import app.filter.FilterDialog
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.models.FilterVehicleItem
import welratec.trakzee.models.ScheduleReportDetailItem

/**
 * The schedule form of a report screen (screenId): its vehicles, period and e-mail. Saved to the
 * server as a new schedule, or, in edit mode, over the handed one; RESULT_OK tells the list to reload.
 * A new schedule takes the report's name that the list hands on; the vehicles show by name and are sent as ids.
 */
class AddScheduleActivity : BaseActivity<ActivityAddScheduleBinding>(ActivityAddScheduleBinding::inflate),
    FilterDialog.FilterListener {

    /**
     * The schedule is blank in create mode. In edit mode it is replaced by the intent's item,
     * whose scheduleId goes back with the save.
     */
    private var schedule = ScheduleReportDetailItem()
    /**
     * screenId is kept as a string; where an int is needed, a non-numeric value becomes 0.
     */
    private var screenId = ""
    /**
     * vehicleIds is empty when no vehicle is chosen, and save refuses to send in that case.
     */
    private var vehicleIds = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        screenId = intent.getStringExtra("screenId").orEmpty()
        if (intent.getBooleanExtra("isEditMode", false)) {
            // Edit mode needs a ScheduleReportDetailItem under "scheduleReportData"; without it
            // the cast throws.
            schedule = intent.getSerializableExtra("scheduleReportData") as ScheduleReportDetailItem
        } else {
            // The name is taken from the intent extra, then from the session's reportScreenMap
            // entry for screenId, then from screenId itself. For example, no extra and no map
            // entry for "12" gives "12".
            schedule.reportName = intent.getStringExtra("reportName") ?: VTSApplication.session.reportScreenMap[screenId] ?: screenId
        }
        setToolbarTitle(getString(R.string.add_schedule))
        binding.tvReport.text = schedule.reportName
        vehicleIds = schedule.vehicleIds
        showVehicles()
        // The stored period is used as a spinner position, and save sends the selected position
        // back.
        binding.spPeriod.setSelection(schedule.period)
        binding.etEmail.setText(schedule.email)
        // The dialog gets the same int report id that showVehicles uses as its cache key.
        binding.tvVehicles.setOnClickListener { FilterDialog(this, this, screenId.toIntOrNull() ?: 0).show() }
    }

    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
        // Company and branch ids are ignored; only the vehicle ids are kept.
        this.vehicleIds = vehicleIds
        showVehicles()
    }

    /** Shows the chosen vehicles' names, from the filter's vehicles of the report (loaded first when no filter has kept them). */
    private fun showVehicles() {
        val reportId = screenId.toIntOrNull() ?: 0
        val kept = VTSApplication.session.vehicleCache[reportId]
        // With no cache for this report but ids to show, the report's vehicles are fetched, cached
        // and shown by calling showVehicles again; that call finds the cache and takes the lower
        // branch. Until then the label is unchanged. With no ids, the label is set to empty even
        // without a cache.
        if (kept == null && vehicleIds.isNotEmpty()) {
            apiService.getFilterVehicle(sessionManager.userId, reportId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<ArrayList<FilterVehicleItem>>>(this) {
                    override fun onSuccess(response: ApiResponse<ArrayList<FilterVehicleItem>>) {
                        VTSApplication.session.vehicleCache[reportId] = FilterDialog.filterList(response.data.orEmpty())
                        showVehicles()
                    }
                })
            return
        }
        // Ids match as strings. For example, "3,17" shows the cached vehicles whose id prints as 3
        // or 17, in cache order, joined by ", ". Ids missing from the cache are skipped.
        val ids = vehicleIds.split(",")
        binding.tvVehicles.text = kept.orEmpty().filter { it.id.toString() in ids }.joinToString(", ") { it.name }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save_data, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The super result is returned even after saving, so the item also gets the default
        // handling.
        if (item.itemId == R.id.menu_save) save()
        return super.onOptionsItemSelected(item)
    }

    private fun save() {
        val email = binding.etEmail.text.toString().trim()
        when {
            // The first failing check shows its message and nothing is sent.
            vehicleIds.isEmpty() -> showMessage(getString(R.string.select_vehicle))
            email.isEmpty() -> showMessage(getString(R.string.please_enter_email))
            !isNetworkAvailable() -> showNoInternetDialog()
            else -> {
                showLoading()
                // The held scheduleId is sent: in edit mode it is the handed schedule's id, in
                // create mode the blank item's value.
                apiService.saveScheduleReport(sessionManager.userId, screenId, schedule.scheduleId, schedule.reportName,
                    vehicleIds, binding.spPeriod.selectedItemPosition, email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiCallback<ApiResponse<ScheduleReportDetailItem>>(this) {
                        override fun onSuccess(response: ApiResponse<ScheduleReportDetailItem>) {
                            // The server's message shows in both cases; only success sets
                            // RESULT_OK and closes the screen.
                            showMessage(response.message)
                            if (!response.isSuccess) return
                            setResult(RESULT_OK)
                            finish()
                        }
                    })
            }
        }
    }
}

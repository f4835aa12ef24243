/*
 * Plugs the scheduled-command list into BaseReportFragment: the overrides supply its ids, titles
 * and table adapter, and refreshData loads the user's commands into the table. The adapter calls
 * back through ScheduleCommandListener. onItemClick opens ScheduleCommandDetailActivity with the
 * whole item, and sendCommand opens ScheduleCommandHistoryActivity with the command's id. Applying
 * a filter only reloads, since the request sends no company, branch or vehicle ids.
 */
package welratec.trakzee.reports.schedulecommand

import android.content.Intent
import app.api.ApiResponse
import app.filter.FilterDialog
import app.reports.BaseReportFragment
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import titles.TitleItem
import ui.adapters.ScheduleCommandAdapter
import welratec.trakzee.models.Header
import welratec.trakzee.models.ScheduleCommandItem

/**
 * The user's scheduled commands (settings entry 2910): a row opens the command's conditions, its
 * history button the command's history.
 */
class ScheduleCommandFragment : BaseReportFragment<ScheduleCommandItem>(), FilterDialog.FilterListener,
    ScheduleCommandAdapter.ScheduleCommandListener {

    override val screenTitle: String get() = getString(R.string.drawer_2910)

    override fun getReportId() = "2910"

    override fun getReportParams() = "Overview"

    override fun getReportTitle() = screenTitle

    override fun getScreenName() = "schedule_command"

    override fun getTableConfig(): String = getString(R.string.`object`)

    /**
     * The headers passed in are ignored; the column titles are fixed.
     */
    override fun buildTitleItems(headers: List<Header>) = ScheduleCommandItem.getTitleItems(requireActivity())

    override fun createTableAdapter(
        fixTableLayout: FixTableLayout, titleItems: ArrayList<TitleItem>, bottomTextItems: ArrayList<TitleItem>, cornerText: String,
    ) = ScheduleCommandAdapter(fixTableLayout, titleItems, bottomTextItems, cornerText, this)

    override fun createFilterDialog() = FilterDialog(requireActivity(), this)

    /**
     * The chosen ids are dropped, and the list reloads unfiltered.
     */
    override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) = refreshData()

    override fun refreshAdapters() {
        // The date filter is hidden first and its visibility then updated, since commands are
        // fetched by user id alone.
        setDateFilterVisible(false)
        updateDateFilterVisibility()
        refreshData()
    }

    override fun refreshData() {
        super.refreshData()
        // Old rows are cleared before the request, so the previous commands never mix with the new
        // ones.
        tableAdapter?.clearItems()
        apiService.getScheduleCommands(sessionManager.userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<ScheduleCommandItem>>>(requireActivity()) {
                override fun onSuccess(response: ApiResponse<ArrayList<ScheduleCommandItem>>) {
                    updateLoading(false)
                    // Null data leaves the table empty.
                    tableAdapter?.setItems(response.data ?: ArrayList())
                }
            })
    }

    override fun onItemClick(item: ScheduleCommandItem) {
        startActivity(Intent(requireActivity(), ScheduleCommandDetailActivity::class.java).putExtra("scheduleCommand", item))
    }

    /**
     * sendCommand opens the history screen with only the command id; nothing is sent to the server
     * here.
     */
    override fun sendCommand(item: ScheduleCommandItem) {
        startActivity(Intent(requireActivity(), ScheduleCommandHistoryActivity::class.java)
            .putExtra("scheduleCommandId", item.scheduleCommandId))
    }
}

/*
 * Shows the event history of a single tire as a table and as cards. setupViews reads the tire
 * summary and date range from the intent, registers the observer and sets the title text colour.
 * refreshData requests events by the summary's tire id and clears both adapters. The observer then
 * fills them from the returned list. Tapping a row has no effect.
 */
package welratec.trakzee.reports.tireevent

import androidx.core.content.ContextCompat
import app.reports.BaseReportDetailActivity
import cards.TireEventDetailLayoutHelper
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import errors.ErrorHandler
import network.Resource
import table.ReportTableAdapter
import titles.TitleItem
import welratec.trakzee.models.Header
import welratec.trakzee.models.TireEventDetailItem
import welratec.trakzee.models.TireEventSummaryItem

class TireEventDetail : BaseReportDetailActivity<TireEventDetailItem>() {

    /**
     * Set only in setupViews, so calling refreshData before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemSummary: TireEventSummaryItem

    override val screenTitle: String
        get() = getString(R.string.TIRE_EVENT_DETAIL)

    override fun getReportTitle(): String {
        return unit
    }

    override fun pageSubtitle(): String {
        // The subtitle is a fixed string resource rather than data taken from the summary.
        return getString(R.string.tier_event_detail)
    }

    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> =
        TireEventDetailItem.getTitleItems(this, headers)

    override fun setupViews() {
        // This cast throws if the extra is missing or is not a TireEventSummaryItem.
        itemSummary = intent.getSerializableExtra("tireEventData") as TireEventSummaryItem
        // The date range is kept on the shared calendars, and the load request in refreshData
        // passes only the tire id.
        fromCalendar.timeInMillis = intent.getLongExtra("from", 0)
        toCalendar.timeInMillis = intent.getLongExtra("to", 0)

        // The observer is registered before the title binder is attached.
        observeData()

        // Title cells use the theme font colour
        tableAdapter?.setTitleViewBinder { _, textView, _, _ ->
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorThemeFont))
        }
    }

    override fun createCardAdapter() = TireEventDetailLayoutHelper(this)

    override fun getTableConfig(): String = getString(R.string.event)

    override fun getReportParams(): String = "Detail"

    override fun getShimmerRange(): Pair<Int, Int> =
        Pair(R.layout.lay_tire_event_detail_card_shimmer_item, 5)

    override fun reportId(): String = "2671"

    override fun getReportId(): String = "2672"

    override fun refreshData() {
        // Events are looked up by the summary's tire id.
        viewModel.loadTireEventDetail(itemSummary.tireId, loadAction)
        tableAdapter?.clearItems()
        chartAdapter?.clearItems()
    }

    override fun createTableAdapter(
        fixTableLayout: FixTableLayout,
        titleItems: ArrayList<TitleItem>,
        bottomTextItems: ArrayList<TitleItem>,
        cornerText: String
    ) = ReportTableAdapter<TireEventDetailItem>(
        fixTableLayout,
        titleItems,
        bottomTextItems,
        cornerText
    )

    /**
     * Row taps are accepted but start nothing.
     */
    override fun onItemClick(item: TireEventDetailItem) {

    }

    fun getReportKey(): String = "tire_event_detail"

    fun observeData() {
        //---------Observers------------------------------------------------------------
        viewModel.tireEventDetailResult.observe(this) { result ->
            onLoadStopped()
            when (result) {
                is Resource.Success -> {
                    tableAdapter?.setItems(result.data)
                    // The cast to ArrayList throws ClassCastException if the data is some other
                    // List implementation.
                    chartAdapter?.setItems(result.data as ArrayList<TireEventDetailItem>)
                }
                is Resource.Failure -> {
                    // Failures go to the shared error handler.
                    ErrorHandler.handle(result, this)
                }
                else -> {
                }
            }
        }
    }
}

/*
 * Shows one vehicle's travel detail report for a date range as a table, as cards and as a chart of
 * distance per day, and opens playback for a tapped row. setupViews copies the summary item and
 * date range from the launching intent into the inherited fields (recordCount, subtitle, unit,
 * fromLabel, toLabel, the two calendars) and then registers the result observer. refreshData and
 * onItemClick read those same fields back, so they rely on setupViews having filled them. Each
 * result fills both the table and the card adapter from one list and, when graph rows exist,
 * redraws the chart.
 */
package welratec.trakzee.reports.prirenor

import android.content.Intent
import app.reports.BaseReportDetailActivity
import cards.TravelDetailLayoutHelper
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import errors.ErrorHandler
import network.Resource
import table.ReportTableAdapter
import titles.TitleItem
import welratec.trakzee.main.PlaybackActivity
import welratec.trakzee.models.Header
import welratec.trakzee.models.TravelAndStopSummaryItem
import welratec.trakzee.models.TravelDetailItem
import welratec.trakzee.models.TravelDetailWithGraphItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TravelDetailActivity : BaseReportDetailActivity<TravelDetailItem>() {

    override val screenTitle: String
        get() = getString(R.string.travel_daily_summary)

    /**
     * The report title and the page subtitle both show unit, which setupViews fills with the
     * vehicle number.
     */
    override fun getReportTitle(): String = unit

    override fun pageSubtitle(): String = unit

    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> =
        TravelDetailItem.getTitleItems(this, headers)

    override fun setupViews() {
        // If the extra is absent the whole block is skipped, so the fields and calendars keep
        // their earlier values, while cards are still shown and the observer is still registered.
        intent.getSerializableExtra("prireNorData")?.let {
            val itemSummary = it as TravelAndStopSummaryItem
            // The vehicle id is stored as the record count; refreshData() and playback read it back
            // from there.
            recordCount = itemSummary.vehicleID
            subtitle = itemSummary.vehicleType
            unit = itemSummary.vehicleNumber
            fromLabel = itemSummary.speedunit
            // Keep only the part before "/" of the speed unit
            toLabel = (if (fromLabel
                    .contains("/")
            ) fromLabel.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0]
            else "")
            // A missing extra defaults to 0, which is the epoch.
            fromCalendar.timeInMillis = intent.getLongExtra("from", 0)
            toCalendar.timeInMillis = intent.getLongExtra("to", 0)
            // The default is 1 when the intent carries no position.
            datePosition = intent.getIntExtra("datePosition", 1)
        }
        cardVisible = true
        observeData()
    }

    override fun createCardAdapter() = TravelDetailLayoutHelper(this)

    override fun getTableConfig(): String = getString(R.string.master_date)

    override fun getReportParams(): String = "Detail"

    override fun getShimmerRange(): Pair<Int, Int> =
        Pair(R.layout.lay_travel_detail_card_shimmer_item, 4)

    override fun reportId(): String = "1228"

    override fun getReportId(): String = "1229"

    override fun refreshData() {
        // The adapters are emptied so that rows from the previous load are not shown until the
        // observer sets the new ones.
        viewModel.loadTravelDetail(recordCount, fromCalendar, toCalendar, loadAction)
        tableAdapter?.clearItems()
        chartAdapter?.clearItems()
    }

    override fun createTableAdapter(
        fixTableLayout: FixTableLayout,
        titleItems: ArrayList<TitleItem>,
        bottomTextItems: ArrayList<TitleItem>,
        cornerText: String
    ) = ReportTableAdapter<TravelDetailItem>(
        fixTableLayout,
        titleItems,
        bottomTextItems,
        cornerText
    )

    override fun onItemClick(item: TravelDetailItem) {
        item?.let {
            // Playback covers the whole day of the selected row
            val fromDate = Calendar.getInstance()
            // The row's millisecond value is read as an epoch time in the device's default time
            // zone.
            fromDate.time = Date(it.millisecond)
            fromDate[Calendar.HOUR_OF_DAY] = 0
            fromDate[Calendar.MINUTE] = 0
            fromDate[Calendar.SECOND] = 0
            fromDate[Calendar.MILLISECOND] = 0
            val toDate = Calendar.getInstance()
            toDate.time = Date(it.millisecond)
            toDate[Calendar.HOUR_OF_DAY] = 23
            toDate[Calendar.MINUTE] = 59
            toDate[Calendar.SECOND] = 59
            toDate[Calendar.MILLISECOND] = 999
            // For a row at 14:30 on some day, playback runs from 00:00:00.000 to 23:59:59.999 on
            // that same local day.
            if (isPlaybackAllowed()) {
                // Launch is skipped when either bound is not positive, as happens for a row whose
                // local day starts before the epoch.
                if (fromDate.timeInMillis > 0 && toDate.timeInMillis > 0) {
                    // The full speed unit string (fromLabel) is passed, not the shortened toLabel.
                    startActivity(
                        Intent(applicationContext, PlaybackActivity::class.java)
                            .putExtra("vehicleId", recordCount)
                            .putExtra("speedUnit", fromLabel)
                            .putExtra("vehicleType", subtitle)
                            .putExtra("fromTripDetail", true)
                            .putExtra("from", fromDate.timeInMillis)
                            .putExtra("to", toDate.timeInMillis)
                    )
                }
            } else {
                // When playback is not allowed, this message is shown instead of starting
                // playback.
                showPlaybackNotAllowed()
            }
        }
    }

    fun getReportKey(): String = "travel_detail"

    @Suppress("UNCHECKED_CAST")
    fun observeData() {
        //---------Observers------------------------------------------------------------
        viewModel.getTravelDetailResult().observe(this) { result ->
            showLoading(false)
            // Loading is hidden for every emission. Only Success and Failure are acted on, and any
            // other Resource state is ignored.
            when (result) {
                is Resource.Success -> {
                    val labels = ArrayList<String>()
                    val dataEntries = ArrayList<Float>()
                    // The chart is drawn only when graph rows exist. The table and cards below are
                    // filled either way.
                    if ((result.data as TravelDetailWithGraphItem).graphData.size > 0) {
                        for (item in (result.data as TravelDetailWithGraphItem).graphData) {
                            try {
                                // rdate is parsed with the server's date pattern in an English
                                // locale, and the label is the day of the month, e.g. "05".
                                val parsed = SimpleDateFormat(
                                    "dd-MM-yyyy",
                                    Locale.ENGLISH
                                ).parse(item.rdate)
                                if (parsed != null) {
                                    // The label is the day of the month in the device locale, so
                                    // each chart entry is labelled by its day.
                                    labels.add(
                                        SimpleDateFormat(
                                            "dd",
                                            Locale.getDefault()
                                        ).format(parsed)
                                    )
                                }
                            } catch (e: Exception) {
                                // A date that fails to parse is logged and the loop moves on to
                                // the next step for this row.
                                e.printStackTrace()
                            }
                            // Each graph row's distance becomes one chart value, in the order the
                            // rows arrive.
                            dataEntries.add(item.distance.toFloat())
                        }
                        drawChart(labels, dataEntries)
                    }
                    // The same reportData list feeds both the table and the card views.
                    tableAdapter?.setItems((result.data as TravelDetailWithGraphItem).reportData)
                    chartAdapter?.setItems((result.data as TravelDetailWithGraphItem).reportData)
                }
                is Resource.Failure -> {
                    // Failures are handed to the shared error handler with this activity as
                    // context.
                    ErrorHandler.handle(result, this)
                }
                else -> {
                }
            }
        }
    }

}

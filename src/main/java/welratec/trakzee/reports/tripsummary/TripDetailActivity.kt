/*
 * Shows one trip through the report detail base without a server call. setupViews reads the trip,
 * the period and the date position from the intent. refreshData puts that single trip into both
 * the table and the card adapter and then ends loading. The trip field is set in setupViews and
 * read by screenTitle, pageSubtitle and refreshData.
 */
package welratec.trakzee.reports.tripsummary

import app.cards.TripSummaryCardAdapter
import app.reports.BaseReportDetailActivity
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import table.ReportTableAdapter
import titles.TitleItem
import welratec.trakzee.models.Header
import welratec.trakzee.models.TripSummaryItem

/** The trip a row of the trip summary handed ("tripSummaryData"), with the summary's period, as its row and card. */
class TripDetailActivity : BaseReportDetailActivity<TripSummaryItem>() {

    private lateinit var trip: TripSummaryItem

    override fun setupViews() {
        // The cast throws if "tripSummaryData" is missing or is not a TripSummaryItem.
        trip = intent.getSerializableExtra("tripSummaryData") as TripSummaryItem
        fromCalendar.timeInMillis = intent.getLongExtra("from", 0)
        toCalendar.timeInMillis = intent.getLongExtra("to", 0)
        datePosition = intent.getIntExtra("datePosition", 1)
        setToolbarTitle(screenTitle)
    }

    /**
     * The title reads trip, so it is valid only after setupViews. For example, trip 3 of vehicle
     * V1 gives the trip label followed by "3 - V1".
     */
    override val screenTitle: String get() = getString(R.string.trip) + " " + trip.tripNo + " - " + trip.vehicleNo

    /**
     * reportId() gives "1374" while getReportId() gives "1362"; the two return different ids.
     */
    override fun reportId(): String = "1374"

    override fun pageSubtitle(): String = trip.vehicleNo

    override fun getReportId(): String = "1362"

    override fun getReportParams(): String = "Detail"

    override fun getReportTitle(): String = getString(R.string.TRIP_SUMMARY)

    override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> = TripSummaryItem.getTitleItems(this, headers)

    override fun createTableAdapter(
        fixTableLayout: FixTableLayout, titleItems: ArrayList<TitleItem>, bottomTextItems: ArrayList<TitleItem>, cornerText: String,
    ) = ReportTableAdapter<TripSummaryItem>(fixTableLayout, titleItems, bottomTextItems, cornerText)

    override fun createCardAdapter() = TripSummaryCardAdapter(this)

    override fun getTableConfig(): String = getString(R.string.master_object)

    /**
     * Row clicks do nothing, since this screen is itself the detail.
     */
    override fun onItemClick(item: TripSummaryItem) {}

    override fun refreshData() {
        // Each adapter gets a new one-item list holding the same trip. A null adapter is skipped.
        tableAdapter?.setItems(arrayListOf(trip))
        chartAdapter?.setItems(arrayListOf(trip))
        onLoadStopped()
    }
}

/*
 * Detail table for the events of one ADAS summary row, built on BaseReportDetailActivity. This
 * class fills in the base through overrides: the ids, the titles, the table's title items and a
 * ReportTableAdapter that calls back here for comments. setupViews reads the summary and period
 * from the intent and observes the view model's detail results. refreshData starts a load and
 * empties the table. A tapped row offers image or video and opens ADASImageVideoActivity with that
 * choice; the comment icon shows the row's comment in a dialog.
 */
package welratec.trakzee.reports.adas

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.reports.BaseReportDetailActivity
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import errors.ErrorHandler
import network.Resource
import titles.TitleItem
import ui.adapters.ReportTableAdapter
import welratec.trakzee.models.ADASDetailModel
import welratec.trakzee.models.ADASSummaryModel
import welratec.trakzee.models.Header

/**
 * The ADAS events of one summary row (extras adasSummaryData, from, to): a row opens the event's
 * image or video, the comment icon shows its comment.
 */
class ADASDetailActivity : BaseReportDetailActivity<ADASDetailModel.AdasEventDetail>(),
    ReportTableAdapter.CommentClickListener {

    /**
     * Set only in setupViews. pageSubtitle and refreshData read it, so they depend on setupViews
     * having run first.
     */
    private lateinit var summary: ADASSummaryModel.AdasEventSummary

    override val screenTitle: String get() = getString(R.string.adas_detail)

    /**
     * The same id as the ADAS summary screen in ReportActivity's SCREENS. getReportId below
     * returns a different id, "2833".
     */
    override fun reportId() = "2831"

    override fun getReportId() = "2833"

    override fun getReportParams() = "Detail"

    override fun getReportTitle(): String = getString(R.string.adas_detail)

    override fun pageSubtitle() = summary.driver + " · " + summary.adasEvent

    override fun getTableConfig(): String = getString(R.string.vehicle)

    override fun buildTitleItems(headers: List<Header>) = ADASDetailModel.AdasEventDetail.getTitleItems(this, headers)

    override fun createTableAdapter(
        fixTableLayout: FixTableLayout,
        titleItems: ArrayList<TitleItem>,
        bottomTextItems: ArrayList<TitleItem>,
        cornerText: String,
    ) = ReportTableAdapter(fixTableLayout, titleItems, bottomTextItems, cornerText, this)

    override fun setupViews() {
        // The hard cast throws if the extra is absent or of another type. Missing "from" or "to"
        // extras default to 0 milliseconds.
        summary = intent.getSerializableExtra("adasSummaryData") as ADASSummaryModel.AdasEventSummary
        fromCalendar.timeInMillis = intent.getLongExtra("from", 0)
        toCalendar.timeInMillis = intent.getLongExtra("to", 0)
        viewModel.adasEventDetail.observe(this) { result ->
            onLoadStopped()
            when (result) {
                is Resource.Success -> tableAdapter?.setItems(result.data)
                is Resource.Failure -> ErrorHandler.handle(result, this)
            }
        }
    }

    override fun refreshData() {
        viewModel.loadAdasEventDetail(summary, fromCalendar, toCalendar, loadAction)
        // Old rows are removed while the new load runs; the observer set up in setupViews fills
        // the table again when the result arrives.
        tableAdapter?.clearItems()
    }

    override fun onItemClick(item: ADASDetailModel.AdasEventDetail) {
        // which is the index of the tapped entry: 0 opens the image, and any other index opens the
        // video.
        AlertDialog.Builder(this).setTitle(item.adasEvent)
            .setItems(arrayOf(getString(R.string.adas_image), getString(R.string.adas_video))) { _, which ->
                startActivity(Intent(this, ADASImageVideoActivity::class.java)
                    .putExtra("adasDetailData", item)
                    .putExtra("driverName", item.driverName)
                    .putExtra("imageVideoType", if (which == 0) "image" else "video"))
            }.show()
    }

    override fun onCommentClick(adasDmsEntry: ADASDetailModel.AdasEventDetail) {
        // The OK button has no listener, so it only closes the dialog.
        AlertDialog.Builder(this).setTitle(R.string.adas_comment).setMessage(adasDmsEntry.comment)
            .setPositiveButton(R.string.ok, null).show()
    }
}

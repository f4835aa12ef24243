/*
 * Shows one alternator voltage summary row as a one-row table, with the vehicle number as title
 * and the report period as subtitle. Everything comes from the intent extras; nothing is fetched.
 */
package welratec.trakzee.reports.alternatorvoltage

import android.os.Bundle
import app.binding.ActivityMasterReportDetailSummaryBinding
import app.list.BaseActivity
import table.ReportTableAdapter
import util.DateFormatter
import welratec.trakzee.models.AlternatorVoltageSummaryModel
import java.util.Calendar

/** The alternator voltage summary row of a vehicle ("AlternatorVoltageData") over the period it was read for. */
class AlternatorVoltageDetailActivity :
    BaseActivity<ActivityMasterReportDetailSummaryBinding>(ActivityMasterReportDetailSummaryBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        // This is a plain cast, not a safe one, so a missing or wrong "AlternatorVoltageData"
        // extra throws here.
        val item = intent.getSerializableExtra("AlternatorVoltageData") as AlternatorVoltageSummaryModel
        // A missing "from" or "to" extra defaults to 0, the epoch.
        val from = Calendar.getInstance().apply { timeInMillis = intent.getLongExtra("from", 0) }
        val to = Calendar.getInstance().apply { timeInMillis = intent.getLongExtra("to", 0) }
        setToolbarTitle(item.objectNumber)
        // datePosition defaults to 1 and, with both calendars, decides the subtitle text.
        supportActionBar?.subtitle = DateFormatter.getDateRangeText(this, intent.getIntExtra("datePosition", 1), from, to)
        // The adapter is not kept. It is given one row, with no bottom items and an empty corner
        // text.
        ReportTableAdapter<AlternatorVoltageSummaryModel>(
            binding.panelTableView.fixTableLayout, AlternatorVoltageSummaryModel.getAlTitleItem(), ArrayList(), ""
        ).setItems(arrayListOf(item))
    }
}

/*
 * Shows one engine temperature summary row as a one-row table, with the vehicle number as title
 * and the period as subtitle. All data comes from the intent extras; there is no request.
 */
package welratec.trakzee.reports.enginetemperature

import android.os.Bundle
import app.binding.ActivityMasterReportDetailSummaryBinding
import app.list.BaseActivity
import table.ReportTableAdapter
import util.DateFormatter
import welratec.trakzee.models.EngineTempretureSummaryModel
import java.util.Calendar

/** The engine temperature summary row of a vehicle ("EngineTemperatureData") over the period it was read for. */
class EngineTemperatureDetailActivity :
    BaseActivity<ActivityMasterReportDetailSummaryBinding>(ActivityMasterReportDetailSummaryBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        // A plain cast, so a missing or wrong "EngineTemperatureData" extra throws.
        val item = intent.getSerializableExtra("EngineTemperatureData") as EngineTempretureSummaryModel
        // The "from" and "to" extras default to 0, the epoch, when absent.
        val from = Calendar.getInstance().apply { timeInMillis = intent.getLongExtra("from", 0) }
        val to = Calendar.getInstance().apply { timeInMillis = intent.getLongExtra("to", 0) }
        setToolbarTitle(item.objectNumber)
        // The date position defaults to 1; with the calendars, it picks the subtitle text.
        supportActionBar?.subtitle = DateFormatter.getDateRangeText(this, intent.getIntExtra("datePosition", 1), from, to)
        // A throwaway adapter fills the table with this single row, with no bottom items and an
        // empty corner.
        ReportTableAdapter<EngineTempretureSummaryModel>(
            binding.panelTableView.fixTableLayout, EngineTempretureSummaryModel.getAlTitleItem(), ArrayList(), ""
        ).setItems(arrayListOf(item))
    }
}

/*
 * Sets only the title and the object id from its own summary row, and leaves the rest to
 * FuelEventDetail.showFuelEvents. That helper reads the period and date position from this
 * activity's intent, so the caller must put them there.
 */
package welratec.trakzee.reports.eventwisefuelusage

import android.os.Bundle
import app.binding.ActivityMasterReportDetailBinding
import app.list.BaseActivity
import welratec.trakzee.models.EventWiseFuelUsageSummaryModel
import welratec.trakzee.reports.fuelevent.FuelEventDetail

/** The events (refills, pilferages) behind one vehicle's row of the event-wise fuel usage. */
class EventWiseFuelUsageDetailActivity :
    BaseActivity<ActivityMasterReportDetailBinding>(ActivityMasterReportDetailBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        val summary = intent.getSerializableExtra("EventWiseFuelUsage") as EventWiseFuelUsageSummaryModel
        setToolbarTitle(summary.objectNumber)
        // The row's objectId is passed where the helper expects the vehicle id.
        FuelEventDetail.showFuelEvents(this, summary.objectId)
    }
}

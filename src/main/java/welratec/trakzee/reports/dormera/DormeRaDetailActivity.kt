/*
 * Shows a driver's alert counts from one summary row as a list of label and value rows. Everything
 * comes from the intent; nothing is fetched.
 */
package welratec.trakzee.reports.dormera

import android.os.Bundle
import app.binding.ActivityBelrotecDetailBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import ui.adapters.RagDetailAdapter
import util.DateFormatter
import vehiclefilter.VehicleFilter
import welratec.trakzee.models.DormeRaSummaryModel
import java.util.Calendar

/** A driver's alerts of the summary's row (extra DormeRaSummaryData), kind by kind, in its period. */
class DormeRaDetailActivity : BaseActivity<ActivityBelrotecDetailBinding>(ActivityBelrotecDetailBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        // A missing or wrong extra returns here, leaving the toolbar without a title and the list
        // without an adapter.
        val item = intent.getSerializableExtra("DormeRaSummaryData") as? DormeRaSummaryModel ?: return
        // The default is the calendar's own current time, so a missing "from" or "to" means now
        // rather than the epoch.
        val from = Calendar.getInstance().apply { timeInMillis = intent.getLongExtra("from", timeInMillis) }
        val to = Calendar.getInstance().apply { timeInMillis = intent.getLongExtra("to", timeInMillis) }
        setToolbarTitle(item.driverName)
        supportActionBar?.subtitle = DateFormatter.getDateRangeText(this, intent.getIntExtra("datePosition", 1), from, to)
        val adapter = RagDetailAdapter()
        binding.recyclerView.adapter = adapter
        // The order of the pairs is the display order, with the vehicle number second. Each pair
        // becomes a VehicleFilter whose first argument is the label and whose vehicleStatus is the
        // value as text.
        listOf(
            R.string.total_alerts to item.totalAlerts.toString(), R.string.vehicle to item.vehicleNo,
            R.string.harsh_acceleration to item.harshAcceleration.toString(),
            R.string.harsh_braking to item.harshBraking.toString(),
            R.string.harsh_cornering to item.harshCornering.toString(), R.string.overspeed to item.overspeed.toString(),
        ).forEach { (label, value) -> adapter.add(VehicleFilter(getString(label), vehicleStatus = value)) }
    }
}

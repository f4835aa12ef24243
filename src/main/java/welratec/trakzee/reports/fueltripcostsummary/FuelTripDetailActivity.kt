package welratec.trakzee.reports.fueltripcostsummary

import android.os.Bundle
import app.binding.ActivityFuelTripDetailBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import util.DateFormatter
import java.util.Calendar
import welratec.trakzee.models.FuelTripSummaryItem

/** One fuel trip of the fuel trip cost report: the vehicle, its period, distance, fuel and cost. */
class FuelTripDetailActivity : BaseActivity<ActivityFuelTripDetailBinding>(ActivityFuelTripDetailBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        val item = intent.getSerializableExtra("fuelTripSummaryData") as FuelTripSummaryItem
        val from = Calendar.getInstance().apply { timeInMillis = intent.getLongExtra("from", 0) }
        val to = Calendar.getInstance().apply { timeInMillis = intent.getLongExtra("to", 0) }
        setToolbarTitle(item.vehicleNo)
        supportActionBar?.subtitle = DateFormatter.getDateRangeText(this, intent.getIntExtra("datePosition", 1), from, to)
        binding.tvDetail.text = listOf(
            getString(R.string.from) + ": " + item.startTime, getString(R.string.to) + ": " + item.endTime,
            getString(R.string.distance) + ": " + item.distance, getString(R.string.fuel_trip_used) + ": " + item.fuelUsed,
            getString(R.string.fuel_trip_cost) + ": " + item.fuelCost,
        ).joinToString("\n")
    }
}

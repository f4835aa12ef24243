package welratec.trakzee.reports.fuelfilldrain

import android.os.Bundle
import app.binding.ActivityFuelFillDrainGraphBinding
import app.list.BaseActivity
import util.DateFormatter
import java.util.Date

/** The fuel graph of a vehicle's trip that a fuel row hands over: the vehicle, the trip and its span. */
class FuelFillDrainGraphActivity : BaseActivity<ActivityFuelFillDrainGraphBinding>(ActivityFuelFillDrainGraphBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(intent.getStringExtra("vehicleNumber").orEmpty())
        binding.tvTrip.text = intent.getIntExtra("trip_id", 0).toString()
        binding.tvPeriod.text = DateFormatter.format(PERIOD, Date(intent.getLongExtra("from", 0))) + " - " +
            DateFormatter.format(PERIOD, Date(intent.getLongExtra("to", 0)))
    }

    companion object {
        private const val PERIOD = "dd-MM-yyyy HH:mm"
    }
}

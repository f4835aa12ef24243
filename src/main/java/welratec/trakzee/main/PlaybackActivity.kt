package welratec.trakzee.main

import android.os.Bundle
import app.binding.ActivityFuelTripDetailBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import util.DateFormatter

/** The playback of a vehicle's route in a period (extras vehicleId, from, to): the vehicle and the period. */
class PlaybackActivity : BaseActivity<ActivityFuelTripDetailBinding>(ActivityFuelTripDetailBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.fuel_trip_playback))
        binding.tvDetail.text = listOf(
            getString(R.string.vehicle) + ": " + intent.getIntExtra("vehicleId", 0),
            getString(R.string.from) + ": " + DateFormatter.format("dd-MM-yyyy HH:mm", java.util.Date(intent.getLongExtra("from", 0))),
            getString(R.string.to) + ": " + DateFormatter.format("dd-MM-yyyy HH:mm", java.util.Date(intent.getLongExtra("to", 0))),
        ).joinToString("\n")
    }
}

package welratec.trakzee.main

import android.os.Bundle
import app.binding.ActivityPlaybackBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import util.DateFormatter
import java.util.Date

/**
 * The replay of a vehicle's route in a period, in its plainest form: the vehicle, the period and
 * the speed unit its starter hands it (extras vehicleType, vehicleId, from, to, speedUnit).
 */
class PlaybackActivity : BaseActivity<ActivityPlaybackBinding>(ActivityPlaybackBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.playback))
        binding.tvVehicle.text = intent.getStringExtra("vehicleType").orEmpty() + " " + intent.getIntExtra("vehicleId", 0)
        binding.tvPeriod.text = DateFormatter.format(PERIOD, Date(intent.getLongExtra("from", 0))) + " - " +
                DateFormatter.format(PERIOD, Date(intent.getLongExtra("to", 0)))
        binding.tvSpeedUnit.text = getString(R.string.speed_unit, intent.getStringExtra("speedUnit").orEmpty())
    }

    companion object {
        private const val PERIOD = "dd-MM-yyyy HH:mm"
    }
}

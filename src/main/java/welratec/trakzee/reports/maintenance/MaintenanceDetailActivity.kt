package welratec.trakzee.reports.maintenance

import android.os.Bundle
import app.binding.ActivityVehiclePlaceBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R

/**
 * A vehicle's maintenance, in its plainest form: the vehicle that the single-vehicle screen hands
 * it (extras vehicleId, vehicleNumber).
 */
class MaintenanceDetailActivity : BaseActivity<ActivityVehiclePlaceBinding>(ActivityVehiclePlaceBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.sv_maintenance))
        binding.tvVehicle.text = intent.getStringExtra("vehicleNumber")
        binding.tvPlace.text = intent.getStringExtra("vehicleId")
    }
}

package welratec.trakzee.main

import android.os.Bundle
import app.binding.ActivityVehiclePlaceBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R

/**
 * Sharing a vehicle's location, in its plainest form: the vehicle, its place and the channels
 * (e-mail, SMS) that its starter hands it.
 */
class ShareLocationActivity : BaseActivity<ActivityVehiclePlaceBinding>(ActivityVehiclePlaceBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.sv_share_location))
        binding.tvVehicle.text = intent.getStringExtra("vehicle_number")
        binding.tvPlace.text = intent.getStringExtra("location") + "\n" +
                getString(R.string.sv_position, intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("long", 0.0))
        binding.tvDetail.text = listOfNotNull(getString(R.string.email).takeIf { intent.getBooleanExtra("isEmail", false) },
            getString(R.string.sms).takeIf { intent.getBooleanExtra("isSMS", false) }).joinToString(", ")
    }
}

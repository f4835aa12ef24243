package welratec.trakzee.main

import android.os.Bundle
import app.binding.ActivityVehiclePortBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R

/** The vehicle's door port: the vehicle it is handed and its settings. */
class DoorActivity : BaseActivity<ActivityVehiclePortBinding>(ActivityVehiclePortBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.tt_door))
        binding.tvVehicleNumber.text = intent.getStringExtra("vehicleNumber")
        binding.tvImeiNo.text = intent.extras?.get("imeiNo")?.toString()
        binding.tvDetail.text = listOf<String>().joinToString("\n") { "$it: ${intent.extras?.get(it)}" }
    }
}

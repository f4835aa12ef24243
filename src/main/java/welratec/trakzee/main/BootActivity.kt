package welratec.trakzee.main

import android.os.Bundle
import app.binding.ActivityVehiclePortBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R

/** The vehicle's boot port: the vehicle it is handed and its settings. */
class BootActivity : BaseActivity<ActivityVehiclePortBinding>(ActivityVehiclePortBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.tt_boot))
        binding.tvVehicleNumber.text = intent.getStringExtra("vehicleNumber")
        binding.tvImeiNo.text = intent.extras?.get("imeiNo")?.toString()
        binding.tvDetail.text = listOf("isBoot").joinToString("\n") { "$it: ${intent.extras?.get(it)}" }
    }
}

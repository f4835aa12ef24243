package welratec.trakzee.reports.addpoi

import android.os.Bundle
import app.binding.ActivityVehiclePlaceBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.TooltipBean

/**
 * A new point of interest at a vehicle's place, in its plainest form: the vehicle and the place that the single-vehicle screen hands it
 * (extra toolTipModel).
 */
class AddPOIActivity : BaseActivity<ActivityVehiclePlaceBinding>(ActivityVehiclePlaceBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.sv_add_poi))
        val info = (intent.getSerializableExtra("toolTipModel") as? TooltipBean)?.vehicleInfo ?: return
        binding.tvVehicle.text = info.vehicleName
        binding.tvPlace.text = info.location
        binding.tvDetail.text = getString(R.string.sv_position, info.lat, info.lng)
    }
}

package welratec.trakzee.reports.addgeofence

import android.os.Bundle
import androidx.lifecycle.ViewModelLazy
import app.base.BaseViewModel
import app.binding.ActivityAddGeofenceBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.TooltipBean

/**
 * A new geofence at a vehicle's place, in its plainest form: the vehicle and the place that the
 * single-vehicle screen hands it (extra toolTipModel).
 */
class AddGeofenceActivity : BaseActivity<ActivityAddGeofenceBinding>(AddGeofenceBindingInflater.instance) {

    override val viewModel: BaseViewModel by ViewModelLazy(BaseViewModel::class, ViewModelStoreGetter(this),
        DefaultViewModelFactoryGetter(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.sv_add_geofence))
        val info = (intent.getSerializableExtra("toolTipModel") as? TooltipBean)?.vehicleInfo ?: return
        binding.tvVehicle.text = info.vehicleName
        binding.tvPlace.text = info.location
        binding.tvDetail.text = getString(R.string.sv_position, info.lat, info.lng)
    }
}

/*
 * Sets up a circle geofence at a vehicle's place. The geofence's fields live in
 * GeofenceMapViewModel. onCreate seeds them from the vehicle only while the model has no center,
 * so a recreated activity keeps the model's values instead of seeding again. save copies the form
 * back into the model, checks the name and the network, and hands the save request to
 * saveAndFinish.
 */
package welratec.trakzee.reports.addgeofence

import android.os.Bundle
import androidx.lifecycle.ViewModelLazy
import app.binding.ActivityAddGeofenceBinding
import app.list.BaseActivity
import app.reminder.GeofenceMapViewModel
import com.google.gson.Gson
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.GeofenceBean
import welratec.trakzee.models.TooltipBean

/**
 * A new circle geofence at the place of the vehicle that the single-vehicle screen hands it (extra
 * toolTipModel): its name (the place's, to start with) and radius, kept in the form's view model and
 * saved to the server.
 */
class AddGeofenceActivity : BaseActivity<ActivityAddGeofenceBinding>(AddGeofenceBindingInflater.instance) {

    /**
     * ViewModelLazy creates the model on first access, scoped to this activity's ViewModel store.
     */
    private val geofence: GeofenceMapViewModel by ViewModelLazy(GeofenceMapViewModel::class, ViewModelStoreGetter(this),
        DefaultViewModelFactoryGetter(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.sv_add_geofence))
        // A missing or wrong-type extra returns early. The labels stay unset and the save button
        // gets no listener.
        val info = (intent.getSerializableExtra("toolTipModel") as? TooltipBean)?.vehicleInfo ?: return
        binding.tvVehicle.text = info.vehicleName
        binding.tvPlace.text = info.location
        if (geofence.center == null) {
            geofence.center = info.position
            // A circle has a single point: the vehicle's own latitude and longitude.
            geofence.points = arrayListOf(GeofenceBean.GeofencePoint(info.lat, info.lng))
            geofence.geofenceType = "Circle"
            geofence.geofenceName = info.location
        }
        binding.etGeofenceName.setText(geofence.geofenceName)
        // The radius is kept as a string in the model and is sent as typed.
        binding.etRadius.setText(geofence.radius)
        binding.btnSave.setOnClickListener { save() }
    }

    private fun save() {
        // The model takes the typed values before validation, so it holds the latest input even
        // when the checks below stop the save.
        geofence.geofenceName = binding.etGeofenceName.text.toString().trim()
        geofence.radius = binding.etRadius.text.toString().trim()
        when {
            // Only the name is checked; the radius is not validated here.
            geofence.geofenceName.isEmpty() -> showMessage(getString(R.string.places_enter_geofence_name))
            !isNetworkAvailable() -> showNoInternetDialog()
            else -> {
                // The point list is serialized to JSON with Gson; the colors come from the model
                // unchanged.
                saveAndFinish(apiService.saveGeofence(sessionManager.userId, geofence.geofenceName, geofence.geofenceType, geofence.radius,
                    Gson().toJson(geofence.points), geofence.fillColor, geofence.strokeColor))
            }
        }
    }
}

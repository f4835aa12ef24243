/*
 * Lets the user save a point of interest at a vehicle's location under a name and, when the server
 * offers any, a type. onCreate reads the vehicle from the intent, fills the fields and wires the
 * save button. It then loads the POI types off the main thread and fills a spinner with them. save
 * checks the name and the network, takes the type id at the spinner's position and passes the save
 * request to saveAndFinish. poiTypes is shared by the type load, which writes it, and save, which
 * reads it; a save before the types arrive sends type 0.
 */
package welratec.trakzee.reports.addpoi

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import app.api.ApiResponse
import app.binding.ActivityAddPoiBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import welratec.trakzee.models.POITypeBean
import welratec.trakzee.models.TooltipBean
import welratec.trakzee.models.VehicleInfo

/**
 * A new point of interest at the place of the vehicle that the single-vehicle screen hands it
 * (extra toolTipModel): its name (the place's, to start with) and, where the server has POI types,
 * its type; saved to the server.
 */
class AddPOIActivity : BaseActivity<ActivityAddPoiBinding>(ActivityAddPoiBinding::inflate) {

    /**
     * Holds the types in the same order as the spinner entries, which are built from this list.
     * Until the server answers it is empty.
     */
    private var poiTypes = ArrayList<POITypeBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.sv_add_poi))
        // If the extra is missing or is not a TooltipBean, onCreate stops here after the toolbar:
        // no fields are filled, no save listener is set and no types are requested.
        val info = (intent.getSerializableExtra("toolTipModel") as? TooltipBean)?.vehicleInfo ?: return
        binding.tvVehicle.text = info.vehicleName
        binding.tvPlace.text = info.location
        // The place text becomes the starting name, so the user can save without typing one.
        binding.etPoiName.setText(info.location)
        // The listener captures info, so save always uses this vehicle's lat and lng.
        binding.btnSave.setOnClickListener { save(info) }
        // The request runs on the io scheduler, and its result comes back on the main thread
        // because it touches views.
        apiService.getPoiTypes(sessionManager.userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<POITypeBean>>>(this) {
                override fun onSuccess(response: ApiResponse<ArrayList<POITypeBean>>) {
                    // Null data leaves the earlier list and the spinner as they were.
                    poiTypes = response.data ?: return
                    binding.spPoiType.adapter = ArrayAdapter(this@AddPOIActivity,
                        android.R.layout.simple_spinner_dropdown_item, poiTypes.map { it.poiType })
                    // An empty type list hides the spinner, and save then sends type 0.
                    binding.spPoiType.visibility = if (poiTypes.isEmpty()) View.GONE else View.VISIBLE
                }
            })
    }

    private fun save(info: VehicleInfo) {
        // Trimming makes a name of only spaces count as empty.
        val name = binding.etPoiName.text.toString().trim()
        when {
            // The name is checked before the network, so an empty name gets the message even when
            // offline.
            name.isEmpty() -> showMessage(getString(R.string.places_enter_poi_name))
            !isNetworkAvailable() -> showNoInternetDialog()
            else -> {
                // getOrNull covers the spinner having no selection (position -1) and the list
                // still being empty. Both give type 0. Example: with three types loaded and
                // position 2 selected, poiTypes[2].poiTypeId is sent.
                val type = poiTypes.getOrNull(binding.spPoiType.selectedItemPosition)?.poiTypeId ?: 0
                saveAndFinish(apiService.savePoi(sessionManager.userId, name, type, info.lat, info.lng))
            }
        }
    }
}

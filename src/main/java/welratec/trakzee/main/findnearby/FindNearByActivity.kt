/*
 * Reads the vehicle info from the handed tooltip and, if there is any, shows its name and place.
 * It then asks the server for places near its coordinates. Each place becomes one text row in a
 * simple list, in the order the server returns them. An empty-state label shows or hides with the
 * count.
 */
package welratec.trakzee.main.findnearby

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import app.api.ApiResponse
import app.binding.ActivityFindNearByBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import welratec.trakzee.models.NearbyPlaceItem
import welratec.trakzee.models.TooltipBean

/**
 * The POIs and geofences near the vehicle that the single-vehicle screen hands it (extra
 * toolTipModel), nearest first with their distance, as the server finds them.
 */
class FindNearByActivity : BaseActivity<ActivityFindNearByBinding>(ActivityFindNearByBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.sv_find_nearby))
        // Without a tooltip or its vehicle info, the screen stops after the toolbar and sends no
        // request.
        val info = (intent.getSerializableExtra("toolTipModel") as? TooltipBean)?.vehicleInfo ?: return
        binding.tvVehicle.text = info.vehicleName
        binding.tvPlace.text = info.location
        showLoading()
        apiService.getNearbyPlaces(sessionManager.userId, info.lat, info.lng)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<NearbyPlaceItem>>>(this) {
                override fun onSuccess(response: ApiResponse<ArrayList<NearbyPlaceItem>>) {
                    // Null data counts as no places, so the empty label shows.
                    val places = response.data.orEmpty()
                    binding.lvPlaces.adapter = ArrayAdapter(this@FindNearByActivity, android.R.layout.simple_list_item_1,
                        places.map { getString(R.string.places_nearby_row, it.name, it.type, it.distance) })
                    binding.tvNoData.visibility = if (places.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }
}

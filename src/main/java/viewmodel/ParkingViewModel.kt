package viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import network.Resource
import welratec.trakzee.models.WidgetRightsItem

/**
 * Loads what the server keeps for the user's current project: the vehicles in parking mode (kept
 * in the session) and the widget rights.
 */
class ParkingViewModel : BaseViewModel() {

    val switchResult = MutableLiveData<Resource<Pair<*, String>>>()
    val widgetResult = MutableLiveData<Resource<WidgetRightsItem>>()

    fun loadData(accountId: Int, groupId: Int, isRefresh: Boolean, userType: Int) =
        request(api.getParkingData(accountId, groupId, isRefresh, userType), { switchResult.value = it }) {
            val data = it.data!!
            sessionManager.parkingModeVehicleIds = data.vehicleIds
            switchResult.value = Resource.Success(data.vehicleIds to it.status!!)
            widgetResult.value = Resource.Success(data.widgetRights)
        }
}

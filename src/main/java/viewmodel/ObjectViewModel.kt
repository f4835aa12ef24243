package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import expirymodels.ExpiredVehicleItem
import welratec.trakzee.extra.Constants

/** The login's objects, shared by the screens of an activity. */
class ObjectViewModel : BaseViewModel() {

    /** The expired objects, asked of the server when first read. */
    inner class ExpiredObjects {
        val liveData: LiveData<List<ExpiredVehicleItem>> by lazy {
            MutableLiveData<List<ExpiredVehicleItem>>().also { data ->
                // A refusal lists none, so that the screen stops loading.
                request(api.getExpiredObjects(sessionManager.userId), { data.value = emptyList() }) { response ->
                    val list = response.data.orEmpty()
                    Constants.objectExpiredHashMap.clear()
                    list.forEach { Constants.objectExpiredHashMap[it.vehicleId] = it }
                    data.value = list
                }
            }
        }
    }

    val expiredObjects = ExpiredObjects()
}

/*
 * Asks the server for one vehicle's tyre-pressure readings for the session's user and publishes
 * the outcome through a read-only LiveData.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import network.Resource
import welratec.trakzee.models.TPMSItem

/** A vehicle's tyre-pressure readings from the server. */
class TPMSViewModel : BaseViewModel() {

    private val result = MutableLiveData<Resource<TPMSItem>>()

    fun getTpmsResult(): LiveData<Resource<TPMSItem>> = result

    fun fetchTpmsData(vehicleId: Int) {
        request(api.getTpmsData(sessionManager.userId, vehicleId), { result.value = it }) {
            // A missing data field gives an empty TPMSItem rather than null.
            result.value = Resource.Success(it.data ?: TPMSItem())
        }
    }
}

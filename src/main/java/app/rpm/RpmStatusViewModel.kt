/*
 * Holds the RPM status rows in one LiveData that loadStatus fills by passing the server call and
 * the LiveData's setter to request.
 */
package app.rpm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import network.Resource
import welratec.trakzee.models.RPMStatusItem

/** The RPM status report's rows: each chosen vehicle's last reading. */
class RpmStatusViewModel : BaseViewModel() {

    val statusLiveData = MutableLiveData<Resource<ArrayList<RPMStatusItem>>>()

    fun loadStatus(vehicleIds: String) =
        request(api.getRpmStatus(sessionManager.userId, vehicleIds), statusLiveData::setValue) {
            // On success a missing data field becomes an empty list, so observers get a list
            // rather than null.
            statusLiveData.value = Resource.Success(it.data ?: ArrayList())
        }
}

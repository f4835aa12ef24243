package app.reminder

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import network.Resource

/** Sends a filled form to the server method it names; the result is the server's message. */
class TableFormViewModel : BaseViewModel() {

    val result = MutableLiveData<Resource<String>>()

    fun submitData(methodName: String, values: ArrayList<Pair<String, String>>) {
        request(api.submitTableForm(methodName, buildParams(*values.toTypedArray())), { result.value = it }) {
            result.value = Resource.Success(it.message)
        }
    }
}

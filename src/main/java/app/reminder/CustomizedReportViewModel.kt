package app.reminder

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import network.Resource
import welratec.trakzee.models.Header

/** The columns the server gives a report screen, by the report's id and its part ("Overview", "Detail"). */
class CustomizedReportViewModel : BaseViewModel() {

    val reportState = MutableLiveData<Resource<ArrayList<Header>>>()

    fun setReportInfo(reportId: String, reportType: String) =
        request(api.getReportHeaders(sessionManager.userId, reportId, reportType), reportState::setValue) {
            reportState.value = Resource.Success(it.data ?: ArrayList())
        }
}

/*
 * Loads vehicle tooltip data, vehicle options and job details, and sends e-lock commands,
 * publishing each outcome into its own LiveData as a Resource. Every call takes the same path:
 * launch a coroutine in viewModelScope, build a request map from the session's user and project
 * ids plus the vehicle id, await the api call, then set Success or Failure. Any exception thrown
 * while building or sending the request is caught, printed and turned into a Failure.
 */
package tooltip

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ApiResponse
import kotlinx.coroutines.launch
import app.base.BaseViewModel
import network.MapBuilder
import network.Resource
import network.toResource
import welratec.trakzee.models.ConfigData
import welratec.trakzee.models.JobDetailBean
import welratec.trakzee.models.SingleVehicleOptionItem
import welratec.trakzee.models.TooltipBean
import welratec.trakzee.models.VideoData
import com.google.gson.JsonObject

class TooltipViewModel : BaseViewModel()  {
    /**
     * Receives Success only when the response succeeded and carries vehicleInfo; a successful
     * response without vehicleInfo becomes a Failure with the server message.
     */
    val tooltipData = MutableLiveData<Resource<TooltipBean>>()
    val vehicleOptionsData = MutableLiveData<Resource<SingleVehicleOptionItem>>()
    /**
     * Starts as an item with an empty options list and default video and config data rather than
     * null.
     */
    var selectedVehicleOption =
        SingleVehicleOptionItem(
            options = arrayListOf(),
            videoData = VideoData(),
            configData = ConfigData()
        )
    val jobDetailData: MutableLiveData<Resource<JobDetailBean>> = MutableLiveData()

    fun loadVehicleTooltipData(vehicleId: Int, categoryId: String? = null, vehicleData: JsonObject? = null) {
        viewModelScope.launch {
            try {
                // Both optional keys are first added with placeholder values, then removed in
                // apply when their argument is null, so a bare call sends only the user, project
                // and vehicle ids.
                val request = buildParams(
                    Pair("user_id", sessionManager.userId),
                    Pair("project_id", sessionManager.projectId),
                    Pair("vehicle_id", vehicleId),
                    Pair("category_id", categoryId ?: ""),
                    Pair("vehicle_data", vehicleData.toString())
                ).apply {
                    // The elvis operator calls remove only when categoryId is null; any non-null
                    // value keeps the key.
                    categoryId ?: remove("category_id")
                    // Needed because toString() on a null vehicleData yields the text "null",
                    // which would otherwise be sent.
                    vehicleData ?: remove("vehicle_data")
                }
                val response = api.getTrackingWidgets(request)
                if (response.isSuccess && response.data?.vehicleInfo != null) {
                    tooltipData.value = Resource.Success(response.data)
                } else {
                    tooltipData.value = Resource.Failure(IllegalStateException(response.message))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                tooltipData.value = Resource.Failure(e)
            }
        }
    }

    fun loadVehicleMoreOptions(vehicleId: Int) {
        viewModelScope.launch {
            try {
                val request = buildParams(
                    Pair("user_id", sessionManager.userId),
                    Pair("project_id", sessionManager.projectId),
                    Pair("vehicle_id", vehicleId)
                )
                val rawResponse = api.getTooltipOptions(request)
                // No success check is made here; whatever toResource returns is passed straight to
                // observers.
                val resource = rawResponse.toResource()
                vehicleOptionsData.value = resource
            } catch (e: Exception) {
                e.printStackTrace()
                vehicleOptionsData.value = Resource.Failure(e)
            }
        }
    }

    private val _commandResult: MutableLiveData<Resource<ApiResponse<JsonObject>>> = MutableLiveData()
    /**
     * Unlike the other results, Success here wraps the whole ApiResponse, not only its data.
     */
    val commandResult: MutableLiveData<Resource<ApiResponse<JsonObject>>>
        get() = _commandResult

    fun applyElockUnlockCommand(vehicleId: Int, trackingMode: Long, command: String) {
        viewModelScope.launch {
            try {
                val request = MapBuilder.build(
                    Pair("user_id", sessionManager.userId),
                    Pair("vehicle_id", vehicleId),
                    Pair("project_id", sessionManager.projectId),
                    Pair("imei_no", trackingMode),
                    Pair("command", command)
                )
                val response = api.sendElockCommand(request)
                if (response.isSuccess && response.data != null) {
                    _commandResult.value = Resource.Success(response)
                } else {
                    _commandResult.value = Resource.Failure(IllegalStateException(response.message))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _commandResult.value = Resource.Failure(e)
            }
        }
    }

    fun loadJobDetail(vehicleId : Int) {
        viewModelScope.launch {
            try {

                val request = buildParams(
                    Pair("user_id", sessionManager.userId),
                    Pair("project_id", sessionManager.projectId),
                    Pair("vehicle_id", vehicleId),
                )
                val response = api.getJobTabData(request)
                // Success needs only a non-null data payload; otherwise response.message becomes
                // the failure's message.
                if (response.isSuccess && response.data != null) {
                    jobDetailData.value = Resource.Success(response.data)
                } else {
                    jobDetailData.value = Resource.Failure(IllegalStateException(response.message))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                jobDetailData.value = Resource.Failure(e)
            }
        }
    }

}

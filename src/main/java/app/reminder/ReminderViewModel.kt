package app.reminder

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ApiResponse
import app.base.BaseViewModel
import app.base.Resource
import app.util.DateFormatter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import java.util.Calendar
import welratec.trakzee.models.AdminItem
import welratec.trakzee.models.CompanyDataItem
import welratec.trakzee.models.FilterItems
import welratec.trakzee.models.ReminderOverviewItem
import welratec.trakzee.models.ReminderStatusAckItem
import welratec.trakzee.models.ReminderStatusReportItem
import welratec.trakzee.models.ReminderTypeItem
import welratec.trakzee.models.ResellerItem
import welratec.trakzee.models.SpinnerItem
import welratec.trakzee.models.VehicleData

/**
 * ViewModel for reminder management.
 */
class ReminderViewModel : BaseViewModel() {

    // Loading state
    val loadingState = MutableLiveData<Boolean>()

    // Selected reminder
    val selectedReminder = MutableLiveData<ReminderOverviewItem?>()

    // Data & state holders
    val adminData = MutableLiveData<Resource<ArrayList<AdminItem>>>()
    val resellerData = MutableLiveData<Resource<ArrayList<ResellerItem>>>()
    val companyData = MutableLiveData<Resource<ArrayList<CompanyDataItem>>>()
    val reminderTypeData = MutableLiveData<Resource<ArrayList<ReminderTypeItem>>>()
    val operationResult = MutableLiveData<Resource<ApiResponse<JsonObject>>>()
    val acknowledgeResult = MutableLiveData<Resource<Any>>()
    val miniReminders = MutableLiveData<Resource<ArrayList<ReminderOverviewItem>>>()
    val deleteResult = MutableLiveData<Resource<ApiResponse<JsonObject>>>()

    val considerationTypeData = MutableLiveData<Resource<ArrayList<SpinnerItem>>>()
    val ackItem = MutableLiveData<Resource<ReminderStatusAckItem>>()

    // Selection and filter state
    var selectedVehicle: VehicleData = VehicleData()
    /**
     * This is plain state, not LiveData, so changes to it are not pushed to observers.
     */
    var filterItems: ArrayList<FilterItems> = arrayListOf()
    val vehicleList = MutableLiveData<ArrayList<VehicleData>>()

    var isEditing: Boolean=false
    var isDeleting: Boolean=false
    var isAdding: Boolean = false

    // ---------------------- Utility Functions ----------------------
    private fun toAddedVehiclePayload(vehicles: ArrayList<ReminderOverviewItem.AllocatedVehicle>): JsonArray {
        val request = JsonArray()
        // Only vehicles flagged isAdded are sent; with none flagged the array is empty. A vehicle
        // flagged both added and updated appears in both payloads.
        for (v in vehicles) if (v.isAdded) {
            val json = JsonObject().apply {
                addProperty("vehicle_id", v.vehicleId)
                addProperty("vehicle_no", v.vehicleNo)
                addProperty("last_reminder_date", v.lastReminderDate)
                addProperty("distance_cover_after_last_reminder", v.distanceCoverAfterLastReminder)
            }
            request.add(json)
        }
        return request
    }

    private fun toUpdatedVehiclePayload(vehicles: ArrayList<ReminderOverviewItem.AllocatedVehicle>): JsonArray {
        val request = JsonArray()
        // Only vehicles flagged isUpdate are sent; the fields match those of
        // toAddedVehiclePayload.
        for (v in vehicles) if (v.isUpdate) {
            val json = JsonObject().apply {
                addProperty("vehicle_id", v.vehicleId)
                addProperty("vehicle_no", v.vehicleNo)
                addProperty("last_reminder_date", v.lastReminderDate)
                addProperty("distance_cover_after_last_reminder", v.distanceCoverAfterLastReminder)
            }
            request.add(json)
        }
        return request
    }

    // ---------------------- API Calls ----------------------
    fun loadMiniReminder() {
        // There is no finally reset here, so miniReminders keeps its last result for any later
        // observer.
        viewModelScope.launch {
            try {
                val resp = apiService.getMiniReminder(buildParams())
                // A success flag with null data skips the let block and falls through to the
                // Failure below, which then carries resp.message.
                if (resp.isSuccess) resp.data?.let {
                    miniReminders.m(Resource.Success(it))
                    // Leaves the coroutine so the Failure line below is not reached for a
                    // successful response.
                    return@launch
                }
                miniReminders.m(Resource.Failure(IllegalStateException(resp.message)))
            } catch (e: Exception) {
                e.printStackTrace()
                miniReminders.m(Resource.Failure(e))
            }
        }
    }

    /**
     * Like loadMiniReminder, this keeps the last result in considerationTypeData because nothing
     * resets it.
     */
    fun loadConsiderationTypes() {
        viewModelScope.launch {
            try {
                val resp = apiService.getReminderConsiderationTypes(buildParams())
                if (resp.isSuccess) resp.data?.let {
                    considerationTypeData.m(Resource.Success(it))
                    return@launch
                }
                considerationTypeData.m(Resource.Failure(IllegalStateException(resp.message)))
            } catch (e: Exception) {
                e.printStackTrace()
                considerationTypeData.m(Resource.Failure(e))
            }
        }
    }

    /**
     * The server receives the previous acknowledge date and the new ackDate together, along with
     * the item's hour, distance and lat/long flags.
     */
    fun loadReminderData(reminderStatusReportItem: ReminderStatusReportItem, ackDate: String) {
        viewModelScope.launch {
            try {
                val params = buildParams(
                    "reminder_id" to reminderStatusReportItem.reminderId,
                    "vehicle_id" to reminderStatusReportItem.vehicleId,
                    "consider_lat_long" to reminderStatusReportItem.considerLatLong,
                    "is_hour" to reminderStatusReportItem.isHour,
                    "is_distance" to reminderStatusReportItem.isDistance,
                    "last_ack_date" to reminderStatusReportItem.lastAcknowledgeDate,
                    "ack_date" to ackDate
                )
                val resp = apiService.getReminderData(params)
                if (resp.isSuccess) resp.data?.let {
                    ackItem.m(Resource.Success(it))
                    return@launch
                }
                ackItem.m(Resource.Failure(IllegalStateException(resp.message)))
            } catch (e: Exception) {
                e.printStackTrace()
                ackItem.m(Resource.Failure(e))
            }
        }
    }

    fun loadReminderTypes(companyId: Int) {
        viewModelScope.launch {
            try {
                val resp = apiService.getMiniReminderType(buildParams("company_id" to companyId))
                if (resp.isSuccess) resp.data?.let {
                    reminderTypeData.m(Resource.Success(it))
                    return@launch

                }
                reminderTypeData.m(Resource.Failure(IllegalStateException(resp.message)))
            } catch (e: Exception) {
                e.printStackTrace()
                reminderTypeData.m(Resource.Failure(e))
            }finally {
                // The finally block runs after every exit, including the return@launch on success,
                // so a null follows each result here; observers of reminderTypeData must ignore a
                // null value.
                reminderTypeData.m(null)
            }
        }
    }

    fun loadResellerData(adminId: Int) {
        viewModelScope.launch {
            try {
                // The admin id is sent as a string. resellerData is reset to null after every
                // outcome.
                val resp = apiService.getResellers(appPreferences.userId, adminId.toString())
                if (resp.isSuccess) resp.data?.let {
                    resellerData.m(Resource.Success(it))
                    return@launch
                }
                resellerData.m(Resource.Failure(IllegalStateException(resp.message)))
            } catch (e: Exception) {
                e.printStackTrace()
                resellerData.m(Resource.Failure(e))
            } finally {
                resellerData.m(null)
            }
        }
    }

    fun acknowledgeReminder(reminderStatusReportItem: ReminderStatusReportItem, calendar: Calendar) {
        viewModelScope.launch {
            try {
                // The acknowledge date is sent as text in the user's preferred date format, taken
                // from the calendar's milliseconds.
                val params = buildParams(
                    "vehicle_id" to reminderStatusReportItem.vehicleId,
                    "reminder_id" to reminderStatusReportItem.reminderId,
                    "user_date" to DateFormatter.formatDate(appPreferences.dateFormat, calendar.timeInMillis),
                    "distance" to reminderStatusReportItem.distance,
                    "work_hour" to reminderStatusReportItem.hour
                )
                val resp = apiService.acknowledgeReminder(params)
                // Success wraps the whole response, not resp.data, and there is no reset
                // afterwards, so acknowledgeResult keeps the last outcome.
                if (resp.isSuccess) acknowledgeResult.m(Resource.Success(resp))
                else acknowledgeResult.m(Resource.Failure(IllegalStateException(resp.message)))
            } catch (e: Exception) {
                e.printStackTrace()
                acknowledgeResult.m(Resource.Failure(e))
            }
        }
    }

    fun addMiniReminder(reminderOverviewItem: ReminderOverviewItem, mode: Int) {
        viewModelScope.launch {
            try {
                // Joins every allocated vehicle, added or not, while newIds holds only the added
                // ones. Example: vehicles 3, 7, 9 with only 7 added give "3,7,9" and "7". An empty
                // list gives an empty string.
                val allocated = TextUtils.join(",", reminderOverviewItem.allocatedVehicles.map { it.vehicleId })
                val newIds = TextUtils.join(
                    ",",
                    reminderOverviewItem.allocatedVehicles.filter { it.isAdded }.map { it.vehicleId }
                )
                // Ids come from deleteVehicles, kept apart from allocatedVehicles, so a vehicle
                // present in both lists is sent in both fields.
                val deleteIds =
                    TextUtils.join(",", reminderOverviewItem.deleteVehicles.map { it.vehicleId })

                val params = buildParams(
                    "mode" to mode,
                    "admin_id" to reminderOverviewItem.adminId,
                    "reseller_id" to reminderOverviewItem.resellerId,
                    "company_id" to reminderOverviewItem.companyId,
                    "location_id" to reminderOverviewItem.locationId,
                    "reminder_id" to reminderOverviewItem.reminderId,
                    "reminder_type_id" to reminderOverviewItem.reminderTypeId,
                    "repeat_every_month" to reminderOverviewItem.repeatEveryMonth,
                    "notify_before_days" to reminderOverviewItem.notifyBeforeDays,
                    "repeat_every_distance" to reminderOverviewItem.repeatEveryDistance,
                    "notify_before_distance" to reminderOverviewItem.notifyBeforeDistance,
                    "repeat_every_hour" to reminderOverviewItem.repeatEveryHour,
                    "notify_before_engine_hour" to reminderOverviewItem.notifyBeforeEngineHour,
                    "based_on" to reminderOverviewItem.basedOn,
                    "vehicle_list" to allocated,
                    "new_vehicle_list" to newIds,
                    "allocated_vehicle" to toAddedVehiclePayload(reminderOverviewItem.allocatedVehicles),
                    "delete_ids" to deleteIds,
                    "update_vehicle" to toUpdatedVehiclePayload(reminderOverviewItem.allocatedVehicles)
                )
                val resp = apiService.addMiniReminder2(params)
                if (resp.isSuccess) operationResult.m(Resource.Success(resp))
                else operationResult.m(Resource.Failure(IllegalStateException(resp.message)))
            } catch (e: Exception) {
                e.printStackTrace()
                operationResult.m(Resource.Failure(e))
            }finally {
               // The reset runs on success and failure alike, so operationResult ends on null
               // after every add or edit.
               operationResult.m( null)
            }
        }
    }

    /**
     * Sends only reminder_id and mode 2 through addMiniReminder, not addMiniReminder2.
     * deleteResult is reset to null in the finally block after every outcome.
     */
    fun deleteReminder(reminderId: Int) {
        viewModelScope.launch {
            try {
                // Build query params
                val params = buildParams("reminder_id" to reminderId, "mode" to 2)

                // Make API call
                val resp = apiService.addMiniReminder(params)

                // Handle success
                if (resp.isSuccess) {
                    deleteResult.m(Resource.Success(resp))
                } else {
                    // Handle failure messages from API
                    deleteResult.m(Resource.Failure(IllegalStateException(resp.message)))
                }
            } catch (e: Exception) {
                // Handle exceptions (network errors etc.)
                e.printStackTrace()
                deleteResult.m(Resource.Failure(e))
            } finally {
                // Reset state
                deleteResult.m(null)
            }
        }
    }

    fun loadAdminData() {
        viewModelScope.launch {
            try {
                val resp = apiService.getAdmins(appPreferences.userId)
                if (resp.isSuccess) resp.data?.let {
                    adminData.m(Resource.Success(it))
                    return@launch
                }
                adminData.m(Resource.Failure(IllegalStateException(resp.message)))
            } catch (e: Exception) {
                e.printStackTrace()
                adminData.m(Resource.Failure(e))
            } finally {
                // This follows the same null reset as the other loaders, so adminData never keeps
                // a result.
                adminData.m(null)
            }
        }
    }

    fun loadCompanyData(adminId: Int) {
        viewModelScope.launch {
            try {
                // The admin id is passed as a string. companyData is reset to null after every
                // outcome.
                val resp = apiService.getCompanies(appPreferences.userId, adminId.toString(), "0")
                if (resp.isSuccess) resp.data?.let {
                    companyData.m(Resource.Success(it))
                    return@launch
                }
                companyData.m(Resource.Failure(IllegalStateException(resp.message)))
            } catch (e: Exception) {
                e.printStackTrace()
                companyData.m(Resource.Failure(e))
            } finally {
                companyData.m(null)
            }
        }
    }
}

/*
 * Loads and submits reminder data for the reminder screens. Each public method launches a
 * coroutine in viewModelScope and calls one endpoint on the inherited api, using parameters from
 * buildParams or the session user id. It then publishes the outcome as a Resource in its own
 * LiveData: a successful response carrying data becomes Resource.Success, while a failed flag,
 * missing data or a thrown exception becomes Resource.Failure. Four loaders, plus addMiniReminder
 * and deleteReminder, then reset their LiveData to null in a finally block, so their observers
 * must expect a null after every result. addMiniReminder turns a ReminderOverviewItem into id
 * lists and JSON arrays through the two private payload helpers.
 */
package app.reminder

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ApiResponse
import app.base.BaseViewModel
import network.Resource
import util.DateFormatter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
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
    /**
     * Set by addMiniReminder with the whole ApiResponse, not just its data, and cleared to null
     * right after.
     */
    val operationResult = MutableLiveData<Resource<ApiResponse<JsonObject>>>()
    /**
     * Set by acknowledgeReminder with the full response object, typed as Any, and never reset to
     * null.
     */
    val acknowledgeResult = MutableLiveData<Resource<Any>>()
    val miniReminders = MutableLiveData<Resource<ArrayList<ReminderOverviewItem>>>()
    /**
     * Set only by deleteReminder and reset to null in its finally block.
     */
    val deleteResult = MutableLiveData<Resource<ApiResponse<JsonObject>>>()

    val considerationTypeData = MutableLiveData<Resource<ArrayList<SpinnerItem>>>()
    /**
     * Set by loadReminderData; unlike the loaders that reset to null, it keeps its last value.
     */
    val ackItem = MutableLiveData<Resource<ReminderStatusAckItem>>()

    // Selection and filter state
    var selectedVehicle: VehicleData = VehicleData()
    /**
     * Starts empty and is only ever reassigned; no call here reads or changes it.
     */
    var filterItems: ArrayList<FilterItems> = arrayListOf()
    val vehicleList = MutableLiveData<ArrayList<VehicleData>>()

    /**
     * Plain mode flags with no setter logic; none of the calls here read them.
     */
    var isEditing: Boolean=false
    var isDeleting: Boolean=false
    var isAdding: Boolean = false

    // ---------------------- Utility Functions ----------------------
    private fun toAddedVehiclePayload(vehicles: ArrayList<ReminderOverviewItem.AllocatedVehicle>): JsonArray {
        // Collects only vehicles with isAdded set into JSON objects with four fields; an empty
        // input or no added vehicles gives an empty array.
        val request = JsonArray()
        // The if is the body of the for, so vehicles without isAdded are skipped entirely.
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

    /**
     * Has the same four-field shape as the added-vehicle payload but selects on isUpdate, so a
     * vehicle with both flags appears in both arrays.
     */
    private fun toUpdatedVehiclePayload(vehicles: ArrayList<ReminderOverviewItem.AllocatedVehicle>): JsonArray {
        val request = JsonArray()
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
        viewModelScope.launch {
            try {
                // buildParams with no pairs still adds whatever common parameters it supplies.
                val resp = api.getMiniReminder(buildParams())
                // When isSuccess is true but data is null, the let block is skipped and control
                // falls through to the Failure below, carrying the server message.
                if (resp.isSuccess) resp.data?.let {
                    miniReminders.value = Resource.Success(it)
                    // Returning here keeps the Failure assignment from overwriting the Success.
                    return@launch
                }
                miniReminders.value = Resource.Failure(IllegalStateException(resp.message))
            } catch (e: Exception) {
                e.printStackTrace()
                miniReminders.value = Resource.Failure(e)
            }
        }
    }

    fun loadConsiderationTypes() {
        viewModelScope.launch {
            try {
                val resp = api.getReminderConsiderationTypes(buildParams())
                // Same success-with-data rule as loadMiniReminder: a null data field counts as a
                // failure.
                if (resp.isSuccess) resp.data?.let {
                    considerationTypeData.value = Resource.Success(it)
                    return@launch
                }
                considerationTypeData.value = Resource.Failure(IllegalStateException(resp.message))
            } catch (e: Exception) {
                e.printStackTrace()
                considerationTypeData.value = Resource.Failure(e)
            }
        }
    }

    fun loadReminderData(reminderStatusReportItem: ReminderStatusReportItem, ackDate: String) {
        viewModelScope.launch {
            try {
                // ackDate is sent as given, while last_ack_date comes from the report item, so the
                // caller decides which date the server evaluates.
                val params = buildParams(
                    "reminder_id" to reminderStatusReportItem.reminderId,
                    "vehicle_id" to reminderStatusReportItem.vehicleId,
                    "consider_lat_long" to reminderStatusReportItem.considerLatLong,
                    "is_hour" to reminderStatusReportItem.isHour,
                    "is_distance" to reminderStatusReportItem.isDistance,
                    "last_ack_date" to reminderStatusReportItem.lastAcknowledgeDate,
                    "ack_date" to ackDate
                )
                val resp = api.getReminderData(params)
                if (resp.isSuccess) resp.data?.let {
                    ackItem.value = Resource.Success(it)
                    return@launch
                }
                ackItem.value = Resource.Failure(IllegalStateException(resp.message))
            } catch (e: Exception) {
                e.printStackTrace()
                ackItem.value = Resource.Failure(e)
            }
        }
    }

    fun loadReminderTypes(companyId: Int) {
        viewModelScope.launch {
            try {
                // The company id is the only extra parameter; the result replaces any types loaded
                // for an earlier company.
                val resp = api.getMiniReminderType(buildParams("company_id" to companyId))
                if (resp.isSuccess) resp.data?.let {
                    reminderTypeData.value = Resource.Success(it)
                    // return@launch still passes through the finally block, so the null reset also
                    // follows a success.
                    return@launch

                }
                reminderTypeData.value = Resource.Failure(IllegalStateException(resp.message))
            } catch (e: Exception) {
                e.printStackTrace()
                reminderTypeData.value = Resource.Failure(e)
            }finally {
                // Runs after every outcome, so reminderTypeData holds Success or Failure only
                // until this line and then ends as null.
                reminderTypeData.value = null
            }
        }
    }

    fun loadResellerData(adminId: Int) {
        viewModelScope.launch {
            try {
                // Uses the session user id plus the admin id as a string, not buildParams.
                val resp = api.getResellers(sessionManager.userId, adminId.toString())
                if (resp.isSuccess) resp.data?.let {
                    resellerData.value = Resource.Success(it)
                    return@launch
                }
                resellerData.value = Resource.Failure(IllegalStateException(resp.message))
            } catch (e: Exception) {
                e.printStackTrace()
                resellerData.value = Resource.Failure(e)
            } finally {
                // Clears the reseller result after success, failure or exception, in the same way
                // as the other resetting loaders.
                resellerData.value = null
            }
        }
    }

    fun acknowledgeReminder(reminderStatusReportItem: ReminderStatusReportItem, calendar: Calendar) {
        viewModelScope.launch {
            try {
                // user_date is the calendar instant formatted with the session's date format, so
                // the chosen time of day matters only as far as that format shows it.
                val params = buildParams(
                    "vehicle_id" to reminderStatusReportItem.vehicleId,
                    "reminder_id" to reminderStatusReportItem.reminderId,
                    "user_date" to DateFormatter.format(sessionManager.dateFormat, Date(calendar.timeInMillis)),
                    "distance" to reminderStatusReportItem.distance,
                    "work_hour" to reminderStatusReportItem.hour
                )
                val resp = api.acknowledgeReminder(params)
                // A success is published even though the response data is not checked.
                if (resp.isSuccess) acknowledgeResult.value = Resource.Success(resp)
                else acknowledgeResult.value = Resource.Failure(IllegalStateException(resp.message))
            } catch (e: Exception) {
                e.printStackTrace()
                acknowledgeResult.value = Resource.Failure(e)
            }
        }
    }

    fun addMiniReminder(reminderOverviewItem: ReminderOverviewItem, mode: Int) {
        viewModelScope.launch {
            try {
                // Joins every allocated vehicle id; for vehicles 5 (added) and 7 (not added),
                // vehicle_list is "5,7" and new_vehicle_list is "5".
                val allocated = TextUtils.join(",", reminderOverviewItem.allocatedVehicles.map { it.vehicleId })
                val newIds = TextUtils.join(
                    ",",
                    reminderOverviewItem.allocatedVehicles.filter { it.isAdded }.map { it.vehicleId }
                )
                // Empty deleteVehicles gives an empty string, which is still sent as delete_ids.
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
                // Both JSON arrays travel inside the same params as the comma lists, so the server
                // gets each added vehicle as an id and as a full object.
                val resp = api.addMiniReminder2(params)
                if (resp.isSuccess) operationResult.value = Resource.Success(resp)
                else operationResult.value = Resource.Failure(IllegalStateException(resp.message))
            } catch (e: Exception) {
                e.printStackTrace()
                operationResult.value = Resource.Failure(e)
            }finally {
               // Clears the result after every outcome, so an observer sees Success or Failure and
               // then null.
               operationResult.value = null
            }
        }
    }

    /**
     * Sends only the reminder id and a fixed mode of 2 to addMiniReminder, the same family of
     * endpoint that addMiniReminder uses with a caller-supplied mode.
     */
    fun deleteReminder(reminderId: Int) {
        viewModelScope.launch {
            try {
                // Build query params
                val params = buildParams("reminder_id" to reminderId, "mode" to 2)

                // Make API call
                val resp = api.addMiniReminder(params)

                // Handle success
                if (resp.isSuccess) {
                    // The full response is stored; any data inside it is not inspected.
                    deleteResult.value = Resource.Success(resp)
                } else {
                    // Handle failure messages from API
                    deleteResult.value = Resource.Failure(IllegalStateException(resp.message))
                }
            } catch (e: Exception) {
                // Handle exceptions (network errors etc.)
                e.printStackTrace()
                deleteResult.value = Resource.Failure(e)
            } finally {
                // Reset state
                deleteResult.value = null
            }
        }
    }

    fun loadAdminData() {
        viewModelScope.launch {
            try {
                // The admin list depends only on the session user id, so repeated calls fetch the
                // same list.
                val resp = api.getAdmins(sessionManager.userId)
                if (resp.isSuccess) resp.data?.let {
                    adminData.value = Resource.Success(it)
                    return@launch
                }
                adminData.value = Resource.Failure(IllegalStateException(resp.message))
            } catch (e: Exception) {
                e.printStackTrace()
                adminData.value = Resource.Failure(e)
            } finally {
                // Reset to null after any outcome, matching the other resetting loaders.
                adminData.value = null
            }
        }
    }

    fun loadCompanyData(adminId: Int) {
        viewModelScope.launch {
            try {
                // The reseller id is fixed to "0" here, so loadResellerData and the adminId are
                // the only inputs that vary.
                val resp = api.getCompanies(sessionManager.userId, adminId = adminId.toString(), resellerId = "0")
                if (resp.isSuccess) resp.data?.let {
                    companyData.value = Resource.Success(it)
                    return@launch
                }
                companyData.value = Resource.Failure(IllegalStateException(resp.message))
            } catch (e: Exception) {
                e.printStackTrace()
                companyData.value = Resource.Failure(e)
            } finally {
                // Clears companyData after each outcome, so observers must ignore the trailing
                // null.
                companyData.value = null
            }
        }
    }
}

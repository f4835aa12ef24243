/*
 * Holds a payment screen's state as LiveData and fills it from the API. Each load method writes to
 * one stream, runs its request in viewModelScope, and turns the reply or any exception into a
 * Resource. Request parameters mix caller-given admin, reseller and company ids with values read
 * from PaymentSettings over sessionManager. Several streams are reset to null right after a result
 * is posted, so observers must treat null as carrying no result. The name, selection, search text
 * and spinner fields are never assigned here; callers set them through the getters, which return
 * the mutable objects themselves.
 */
package app.navigation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.base.BaseViewModel
import network.Resource
import network.toResource
import welratec.trakzee.models.AdminItem
import welratec.trakzee.models.CompanyDataItem
import welratec.trakzee.models.PaymentInfo
import welratec.trakzee.models.PellaTraItem
import welratec.trakzee.models.PaymentVehicleItem
import welratec.trakzee.models.PaymentVehicleSelect
import welratec.trakzee.models.ResellerItem
import welratec.trakzee.models.SpinnerItem

class PaymentViewModel : BaseViewModel() {
    /**
     * This is a getter, so each use builds a new PaymentSettings from sessionManager and reads its
     * values at request time rather than at construction.
     */
    private val paymentSettings get() = PaymentSettings(sessionManager)
    private val paymentInfo = MutableLiveData<Resource<PaymentInfo>>()
    private val paymentVehicle = MutableLiveData<Resource<PaymentVehicleItem>>()

    /**
     * Never assigned in this class; it is only reachable through its getter, where callers both
     * write and observe it.
     */
    private var paymentType = MutableLiveData<Int>()
    private var tariffPlanId = MutableLiveData<Int>()

    private var vehicleName = MutableLiveData<String?>()
    private var adminName = MutableLiveData<String?>()
    private var resellerName = MutableLiveData<String?>()
    private var companyName = MutableLiveData<String?>()
    private var vehicleSelection = MutableLiveData<PaymentVehicleSelect?>()

    /**
     * The first of three streams that carry raw JsonObject replies; billingSummary is never
     * written here, only exposed.
     */
    private var billingAmountState = MutableLiveData<Resource<com.google.gson.JsonObject>>()
    private var billingSummary = MutableLiveData<Resource<com.google.gson.JsonObject>>()
    private var webPageResult = MutableLiveData<Resource<com.google.gson.JsonObject>>()

    private var adminSearchText = MutableLiveData<String?>()
    private var resellerSearchText = MutableLiveData<String?>()
    private var companySearchText = MutableLiveData<String?>()

    private var adminList = MutableLiveData<Resource<ArrayList<AdminItem>>>()
    private var resellerList = MutableLiveData<Resource<ArrayList<ResellerItem>>>()
    private var companyList = MutableLiveData<Resource<ArrayList<CompanyDataItem>>>()

    private var adminSpinnerItem = MutableLiveData<SpinnerItem?>()
    private var resellerSpinnerItem = MutableLiveData<SpinnerItem?>()
    private var companySpinnerItem = MutableLiveData<SpinnerItem?>()

    /**
     * The empty-string defaults let loadPostPaidData call this with no ids; loadBillingAmount
     * defaults its ids to "0" instead.
     */
    fun loadPaymentInfo(adminId: String = "", resellerId: String = "", companyId: String = "") {
        // Set synchronously before the coroutine starts, so observers see Loading even when the
        // request fails at once.
        paymentInfo.value = Resource.Loading("Loading")
        viewModelScope.launch {
            try {
                val liveData = paymentInfo
                val response = api.getPaymentInfo(createRequestParams(
                    "payment_type" to paymentSettings.paymentType(),
                    "payment_mode" to paymentSettings.paymentMode(),
                    "tariff_plan_id" to paymentSettings.tariffPlanId(),
                    "currency_unit" to paymentSettings.currencyUnit(),
                    "gateway_category_id" to paymentSettings.gatewayCategoryId(),
                    "admin_id" to adminId,
                    "reseller_id" to resellerId,
                    "company_id" to companyId
                ))
                // toResource chooses between Success and Failure from the reply; the catch below
                // handles any exception thrown while building or sending the request.
                liveData.value = response.toResource()
            } catch (e: Exception) {
                e.printStackTrace()
                // The message is empty, so observers that need text must take it from the
                // exception.
                paymentInfo.value = Resource.Failure(e, "")
            }
        }
    }

    /**
     * There are no defaults here, so callers must pass all three ids; only payment_type comes from
     * PaymentSettings.
     */
    fun loadPaymentVehicles(
        adminId: String,
        resellerId: String,
        companyId: String
    ) {
        paymentVehicle.value = Resource.Loading("Loading")
        viewModelScope.launch {
            try {
                val liveData = paymentVehicle
                val response = api.getPaymentVehicle(createRequestParams(
                    "payment_type" to paymentSettings.paymentType(),
                    "admin_id" to adminId,
                    "reseller_id" to resellerId,
                    "company_id" to companyId
                ))
                liveData.value = response.toResource()
            } catch (e: Exception) {
                e.printStackTrace()
                paymentVehicle.value = Resource.Failure(e, "")
            }
        }
    }

    /**
     * Each getter hands out the MutableLiveData itself, so any holder can write to it as well as
     * observe it.
     */
    fun getPaymentInfo() = paymentInfo

    fun getPaymentVehicle() = paymentVehicle

    fun getPaymentType() = paymentType

    fun getTariffPlanId() = tariffPlanId

    fun getVehicleName() = vehicleName

    fun getResellerName() = resellerName

    fun getCompanyName() = companyName

    fun getBillingSummary() = billingSummary

    fun getWebPageResult() = webPageResult

    fun getVehicleSelection() = vehicleSelection

    fun getAdminSpinnerItem() = adminSpinnerItem

    fun getResellerSpinnerItem() = resellerSpinnerItem

    fun getCompanySpinnerItem() = companySpinnerItem

    fun getBillingAmountState() = billingAmountState

    fun getResellerSearchText() = resellerSearchText

    fun getCompanySearchText() = companySearchText

    fun getAdminName() = adminName

    fun getAdminSearchText() = adminSearchText

    fun getAdminList() = adminList

    fun getCompanyList() = companyList

    fun getResellerList() = resellerList

    /**
     * name is forwarded unchanged, null included, together with the user id from PaymentSettings.
     */
    fun loadResellerData(name: String?) {
        resellerList.value = Resource.Loading("Loading")
        viewModelScope.launch {
            var items: ArrayList<ResellerItem>? = null
            try {
                val response = api.getResellers(
                    paymentSettings.userId(),
                    name
                )
                items = response.data
                // A reply counts as success only when isSuccess is true and data is non-null; an
                // empty list still succeeds. Otherwise the server message becomes both the
                // exception text and the Failure message.
                if (response.isSuccess && items != null) {
                    resellerList.value = Resource.Success(items)
                } else {
                    resellerList.value = Resource.Failure(IllegalStateException(response.message), response.message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                resellerList.value = Resource.Failure(e, "")
            }
            // Runs after either branch, so active observers receive the result and then null.
            // Because LiveData keeps only its latest value, an observer that attaches later sees
            // null, not the list.
            resellerList.value = null
        }
    }

    /**
     * Unlike the other loaders, this posts no Loading state before the request starts.
     */
    fun loadBillingAmount(
        durationId: Int, vehicleId: String, paymentId: String,
        adminId: String = "0", resellerId: String = "0", companyId: String = "0"
    ) {
        viewModelScope.launch {
            try {
                val liveData = billingAmountState
                val response = api.getBillingAmount(createRequestParams(
                    "duration_id" to durationId,
                    "vehicle_id" to vehicleId,
                    "payment_type" to paymentSettings.paymentType(),
                    "currency_unit" to paymentSettings.currencyUnit(),
                    "gateway_category_id" to paymentId,
                    "admin_id" to adminId,
                    "reseller_id" to resellerId,
                    "company_id" to companyId
                ))
                liveData.value = response.toResource()
                // Cleared only on the success path; a Failure set in the catch stays as the
                // current value.
                billingAmountState.value = null
            } catch (e: Exception) {
                e.printStackTrace()
                billingAmountState.value = Resource.Failure(e, "")
            }
        }
    }

    /**
     * Builds the online-payment request from the PellaTraItem, adding recharge_for, currency unit,
     * payment mode and payment type from PaymentSettings.
     */
    fun loadWebPage(
        requestData: PellaTraItem,
    ) {
        viewModelScope.launch {
            try {
                val liveData = webPageResult
                // durationId and paymentId are converted with toInt inside the try, so any
                // exception from those conversions ends as a Failure rather than escaping the
                // coroutine.
                val response = api.redirectToOnlinePayment(createRequestParams(
                    "admin_entity_id" to requestData.adminId,
                    "reseller_entity_id" to requestData.resellerId,
                    "company_id" to requestData.companyId,
                    "recharge_for" to paymentSettings.rechargeFor(),
                    "bill_amount" to requestData.billAmount,
                    "name" to requestData.name,
                    "email" to requestData.email,
                    "mobile_no" to requestData.mobileNo,
                    "duration_id" to requestData.durationId.toInt(),
                    "vehicle_ids" to requestData.vehicleId,
                    "currency_unit" to paymentSettings.currencyUnit(),
                    "payment_method" to requestData.paymentId.toInt(),
                    "payment_gateway" to requestData.paymentGatewayName,
                    "payment_mode" to paymentSettings.paymentMode(),
                    "billing_history_id" to requestData.billingHistoryId,
                    "payment_type" to paymentSettings.paymentType()
                ))
                liveData.value = response.toResource()
            } catch (e: Exception) {
                e.printStackTrace()
                webPageResult.value = Resource.Failure(e, "")
            }
            // Reached on both paths, so webPageResult ends null after every call, and observers
            // act on the value posted just before it.
            webPageResult.value = null
        }
    }

    /**
     * Sends only the user id; unlike the reseller and company loaders, it takes no search name.
     */
    fun loadAdminData() {
        adminList.value = Resource.Loading("Loading")
        viewModelScope.launch {
            try {
                val response = api.getAdmins(paymentSettings.userId())
                val items = response.data
                if (response.isSuccess && items != null) {
                    adminList.value = Resource.Success(items)
                } else {
                    adminList.value = Resource.Failure(IllegalStateException(response.message), response.message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                adminList.value = Resource.Failure(e, "")
            }
        }
        adminList.value = null
    }

    fun loadCompanyData(name: String?) {
        companyList.value = Resource.Loading("Loading")
        viewModelScope.launch {
            var items: ArrayList<CompanyDataItem>? = null
            try {
                // The third argument is fixed at "0" on every call; name is forwarded as given,
                // null included.
                val response = api.getCompanies(
                    paymentSettings.userId(),
                    name,
                    "0"
                )
                items = response.data
                if (response.isSuccess && items != null) {
                    companyList.value = Resource.Success(items)
                } else {
                    companyList.value = Resource.Failure(IllegalStateException(response.message), response.message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                companyList.value = Resource.Failure(e, "")
            }
            // The same reset as in loadResellerData: null follows every Success or Failure posted
            // above.
            companyList.value = null
        }
    }

    /** The post-paid bill of the user: what is due now, with its contact. */
    fun loadPostPaidData() = loadPaymentInfo()
}

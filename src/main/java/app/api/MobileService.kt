/*
 * Declares the app's server calls for Retrofit. Each method names a server method in the query
 * string of the relative path vts/mobileservice, which is resolved against the base URL that
 * MyRetrofit was built with. That client's interceptor adds the token and project_id headers and
 * logs the method name. Most answers are ApiResponse wrappers, whose isSuccess checks for the
 * status SUCCESS. Observable calls run on the thread that subscribes, because the RxJava2 adapter
 * is made with create(). Suspend calls return the body or throw on a non-2xx status, and the one
 * Call is executed by its caller.
 */
package app.api

import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import welratec.trakzee.models.FilterVehicleItem
import welratec.trakzee.models.IxneTixItem
import welratec.trakzee.models.EventWiseFuelUsageSummaryModel
import welratec.trakzee.models.FuelUsageSummaryItem
import welratec.trakzee.models.FuelUsageDetailItem
import welratec.trakzee.models.FuelEventSummaryItem
import welratec.trakzee.models.FuelEventDetailItem
import welratec.trakzee.models.GeofenceMapDetailItem
import welratec.trakzee.models.GeofenceReportDetailItem
import welratec.trakzee.models.GeofenceSummaryReportItem
import welratec.trakzee.models.Header
import retrofit2.Call
import vehiclefilter.VehicleFilter
import welratec.trakzee.models.KYCDetailItem
import welratec.trakzee.models.KYCProofCategoryItem
import welratec.trakzee.models.RegistrationItem
import welratec.trakzee.models.ParkingDataItem
import welratec.trakzee.models.SignUpItem
import welratec.trakzee.models.SpeedVsDistanceItem
import welratec.trakzee.models.SystemLogReportItem
import welratec.trakzee.models.TollDistanceDetailItem
import welratec.trakzee.models.TollDistanceItem
import welratec.trakzee.models.SpinnerItem
import welratec.trakzee.models.WidgetArrangementItem
import welratec.trakzee.models.WidgetBean
import welratec.trakzee.roomdatabase.language.LanguageItem
import retrofit2.Response
import retrofit2.http.PartMap
import welratec.trakzee.models.AdminItem
import welratec.trakzee.models.CompanyDataItem
import welratec.trakzee.models.DefaultItem
import welratec.trakzee.models.ExpenseCategoryTypeItem
import welratec.trakzee.models.ExpenseOverViewItem
import welratec.trakzee.models.ExpenseSubTypeSummaryDetail
import welratec.trakzee.models.ExpenseSubtypeSummaryItem
import welratec.trakzee.models.ReminderOverviewItem
import welratec.trakzee.models.ReminderStatusAckItem
import welratec.trakzee.models.ReminderStatusItem
import welratec.trakzee.models.ReminderTypeItem
import welratec.trakzee.models.ResellerItem

/** The server's mobile API. */
interface MobileService {

    /**
     * The answer is a bare ConnectStatusResponse, not an ApiResponse. A null status in it makes
     * shouldTryNextUrl true, so the caller can ask the same question of another base URL. The
     * request still carries the headers of the client it was built on.
     */
    @GET("vts/mobileservice?method=getServerConfig")
    fun getServerConfig(@Query("server_name") serverName: String): Observable<ConnectStatusResponse>

    @FormUrlEncoded
    @POST("vts/mobileservice?method=login")
    fun login(@FieldMap params: Map<String, String>): Observable<LoginResponse>

    /**
     * This call has the same map-of-fields shape as login, but its answer is an ApiResponse. Its
     * data is left as a raw JsonObject for the caller to read by key.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=forgotPassword")
    fun forgotPassword(@FieldMap params: Map<String, String>): Observable<ApiResponse<JsonObject>>

    /** Whether a device (IMEI) is in stock and free to register, with what a registration needs. */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=checkInventoryIMEIAvailability")
    fun checkInventoryIMEIAvailability(
        @Field("imei_no") imei: Long,
        @Field("project_id") projectId: Int = 37,
    ): Observable<ApiResponse<SignUpItem>>

    /** Creates the user and the object of a free device; a refusal's message is its code. */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=addInventoryCompanyObject")
    suspend fun addInventoryCompanyObject(
        @Field("user_id") userId: Int,
        @Field("imei_no") imeiNo: Long,
        @Field("admin_entity_id") adminEntityId: Int,
        @Field("reseller_entity_id") resellerEntityId: Int,
        @Field("vehicle_name") vehicleName: String,
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("phone") phone: String,
        @Field("country") country: String,
        @Field("state") state: String,
        @Field("city") city: String,
        @Field("sim_no") simNo: String,
        @Field("gps_device_model_id") gpsDeviceModelId: Int,
    ): ApiResponse<RegistrationItem>

    /**
     * A GET with user_id in the URL. The Int is written there as its decimal text.
     */
    @GET("vts/mobileservice?method=getKycProofCategories")
    fun getKycProofCategories(@Query("user_id") userId: Int): Observable<ApiResponse<KYCProofCategoryItem>>

    /**
     * All three ids go into the query string. The answer is one KYCDetailItem, not a list.
     */
    @GET("vts/mobileservice?method=getKycDetail")
    fun getKycDetail(
        @Query("user_id") userId: Int,
        @Query("project_id") projectId: Int,
        @Query("vehicle_id") vehicleId: Int,
    ): Observable<ApiResponse<KYCDetailItem>>

    @Multipart
    @POST("vts/mobileservice?method=updateKycDetail")
    fun updateKycDetail(
        @Query("user_id") userId: Int,
        @Query("project_id") projectId: Int,
        @Query("vehicle_id") vehicleId: Int,
        @Query("address_proof_type") addressProofType: Int,
        @Part("address_proof_no") addressProofNo: RequestBody,
        @Query("identity_proof_type") identityProofType: Int,
        @Part("identity_proof_no") identityProofNo: RequestBody,
        @Query("vehicle_proof_type") vehicleProofType: Int,
        @Part("vehicle_proof_no") vehicleProofNo: RequestBody,
        @Part addressProofAttachment: MultipartBody.Part?,
        @Part identityProofAttachment: MultipartBody.Part?,
        @Part vehicleProofAttachment: MultipartBody.Part?,
    ): Observable<ApiResponse<Any>>
    /** A report's columns (dates of report calls are "dd-MM-yyyy HH:mm:ss"; no vehicle ids means all). */
    @GET("vts/mobileservice?method=getCustomizedReportHeaders")
    fun getReportHeaders(
        @Query("user_id") userId: String,
        @Query("report_id") reportId: String,
        @Query("report_type") reportType: String,
    ): Observable<ApiResponse<ArrayList<Header>>>

    /**
     * This call takes the same user_id and report_id as getReportHeaders and answers the vehicles
     * offered as that report's filter.
     */
    @GET("vts/mobileservice?method=getFilterVehicle")
    fun getFilterVehicle(
        @Query("user_id") userId: String,
        @Query("report_id") reportId: String,
    ): Observable<ApiResponse<ArrayList<FilterVehicleItem>>>

    @GET("vts/mobileservice?method=getGeofenceHistorySummary")
    fun getGeofenceSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<GeofenceSummaryReportItem>>>

    /**
     * The detail call narrows the summary to one vehicle and one geofence, both Int ids, over the
     * same period and action.
     */
    @GET("vts/mobileservice?method=getGeofenceHistoryDetail")
    fun getGeofenceDetail(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("geofence_id") geofenceId: Int,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<GeofenceReportDetailItem>>>

    /**
     * Unlike the summary and detail calls, the visit is picked by arrival_time and departure_time
     * as Long numbers rather than date strings. The answer is a single item, not a list.
     */
    @GET("vts/mobileservice?method=getGeofenceMapDetail")
    fun getGeofenceMapDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("geofence_id") geofenceId: Int,
        @Query("arrival_time") arrival: Long,
        @Query("departure_time") departure: Long,
    ): Observable<ApiResponse<GeofenceMapDetailItem>>

    /**
     * The company and vehicle id lists are non-null here, so both always appear in the URL, even
     * when they are empty text.
     */
    @GET("vts/mobileservice?method=getTollDistanceSummary")
    fun getTollDistanceSummary(
        @Query("user_id") userId: String,
        @Query("company_ids") companyIds: String,
        @Query("vehicle_ids") vehicleIds: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
    ): Observable<ApiResponse<ArrayList<TollDistanceItem>>>

    /**
     * vehicle_id is a String here, while most detail calls take it as an Int.
     */
    @GET("vts/mobileservice?method=getTollDistanceDetail")
    fun getTollDistanceDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
    ): Observable<ApiResponse<ArrayList<TollDistanceDetailItem>>>

    /**
     * This call has the same five parameters as the geofence summary. A null vehicleIds drops
     * vehicle_ids from the query.
     */
    @GET("vts/mobileservice?method=getSpeedVsDistance")
    fun getSpeedVsDistance(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<SpeedVsDistanceItem>>>

    /**
     * There is no date range. Only the vehicles (omitted when null) and the action select the
     * rows.
     */
    @GET("vts/mobileservice?method=getSystemLog")
    fun getSystemLog(
        @Query("user_id") userId: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<SystemLogReportItem>>>

    /** Tells the server the user leaves (logout or disconnect) from a session. */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=updateConnectStatus")
    fun updateConnectStatus(
        @Field("user_id") userId: String,
        @Field("company_id") companyId: Int,
        @Field("application") application: String,
        @Field("action") action: String,
        @Field("status") status: String,
        @Field("screen") screen: String,
        @Field("session_id") sessionId: String,
        @Field("flag") flag: Int,
    ): Call<ConnectStatusResponse?>

    /**
     * The user and project go as Int form fields. The project_id header that MyRetrofit adds still
     * holds the project the client was built for, which need not equal this field.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=selectApp")
    fun selectApp(@Field("user_id") userId: Int, @Field("project_id") projectId: Int): Observable<ApiResponse<Any>>

    /**
     * is_refresh is written into the URL as true or false. The answer is one ParkingDataItem, not
     * a list.
     */
    @GET("vts/mobileservice?method=getParkingData")
    fun getParkingData(
        @Query("account_id") accountId: Int,
        @Query("group_id") groupId: Int,
        @Query("is_refresh") isRefresh: Boolean,
        @Query("user_type") userType: Int,
    ): Observable<ApiResponse<ParkingDataItem>>

    /**
     * The user's filter choices come back as VehicleFilter rows, keyed only by user_id.
     */
    @GET("vts/mobileservice?method=getVehicleFilters")
    fun getVehicleFilters(@Query("user_id") userId: String): Observable<ApiResponse<ArrayList<VehicleFilter>>>

    /**
     * Categories come back as SpinnerItem rows, the same type that getReminderConsiderationTypes
     * returns.
     */
    @GET("vts/mobileservice?method=getVehicleCategories")
    fun getVehicleCategories(@Query("user_id") userId: String): Observable<ApiResponse<ArrayList<SpinnerItem>>>

    /**
     * The chosen map type id goes as a form field. The answer's data is typed Any, so only its
     * status and message have a fixed shape.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=changeMapType")
    fun changeMapType(@Field("user_id") userId: String, @Field("map_type_id") mapTypeId: Int): Observable<ApiResponse<Any>>

    /**
     * The token is sent again as a form field, besides the token header that MyRetrofit adds to
     * every request.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=saveStartUpScreen")
    fun saveStartUpScreen(
        @Field("user_id") userId: String,
        @Field("screen_id") screenId: Int,
        @Field("token") token: String,
    ): Observable<ApiResponse<Any>>

    /**
     * No user id goes with this call. Only the token and project_id headers from MyRetrofit
     * accompany it.
     */
    @GET("vts/mobileservice?method=getLanguages")
    fun getLanguages(): Observable<ApiResponse<ArrayList<LanguageItem>>>

    /**
     * Both the numeric id and the text key of the chosen language are sent.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=changeLanguage")
    fun changeLanguage(
        @Field("user_id") userId: String,
        @Field("language_id") languageId: Int,
        @Field("language_key") languageKey: String,
    ): Observable<ApiResponse<Any>>

    /**
     * Returns the user's widget arrangement. saveDashboardWidgets writes such a list back as JSON
     * text.
     */
    @GET("vts/mobileservice?method=getDashboardWidgets")
    fun getDashboardWidgets(@Query("user_id") userId: String): Observable<ApiResponse<ArrayList<WidgetArrangementItem>>>

    /** Keeps the user's widget choice and order: the list of widgets as JSON. */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=saveDashboardWidgets")
    fun saveDashboardWidgets(@Field("user_id") userId: String, @Field("widgets") widgets: String): Observable<ApiResponse<Any>>

    /**
     * widget_ids is one string. How several ids are joined inside it is left to the caller.
     */
    @GET("vts/mobileservice?method=getWidgetData")
    fun getWidgetData(@Query("user_id") userId: String, @Query("widget_ids") widgetIds: String): Observable<ApiResponse<ArrayList<WidgetBean>>>

    /**
     * The old and new passwords travel as form fields in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=changePassword")
    fun changePassword(
        @Field("user_id") userId: String,
        @Field("old_password") oldPassword: String,
        @Field("new_password") newPassword: String,
    ): Observable<ApiResponse<Any>>
    /**
     * This summary has the common report shape: user, period, optional vehicle list and action. A
     * null vehicleIds is left out of the query.
     */
    @GET("vts/mobileservice?method=getAnalogDataSummary")
    fun getAnalogDataSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.AnalogDataSummaryItem>>>

    /**
     * The detail takes one Int vehicle_id, placed before the dates, in place of the summary's
     * nullable id list.
     */
    @GET("vts/mobileservice?method=getAnalogDataDetail")
    fun getAnalogDataDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.AnalogDataDetailItem>>>

    /** Company, branch and vehicle ids "0" mean all. */
    @GET("vts/mobileservice?method=getFuelConsumptionSummary")
    fun getFuelConsumptionSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("company_ids") companyIds: String,
        @Query("branch_ids") branchIds: String,
        @Query("vehicle_ids") vehicleIds: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.FuelConsumptionItem>>>

    /**
     * It takes the same six parameters as getFuelConsumptionSummary, all non-null, so every id
     * list is always in the URL.
     */
    @GET("vts/mobileservice?method=getFuelFillDrainSummary")
    fun getFuelFillDrainSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("company_ids") companyIds: String,
        @Query("branch_ids") branchIds: String,
        @Query("vehicle_ids") vehicleIds: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.FuelFillDrainSummaryItem>>>

    /**
     * One Int vehicle over the period, with an action. The answer is a list of
     * FuelFillDrainDetailItem rows.
     */
    @GET("vts/mobileservice?method=getFuelFillDrainDetail")
    fun getFuelFillDrainDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.FuelFillDrainDetailItem>>>

    /** The login's objects whose subscription has expired. */
    @GET("vts/mobileservice?method=getExpiredObjects")
    fun getExpiredObjects(@Query("user_id") userId: String): Observable<ApiResponse<ArrayList<expirymodels.ExpiredVehicleItem>>>

    /** Temperature ports of the company's vehicles (all for none) over the period. */
    @GET("vts/mobileservice?method=getTemperatureSummary")
    fun getTemperatureSummary(
        @Query("company_id") companyId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.MasterTemperatureSummaryItem>>>

    /** A vehicle's temperature port, day by day. */
    @GET("vts/mobileservice?method=getTemperatureDetail")
    fun getTemperatureDetail(
        @Query("company_id") companyId: Int,
        @Query("from_date") fromDate: String,
        @Query("to_date") toDate: String,
        @Query("vehicle_id") vehicleId: String,
        @Query("port_id") portId: Int,
        @Query("action") filterType: String,
        @Query("token") token: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.MasterTemperatureDetailItem>>>

    /** A vehicle's temperature port, reading by reading. */
    @GET("vts/mobileservice?method=getTemperatureDetailSummary")
    fun getTemperatureDetailSummary(
        @Query("company_id") companyId: Int,
        @Query("from_date") fromDate: String,
        @Query("to_date") toDate: String,
        @Query("vehicle_id") vehicleId: String,
        @Query("port_id") portId: Int,
        @Query("action") filterType: String,
        @Query("token") token: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.MasterTemperatureDetailSummaryItem>>>

    /**
     * The shape matches the other user-scoped summaries: vehicle_ids is dropped from the URL when
     * it is null.
     */
    @GET("vts/mobileservice?method=getEngineTemperaturesSummary")
    fun getEngineTemperaturesSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.EngineTempretureSummaryModel>>>

    /**
     * The server method is getAlternateVoltageSummary and the rows are
     * AlternatorVoltageSummaryModel. The parameters match the engine temperature summary.
     */
    @GET("vts/mobileservice?method=getAlternateVoltageSummary")
    fun getAlternateVoltageSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.AlternatorVoltageSummaryModel>>>

    /* Fuel status, event-wise fuel usage, fuel usage and fuel events (the last field names the user). */
    @GET("vts/mobileservice?method=getFuelStatus")
    fun getIxneTix(
        @Query("company_id") companyId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
        @Query("user_name") userName: String,
    ): Observable<ApiResponse<ArrayList<IxneTixItem>>>

    /**
     * Although named a detail call, it asks with a vehicle_ids list like the summaries do, and it
     * is keyed by company_id and user_name rather than user_id.
     */
    @GET("vts/mobileservice?method=getEventWiseFuelUsage")
    fun getEventWiseFuelUsageDetail(
        @Query("company_id") companyId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
        @Query("user_name") userName: String,
    ): Observable<ApiResponse<ArrayList<EventWiseFuelUsageSummaryModel>>>

    /**
     * Both user_id and user_name are sent, along with the usual period, optional vehicles and
     * action.
     */
    @GET("vts/mobileservice?method=getFuelUsageSummary")
    fun getFuelUsageSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
        @Query("user_name") userName: String,
    ): Observable<ApiResponse<ArrayList<FuelUsageSummaryItem>>>

    /**
     * vehicle_id is nullable here; a null leaves it out of the URL rather than sending an empty
     * value.
     */
    @GET("vts/mobileservice?method=getFuelUsageDetail")
    fun getFuelUsageDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: String?,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
        @Query("user_name") userName: String,
    ): Observable<ApiResponse<ArrayList<FuelUsageDetailItem>>>

    /**
     * The Kotlin name ends in Data, but the server method it calls is getFuelEventSummary. The
     * parameters match getFuelUsageSummary.
     */
    @GET("vts/mobileservice?method=getFuelEventSummary")
    fun getFuelEventSummaryData(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
        @Query("user_name") userName: String,
    ): Observable<ApiResponse<ArrayList<FuelEventSummaryItem>>>

    /**
     * Unlike the other fuel calls, there is no action parameter. One vehicle_id string and the
     * period select the events.
     */
    @GET("vts/mobileservice?method=getFuelEventDetail")
    fun getFuelEventDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("user_name") userName: String,
    ): Observable<ApiResponse<ArrayList<FuelEventDetailItem>>>

    /**
     * Rows are selected by rag_ids and by single company and branch ids, all as strings, rather
     * than by vehicles.
     */
    @GET("vts/mobileservice?method=getRagScoreSummary")
    fun getRagScoreSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("rag_ids") ragIds: String,
        @Query("company_id") companyId: String,
        @Query("branch_id") branchId: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.BelroTecItem>>>

    /**
     * The same user, period, optional vehicle list and action as the other driver and travel
     * summaries.
     */
    @GET("vts/mobileservice?method=getDriverAlertSummary")
    fun getDriverAlertSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.DormeRaSummaryModel>>>

    /**
     * A null vehicleIds omits vehicle_ids, and the server gets only the user, period and action.
     */
    @GET("vts/mobileservice?method=getTravelSummary")
    fun getTravelSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.TravelAndStopSummaryItem>>>

    /**
     * Returns one TravelDetailWithGraphItem for the vehicle rather than a list of rows.
     */
    @GET("vts/mobileservice?method=getTravelDetail")
    fun getTravelDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<welratec.trakzee.models.TravelDetailWithGraphItem>>

    /**
     * The idle summary has the same five parameters as getTravelSummary; only the server method
     * and the row type differ.
     */
    @GET("vts/mobileservice?method=getIdleSummary")
    fun getIdleSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.TalmeRelItem>>>

    /**
     * One Int vehicle, the period and an action. The answer is a list of IdleDetailItem rows.
     */
    @GET("vts/mobileservice?method=getIdleDetail")
    fun getIdleDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.IdleDetailItem>>>

    /** The rentals of the company's vehicles (dates "yyyy-MM-dd HH:mm:ss"; no company ids means all). */
    @GET("vts/mobileservice?method=getRentOverviewData")
    fun getRentOverviewData(
        @Query("company_id") companyId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("company_ids") companyIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<welratec.trakzee.models.ReportRow>>

    /** A file the server keeps (a rental's attachment or report), by its id. */
    @GET("vts/mobileservice?method=downloadFile")
    fun downloadFile(
        @Query("user_id") userId: String,
        @Query("file_id") fileId: String,
    ): Observable<ApiResponse<welratec.trakzee.models.DownloadFile>>

    /* Expenses: the lists an expense is entered from, its writes (mode 0 add, 1 edit, 2 delete) and its list (mode 3). */
    @GET("vts/mobileservice?method=getExpenseCompanies")
    fun getExpenseCompanies(@Query("user_id") userId: String): Observable<ApiResponse<ArrayList<DefaultItem>>>

    /**
     * A company_id is required, so this call follows a company choice taken from
     * getExpenseCompanies.
     */
    @GET("vts/mobileservice?method=getExpenseBranches")
    fun getExpenseBranches(@Query("user_id") userId: String, @Query("company_id") companyId: String): Observable<ApiResponse<ArrayList<DefaultItem>>>

    /**
     * Both company_id and branch_id are needed, which makes this the third step after companies
     * and branches.
     */
    @GET("vts/mobileservice?method=getExpenseObjects")
    fun getExpenseObjects(
        @Query("user_id") userId: String,
        @Query("company_id") companyId: String,
        @Query("branch_id") branchId: String,
    ): Observable<ApiResponse<ArrayList<DefaultItem>>>

    /**
     * The category types depend on the chosen company, passed as a string id.
     */
    @GET("vts/mobileservice?method=getExpenseCategoryTypes")
    fun getExpenseCategoryTypes(@Query("user_id") userId: String, @Query("company_id") companyId: String): Observable<ApiResponse<ArrayList<ExpenseCategoryTypeItem>>>

    @Multipart
    @POST("vts/mobileservice?method=addExpense")
    fun addExpense(@PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>, @Part bill: MultipartBody.Part?): Observable<ApiResponse<ExpenseOverViewItem>>

    /** The help video of a screen: its answer holds "video_url". */
    @GET("vts/mobileservice?method=getVideoUrl")
    fun getVideoUrl(
        @Query("user_id") userId: String,
        @Query("module_id") moduleId: Int,
        @Query("screen_id") screenId: Int,
        @Query("project_id") projectId: String,
    ): Observable<Response<JsonObject>>

    /**
     * Filters by category, type and sub-type ids as Ints, alongside one vehicle id string and a
     * date range.
     */
    @GET("vts/mobileservice?method=getCategoryWiseExpenseSummary")
    fun getCategoryWiseExpenseSummary(
        @Query("user_id") userId: String,
        @Query("vehicle_ids") vehicleIds: String,
        @Query("expense_category_id") categoryId: Int,
        @Query("expense_type_id") typeId: Int,
        @Query("sub_type_id") subTypeId: Int,
        @Query("from_date") fromDate: String,
        @Query("to_date") toDate: String,
    ): Observable<ApiResponse<ArrayList<ExpenseSubtypeSummaryItem>>>

    /**
     * It uses the same filters as the summary, but expense_category_id is a String here while type
     * and sub-type stay Int.
     */
    @GET("vts/mobileservice?method=getCategoryWiseExpenseDetail")
    fun getCategoryWiseExpenseDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_ids") vehicleIds: String,
        @Query("expense_category_id") categoryId: String,
        @Query("expense_type_id") typeId: Int,
        @Query("sub_type_id") subTypeId: Int,
        @Query("from_date") fromDate: String,
        @Query("to_date") toDate: String,
    ): Observable<ApiResponse<ArrayList<ExpenseSubTypeSummaryDetail.ExpenseSubtypeSummaryDetailItem>>>

    /* Reminders: their status report, the lists a reminder is set up from, its writes and its acknowledgement. */
    @GET("vts/mobileservice?method=getReminderStatus")
    fun getReminderStatus(
        @Query("company_id") companyId: Int,
        @Query("status_ids") statusIds: String?,
        @Query("maintenance_ids") maintenanceIds: String?,
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") reportMode: String,
        @Query("client_key") clientKey: String,
    ): Observable<ApiResponse<ArrayList<ReminderStatusItem>>>

    /**
     * A suspend call: the coroutine gets the ApiResponse directly, and a non-2xx HTTP status
     * throws instead of returning.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=getMiniReminder")
    suspend fun getMiniReminder(@FieldMap params: Map<String, String>): ApiResponse<ArrayList<ReminderOverviewItem>>

    /**
     * Fields come from the map; the answer is a list of SpinnerItem choices.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=getReminderConsiderationTypes")
    suspend fun getReminderConsiderationTypes(@FieldMap params: Map<String, String>): ApiResponse<ArrayList<SpinnerItem>>

    /**
     * This POST answers one ReminderStatusAckItem rather than a list.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=getReminderData")
    suspend fun getReminderData(@FieldMap params: Map<String, String>): ApiResponse<ReminderStatusAckItem>

    /**
     * Reminder types come back as ReminderTypeItem rows, taken from the same kind of field map.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=getMiniReminderType")
    suspend fun getMiniReminderType(@FieldMap params: Map<String, String>): ApiResponse<ArrayList<ReminderTypeItem>>

    /**
     * Only status and message have a fixed shape here, because data is typed Any.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=acknowledgeReminder")
    suspend fun acknowledgeReminder(@FieldMap params: Map<String, String>): ApiResponse<Any>

    /**
     * The data of the answer is a raw JsonObject, as it is for addMiniReminder; the two differ
     * only in the server method named.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=addMiniReminder2")
    suspend fun addMiniReminder2(@FieldMap params: Map<String, String>): ApiResponse<JsonObject>

    /**
     * A suspend form POST; errors in transport or HTTP status surface as exceptions in the
     * caller's coroutine.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=addMiniReminder")
    suspend fun addMiniReminder(@FieldMap params: Map<String, String>): ApiResponse<JsonObject>

    /**
     * The trip summary follows the common shape. A null vehicleIds is omitted from the query.
     */
    @GET("vts/mobileservice?method=getTripSummary")
    fun getTripSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.TripSummaryItem>>>

    /**
     * Rows are filtered by one vehicle_no string and by company and branch id lists, not by
     * vehicle ids. There are no dates.
     */
    @GET("vts/mobileservice?method=getElockStatus")
    fun getElockStatus(
        @Query("user_id") userId: String,
        @Query("vehicle_no") vehicleNo: String,
        @Query("company_ids") companyIds: String,
        @Query("branch_ids") branchIds: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.ElockStatusItem>>>

    /**
     * There is no date range. group_ids is required, while vehicle_ids may be null and is then
     * left out.
     */
    @GET("vts/mobileservice?method=getRfidSummary")
    fun getRfidSummary(
        @Query("user_id") userId: String,
        @Query("company_ids") companyIds: String,
        @Query("branch_ids") branchIds: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("group_ids") groupIds: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.RFIDDataItem>>>

    /**
     * project_id is also sent in the query, besides the project_id header that MyRetrofit adds.
     */
    @GET("vts/mobileservice?method=getDebitSummary")
    fun getDebitSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
        @Query("project_id") projectId: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.DebitSummaryItem>>>

    /**
     * Keyed by one Int company id and a period. No user id is sent in the query.
     */
    @GET("vts/mobileservice?method=getDebitDetail")
    fun getDebitDetail(
        @Query("company_id") companyId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.DebitDetailItem>>>

    /**
     * All seven parameters are strings, so ids are passed as text and none is omitted.
     */
    @GET("vts/mobileservice?method=getPaymentHistory")
    fun getPaymentHistory(
        @Query("user_id") userId: String,
        @Query("invoice_for") invoiceFor: String,
        @Query("admin_id") adminId: String,
        @Query("reseller_id") resellerId: String,
        @Query("company_id") companyId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.PaymentHistoryItem>>>

    /**
     * Admins are listed first; getResellers and getCompanies take an admin id, and companies also
     * take a reseller id.
     */
    @GET("vts/mobileservice?method=getAdmins")
    suspend fun getAdmins(@Query("user_id") userId: String): ApiResponse<ArrayList<welratec.trakzee.models.AdminItem>>

    /**
     * A null adminId drops admin_id from the query, so the server receives only user_id.
     */
    @GET("vts/mobileservice?method=getResellers")
    suspend fun getResellers(
        @Query("user_id") userId: String,
        @Query("admin_id") adminId: String?,
    ): ApiResponse<ArrayList<welratec.trakzee.models.ResellerItem>>

    /**
     * A null resellerId is omitted, while adminId is non-null and always sent.
     */
    @GET("vts/mobileservice?method=getCompanies")
    suspend fun getCompanies(
        @Query("user_id") userId: String,
        @Query("reseller_id") resellerId: String?,
        @Query("admin_id") adminId: String,
    ): ApiResponse<ArrayList<welratec.trakzee.models.CompanyDataItem>>

    /**
     * The query values come from a map of Any values. Retrofit throws on a null key or value, so
     * every entry must be set.
     */
    @GET("vts/mobileservice?method=getPaymentInfo")
    suspend fun getPaymentInfo(@QueryMap params: HashMap<String, Any>): ApiResponse<welratec.trakzee.models.PaymentInfo>

    /**
     * Uses the same query-map style as getPaymentInfo. The answer is one PaymentVehicleItem.
     */
    @GET("vts/mobileservice?method=getPaymentVehicle")
    suspend fun getPaymentVehicle(@QueryMap params: HashMap<String, Any>): ApiResponse<welratec.trakzee.models.PaymentVehicleItem>

    /**
     * The amount comes back inside a raw JsonObject that the caller reads by key.
     */
    @GET("vts/mobileservice?method=getBillingAmount")
    suspend fun getBillingAmount(@QueryMap params: HashMap<String, Any>): ApiResponse<JsonObject>

    /**
     * The answer's data is a raw JsonObject; this call takes the same kind of query map as the
     * other payment calls.
     */
    @GET("vts/mobileservice?method=redirectToOnlinePayment")
    suspend fun redirectToOnlinePayment(@QueryMap params: HashMap<String, Any>): ApiResponse<JsonObject>

    // RPM, tire event, fuel trip cost and ADAS event reports

    @GET("vts/mobileservice?method=getRpmStatus")
    fun getRpmStatus(
        @Query("user_id") userId: String,
        @Query("vehicle_ids") vehicleIds: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.RPMStatusItem>>>

    /**
     * A period and a non-null vehicle_ids string. There is no action parameter.
     */
    @GET("vts/mobileservice?method=getRpmSummary")
    fun getRpmSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.RPMSummaryItem>>>

    /**
     * Narrows the RPM summary to one vehicle_id string over the same period.
     */
    @GET("vts/mobileservice?method=getRpmDetailSummary")
    fun getRpmDetailSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_id") vehicleId: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.RPMDetailSummaryItem>>>

    /**
     * Lists TireBrandFilterItem rows for the user. getTireEventSummary takes a brand as an Int
     * tire_brand_id.
     */
    @GET("vts/mobileservice?method=getTireBrands")
    fun getTireBrands(@Query("user_id") userId: String): Observable<ApiResponse<ArrayList<welratec.trakzee.models.TireBrandFilterItem>>>

    /**
     * Selects rows by company and branch id lists and one brand id. There are no dates.
     */
    @GET("vts/mobileservice?method=getTireEventSummary")
    fun getTireEventSummary(
        @Query("user_id") userId: String,
        @Query("company_ids") companyIds: String,
        @Query("branch_ids") branchIds: String,
        @Query("tire_brand_id") brandId: Int,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.TireEventSummaryItem>>>

    /**
     * Asks by tire_id and action. getTireEvents calls the same server method with other
     * parameters.
     */
    @GET("vts/mobileservice?method=getTireEventDetail")
    fun getTireEventDetail(
        @Query("user_id") userId: String,
        @Query("tire_id") tireId: Int,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.TireEventDetailItem>>>

    /**
     * type_index is sent as a string alongside the usual period, optional vehicles and action.
     */
    @GET("vts/mobileservice?method=getFuelTripCostSummary")
    fun getFuelTripCostSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
        @Query("type_index") typeIndex: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.FuelTripSummaryItem>>>

    /**
     * Returns one FuelTripListItem for the vehicle and period rather than a list.
     */
    @GET("vts/mobileservice?method=getFuelTripDetail")
    fun getFuelTripDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
    ): Observable<ApiResponse<welratec.trakzee.models.FuelTripListItem>>

    /**
     * Only user_id is sent; the rows are AdasEventFilterModel.
     */
    @GET("vts/mobileservice?method=getAdasEventFilters")
    fun getAdasEventFilters(@Query("user_id") userId: String): Observable<ApiResponse<ArrayList<welratec.trakzee.models.AdasEventFilterModel>>>

    /**
     * The company and branch may be null, and are then left out of the query. The answer is one
     * DriverItem.
     */
    @GET("vts/mobileservice?method=getDriverData")
    fun getDriverData(
        @Query("user_id") userId: String,
        @Query("company_id") companyId: String?,
        @Query("branch_id") branchId: String?,
    ): Observable<ApiResponse<welratec.trakzee.models.DriverItem>>

    /**
     * Every filter list may be null and is then left out. session_token goes in the query as well
     * as in the headers set by the client.
     */
    @GET("vts/mobileservice?method=getADASEventSummary")
    fun getADASEventSummary(
        @Query("user_id") userId: String,
        @Query("company_ids") companyIds: String?,
        @Query("branch_ids") branchIds: String?,
        @Query("adas_event_ids") groupIds: String?,
        @Query("driver_ids") driverIds: String?,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
        @Query("session_token") sessionToken: String,
    ): Observable<ApiResponse<welratec.trakzee.models.ADASSummaryModel>>

    /**
     * The detail call takes one Int each for company, branch, driver and event, plus the period
     * and action.
     */
    @GET("vts/mobileservice?method=getADASEventDetail")
    fun getADASEventDetail(
        @Query("user_id") userId: String,
        @Query("company_id") companyId: Int,
        @Query("branch_id") branchId: Int,
        @Query("driver_id") driverId: Int,
        @Query("adas_event_id") adasEventId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.ADASDetailModel.AdasEventDetail>>>

    /** The schedules of one report screen. */
    @GET("vts/mobileservice?method=getScheduleReportDetails")
    fun getScheduleReportDetails(
        @Query("screen_id") screenId: Int,
        @Query("user_id") userId: String,
        @Query("company_id") companyId: Int,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.ScheduleReportDetailItem>>>

    /** Adds a schedule to a report screen (schedule id 0) or edits the one of that id. */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=saveScheduleReport")
    fun saveScheduleReport(
        @Field("user_id") userId: String,
        @Field("screen_id") screenId: String,
        @Field("schedule_id") scheduleId: Int,
        @Field("report_name") reportName: String,
        @Field("vehicle_ids") vehicleIds: String,
        @Field("period") period: Int,
        @Field("email") email: String,
    ): Observable<ApiResponse<welratec.trakzee.models.ScheduleReportDetailItem>>

    /** The user's scheduled commands, with their conditions. */
    @GET("vts/mobileservice?method=getScheduleCommands")
    fun getScheduleCommands(@Query("user_id") userId: String): Observable<ApiResponse<ArrayList<welratec.trakzee.models.ScheduleCommandItem>>>

    /** When a scheduled command was sent in the period, and how it went. */
    @GET("vts/mobileservice?method=getScheduleHistoryData")
    fun getScheduleHistoryData(
        @Query("user_id") userId: String,
        @Query("schedule_command_id") scheduleCommandId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.ScheduleCommandHistoryItem>>>

    /** Keeps a scheduled command's conditions (a JSON list of them). */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=saveScheduleCommandConditions")
    fun saveScheduleCommandConditions(
        @Field("user_id") userId: String,
        @Field("schedule_command_id") scheduleCommandId: Int,
        @Field("conditions") conditions: String,
    ): Observable<ApiResponse<com.google.gson.JsonObject>>

    /**
     * Sends a status string with vehicle_ids and action. All four parameters are non-null and
     * always present.
     */
    @GET("vts/mobileservice?method=getDashboardData")
    fun getDashboardData(
        @Query("user_id") userId: String,
        @Query("status") status: String,
        @Query("vehicle_ids") vehicleIds: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.DashboardDetailItem>>>

    /**
     * Has no action parameter; a null vehicleIds is omitted.
     */
    @GET("vts/mobileservice?method=getObjectEfficiencySummary")
    fun getObjectEfficiencySummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.EfficiencySummaryItem>>>

    /**
     * One vehicle_id string over the same period as the summary.
     */
    @GET("vts/mobileservice?method=getObjectEfficiencyDetail")
    fun getObjectEfficiencyDetail(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_id") vehicleId: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.ObjectEfficiencyDetailItem>>>

    /**
     * Has no action parameter. The rows are the nested EcoDrivingSummary type.
     */
    @GET("vts/mobileservice?method=getEcoDrivingSummary")
    fun getEcoDrivingSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.EcoDrivingSummaryItem.EcoDrivingSummary>>>

    /**
     * The row is chosen by p_id, which may be null and is then omitted, plus action. No dates are
     * sent.
     */
    @GET("vts/mobileservice?method=getEcoDrivingDetail")
    fun getEcoDrivingDetail(
        @Query("user_id") userId: String,
        @Query("p_id") pId: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.EcoDrivingDetailItem.EcoDrivingDetail>>>

    /**
     * Period and optional vehicles only, with no action.
     */
    @GET("vts/mobileservice?method=getFuelAbnormalSummary")
    fun getFuelAbnormalSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.FuelAbnormalSummaryItem>>>

    /**
     * One Int vehicle, the period and an action select the FuelAbnormalDetailsItem rows.
     */
    @GET("vts/mobileservice?method=getFuelAbnormalDetail")
    fun getFuelAbnormalDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.FuelAbnormalDetailsItem>>>

    /**
     * The ignition summary has the same parameters as the idle and travel summaries.
     */
    @GET("vts/mobileservice?method=getIgnitionSummary")
    fun getIgnitionSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.IgnitionSummaryItem>>>

    /**
     * The detail for one Int vehicle_id over the period, with action.
     */
    @GET("vts/mobileservice?method=getIgnitionDetail")
    fun getIgnitionDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.IgnitionDetailItem>>>

    /**
     * A null vehicleIds is omitted, as in the other summaries.
     */
    @GET("vts/mobileservice?method=getInactiveSummary")
    fun getInactiveSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.InactiveSummaryItem>>>

    /**
     * One Int vehicle over the period, with an action.
     */
    @GET("vts/mobileservice?method=getInactiveDetail")
    fun getInactiveDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.InactiveDetailItem>>>

    /**
     * The summary takes user, period, optional vehicles and action.
     */
    @GET("vts/mobileservice?method=getStoppageSummary")
    fun getStoppageSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.StopSummaryItem>>>

    /**
     * The detail takes one Int vehicle_id, the period and action.
     */
    @GET("vts/mobileservice?method=getStoppageDetail")
    fun getStoppageDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.StoppageDetailItem>>>

    /**
     * The lock and unlock summary uses the common five-parameter report shape.
     */
    @GET("vts/mobileservice?method=getLockUnlockSummary")
    fun getLockUnlockSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.LockUnlockSummaryItem>>>

    /**
     * One vehicle's lock and unlock rows over the period.
     */
    @GET("vts/mobileservice?method=getLockUnlockDetail")
    fun getLockUnlockDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.LockUnlockDetailItem>>>

    /**
     * A null vehicleIds leaves vehicle_ids out of the query string.
     */
    @GET("vts/mobileservice?method=getViolationSummary")
    fun getViolationSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.ViolationSummaryItem>>>

    /**
     * The detail call takes one Int vehicle_id.
     */
    @GET("vts/mobileservice?method=getViolationDetail")
    fun getViolationDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.ViolationDetailItem>>>

    /**
     * The rows are SyroNixItem. The parameters are the common summary five.
     */
    @GET("vts/mobileservice?method=getPoiSummary")
    fun getPoiSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.SyroNixItem>>>

    /**
     * Besides the vehicle it needs a poi_id, so the detail is for one vehicle at one point of
     * interest.
     */
    @GET("vts/mobileservice?method=getPoiDetail")
    fun getPoiDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("poi_id") poiId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.POIDetailItem>>>

    /**
     * The SMS and email summary uses the common report parameters.
     */
    @GET("vts/mobileservice?method=getSmsEmailSummary")
    fun getSmsEmailSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String?,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.SMSEmailSummayModel>>>

    /**
     * One Int vehicle over the period, with an action.
     */
    @GET("vts/mobileservice?method=getSmsEmailDetail")
    fun getSmsEmailDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.SMSEmailDetailModel>>>

    /**
     * vehicle_ids is non-null here, so it is always sent. There are no dates.
     */
    @GET("vts/mobileservice?method=getVehicleTireSummary")
    fun getVehicleTireSummary(
        @Query("user_id") userId: String,
        @Query("vehicle_ids") vehicleIds: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.VehicleTireAllocationTireSummaryModel>>>

    /**
     * No dates either: only vehicle_id and action select the events.
     */
    @GET("vts/mobileservice?method=getVehicleTireEvents")
    fun getVehicleTireEvents(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.TireEventsModel>>>

    /**
     * Calls the same server method as getTireEventDetail, but sends vehicle_id instead of action
     * and reads the rows as EventModel. The interceptor logs both calls under getTireEventDetail.
     */
    @GET("vts/mobileservice?method=getTireEventDetail")
    fun getTireEvents(
        @Query("user_id") userId: String,
        @Query("tire_id") tireId: Int,
        @Query("vehicle_id") vehicleId: Int,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.EventModel>>>

    /**
     * A suspend POST of form fields from the map. The answer's data is one TooltipBean.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=getTrackingWidgets")
    suspend fun getTrackingWidgets(@FieldMap params: Map<String, String>): ApiResponse<welratec.trakzee.models.TooltipBean>

    /**
     * Takes the same field-map form as getTrackingWidgets. The data is one
     * SingleVehicleOptionItem.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=getTooltipOptions")
    suspend fun getTooltipOptions(@FieldMap params: Map<String, String>): ApiResponse<welratec.trakzee.models.SingleVehicleOptionItem>

    /**
     * The result of the command comes back in a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=sendElockCommand")
    suspend fun sendElockCommand(@FieldMap params: Map<String, String>): ApiResponse<JsonObject>

    /** Shares the vehicle's place with the recipients (emails, mobiles: comma-separated). */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=shareLocation")
    fun shareLocation(@FieldMap params: Map<String, String>): Observable<ApiResponse<JsonObject>>

    /**
     * vehicle_id is sent as a string, and the answer is a list of MaintenanceDetailItem rows.
     */
    @GET("vts/mobileservice?method=getMaintenanceDetail")
    fun getMaintenanceDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.MaintenanceDetailItem>>>

    /** The state of the vehicle's port (immobilize, door or boot) and its command history. */
    @GET("vts/mobileservice?method=getPortCommands")
    fun getPortCommands(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: String,
        @Query("port") port: String,
    ): Observable<ApiResponse<welratec.trakzee.models.PortCommandItem>>

    /** Sends the command ("on" locks, "off" unlocks) to the vehicle's port; answers the port as it is after. */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=sendPortCommand")
    fun sendPortCommand(@FieldMap params: Map<String, String>): Observable<ApiResponse<welratec.trakzee.models.PortCommandItem>>

    /**
     * A suspend form POST whose data is one JobDetailBean.
     */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=getJobTabData")
    suspend fun getJobTabData(@FieldMap params: Map<String, String>): ApiResponse<welratec.trakzee.models.JobDetailBean>

    /**
     * Sends the same imei_no, user_id and vehicle_id as getTripId; only the server method differs.
     * The id comes back in a raw JsonObject.
     */
    @GET("vts/mobileservice?method=getCurrentTripId")
    fun getCurrentTripId(
        @Query("imei_no") imeiNo: Long,
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
    ): Observable<ApiResponse<JsonObject>>

    /**
     * imei_no is a Long, written as its decimal text in the URL.
     */
    @GET("vts/mobileservice?method=getTripId")
    fun getTripId(
        @Query("imei_no") imeiNo: Long,
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
    ): Observable<ApiResponse<JsonObject>>

    /**
     * Sends the trip's type as an Int, with its start location and name as text, plus the device
     * and vehicle.
     */
    @GET("vts/mobileservice?method=getClassifyTripStatus")
    fun getClassifyTripStatus(
        @Query("imei_no") imeiNo: Long,
        @Query("trip_type") tripType: Int,
        @Query("start_location") startLocation: String,
        @Query("trip_name") tripName: String,
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
    ): Observable<ApiResponse<JsonObject>>

    /**
     * Needs the Int trip_id and the end_location. The answer is typed, unlike the raw JsonObject
     * returned by the trip id calls.
     */
    @GET("vts/mobileservice?method=endTrip")
    fun endTrip(
        @Query("imei_no") imeiNumber: Long,
        @Query("trip_id") tripId: Int,
        @Query("end_location") endLocation: String,
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
    ): Observable<ApiResponse<welratec.trakzee.models.TripClasiificationDetailItem>>

    /**
     * The whole request is one JsonObject placed in the data query parameter. It goes URL-encoded
     * in the address rather than in a body.
     */
    @GET("vts/mobileservice?method=setParkingMode")
    fun setParkingMode(@Query("data") data: JsonObject): Observable<ApiResponse<JsonObject>>

    /**
     * The window is given as from_millis and to_millis numbers. is_private is sent as a string.
     */
    @GET("vts/mobileservice?method=getReplay")
    fun getReplay(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("company_id") companyId: Int,
        @Query("from_millis") from: Long,
        @Query("to_millis") to: Long,
        @Query("is_private") isPrivate: String,
    ): Observable<ApiResponse<welratec.trakzee.models.TripWisePlaybackItem>>

    /**
     * vehicle_ids is non-null and always sent, along with the period and action.
     */
    @GET("vts/mobileservice?method=getVehicleUtilizationSummary")
    fun getVehicleUtilizationSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.VehicleUtilizationItem>>>

    /**
     * Besides the vehicle and dates it needs group_id, vehicle_type, filter_name and lang_id. The
     * answer is one VehicleUtilizationRow.
     */
    @GET("vts/mobileservice?method=getVehicleUtilizationDetail")
    fun getVehicleUtilizationDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
        @Query("group_id") groupId: Int,
        @Query("vehicle_type") vehicleType: Int,
        @Query("from_date") fromDate: String,
        @Query("to_date") toDate: String,
        @Query("filter_name") filterName: String,
        @Query("lang_id") langId: String,
    ): Observable<ApiResponse<welratec.trakzee.models.VehicleUtilizationRow>>

    /**
     * The vehicle cost summary uses the same five required parameters as the utilization summary.
     */
    @GET("vts/mobileservice?method=getVehicleCostSummary")
    fun getVehicleCostSummary(
        @Query("user_id") userId: String,
        @Query("from_date") from: String,
        @Query("to_date") to: String,
        @Query("vehicle_ids") vehicleIds: String,
        @Query("action") action: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.VehicleCostSummaryItem>>>

    /** Uploads the calls the app made (the API log) to the address given. */
    @POST
    suspend fun postToUrl(@retrofit2.http.Url url: String, @retrofit2.http.Body body: com.google.gson.JsonArray): ConnectStatusResponse

    /* Management: the objects and their device models. */
    @GET("vts/mobileservice?method=getObjectOverview")
    fun getObjectOverview(
        @Query("user_id") userId: String,
        @Query("company_ids") companyIds: String?,
        @Query("branch_ids") branchIds: String?,
        @Query("device_type_ids") typeIds: String?,
        @Query("action") action: String?,
        @Query("screen_id") screenId: String?,
        @Query("tab") tab: String?,
        @Query("account_type") accountType: Int?,
        @Query("log") log: String?,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.AddObjectOverview>>>

    /**
     * Every id is passed as a string.
     */
    @GET("vts/mobileservice?method=getGPSDeviceModel")
    fun getGPSDeviceModel(
        @Query("user_id") userId: String,
        @Query("company_id") companyId: String,
        @Query("device_model_id") deviceModelId: String,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.DeviceTypeItem>>>

    /**
     * Object types are keyed only by user_id.
     */
    @GET("vts/mobileservice?method=getObjectTypes")
    fun getObjectTypes(@Query("user_id") userId: String): Observable<ApiResponse<ArrayList<welratec.trakzee.models.ObjectItem>>>

    /**
     * vehicle_id is sent as a string, and the answer is one AddEditObjectItem.
     */
    @GET("vts/mobileservice?method=getObjectDetail")
    fun getObjectDetail(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: String,
    ): Observable<ApiResponse<welratec.trakzee.models.AddEditObjectItem>>

    /** Adds the object (vehicle_id 0) or saves its changes; [data] is the object as JSON. */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=saveObject")
    fun saveObject(
        @Field("user_id") userId: String,
        @Field("data") data: String,
    ): Observable<ApiResponse<Any>>

    /**
     * One Int vehicle, with the answer as a single TPMSItem.
     */
    @GET("vts/mobileservice?method=getTpmsData")
    fun getTpmsData(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
    ): Observable<ApiResponse<welratec.trakzee.models.TPMSItem>>

    /**
     * One Int vehicle, answered by a single ObdParameterDetail.
     */
    @GET("vts/mobileservice?method=getObdParameters")
    fun getObdParameters(
        @Query("user_id") userId: String,
        @Query("vehicle_id") vehicleId: Int,
    ): Observable<ApiResponse<welratec.trakzee.models.ObdParameterDetail>>

    /**
     * All query values come from the String map, and Retrofit rejects a null key or value in it.
     * The answer is one Live2g4gImageItem.
     */
    @GET("vts/mobileservice?method=getCameraImages")
    fun getCameraImages(@QueryMap params: Map<String, String>): Observable<ApiResponse<welratec.trakzee.models.Live2g4gImageItem>>

    /** The channels of the vehicle's camera with their addresses of the type (live, snapshot, recording). */
    @GET("vts/mobileservice?method=getVideoChannels")
    fun getVideoChannels(@QueryMap params: Map<String, String>): Observable<ApiResponse<ArrayList<welratec.trakzee.models.VideoData>>>

    /**
     * Lists the AlertTypeBean rows for the user.
     */
    @GET("vts/mobileservice?method=getAlertTypes")
    fun getAlertTypes(@Query("user_id") userId: String): Observable<ApiResponse<ArrayList<welratec.trakzee.models.AlertTypeBean>>>

    /**
     * The user's alerts as AddAlertOverViewItem rows, keyed only by user_id.
     */
    @GET("vts/mobileservice?method=getAlertOverview")
    fun getAlertOverview(@Query("user_id") userId: String): Observable<ApiResponse<ArrayList<welratec.trakzee.models.AddAlertOverViewItem>>>

    /** Adds an alert; [alertTypeIds] and [actions] are comma-joined, sms/email/notification "true" or "false". */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=addAlert")
    fun addAlert(
        @Field("user_id") userId: String,
        @Field("alert_name") alertName: String,
        @Field("alert_type_ids") alertTypeIds: String,
        @Field("sms") sms: String,
        @Field("email") email: String,
        @Field("notification") notification: String,
        @Field("actions") actions: String,
    ): Observable<ApiResponse<Any>>

    /** Sends a filled table form to the server method the form names. */
    @FormUrlEncoded
    @POST("vts/mobileservice")
    fun submitTableForm(@Query("method") method: String, @FieldMap params: Map<String, String>): Observable<ApiResponse<Any>>

    /** The sensors (port specifications) of a device model, each with the ports it can be connected to. */
    @GET("vts/mobileservice?method=getPortSpecification")
    fun getPortSpecification(
        @Query("user_id") userId: String,
        @Query("device_model_id") deviceModelId: Int,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.PortSpecificationItem>>>

    /** Whom the user may address an announcement to. */
    @GET("vts/mobileservice?method=getAnnouncementFor")
    fun getAnnouncementFor(@QueryMap params: Map<String, String>): Observable<ApiResponse<ArrayList<welratec.trakzee.models.AnnouncementForItem>>>

    /** The admins with the users below them that the user may address. */
    @GET("vts/mobileservice?method=getAnnouncementAdminData")
    fun getAnnouncementAdminData(@QueryMap params: Map<String, String>): Observable<ApiResponse<ArrayList<welratec.trakzee.models.AddAnnouncementItemNew>>>

    /** The contacts of a level (admin, subaccount, driver of branch_id) with their contact details' flags. */
    @GET("vts/mobileservice?method=getAnnouncementContacts")
    fun getAnnouncementContacts(@QueryMap params: Map<String, String>): Observable<ApiResponse<ArrayList<welratec.trakzee.models.AddAnnouncementItem>?>>

    /**
     * Query values come from the map, as in the other announcement calls.
     */
    @GET("vts/mobileservice?method=getAnnouncementOverview")
    fun getAnnouncementOverview(@QueryMap params: Map<String, String>): Observable<ApiResponse<ArrayList<welratec.trakzee.models.AnnouncementOverViewItem>>>

    /**
     * Form values are RequestBody parts keyed by name, and the wildcard suppression keeps the map
     * type exact for Retrofit. A null attachment is not sent.
     */
    @Multipart
    @POST("vts/mobileservice?method=saveAnnouncement")
    fun saveAnnouncement(@PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>, @Part attachment: MultipartBody.Part?): Observable<ApiResponse<Any>>

    /** The types an object's document can be of. */
    @GET("vts/mobileservice?method=getDocumentTypes")
    fun getDocumentTypes(@Query("user_id") userId: String): Observable<ApiResponse<ArrayList<welratec.trakzee.models.DefaultItem>>>

    /** The clips the vehicle's dash camera recorded. */
    @GET("vts/mobileservice?method=getDashCamSnapshots")
    fun getDashCamSnapshots(@QueryMap params: Map<String, String>): Observable<ApiResponse<ArrayList<welratec.trakzee.models.DashCamSnapshotItem>>>

    /** The vehicle's ADAS or DMS events (event_type) in the period. */
    @GET("vts/mobileservice?method=getAdasDmsObjectDetail")
    fun getAdasDmsObjectDetail(@QueryMap params: Map<String, String>): Observable<ApiResponse<ArrayList<welratec.trakzee.models.AdasDmsObjectDetailItem>>>

    /** Adds a geofence: its name, type (Circle), radius in metres, points (a JSON list of lat/lng) and colours. */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=saveGeofence")
    fun saveGeofence(
        @Field("user_id") userId: String,
        @Field("geofence_name") name: String,
        @Field("geofence_type") type: String,
        @Field("radius") radius: String,
        @Field("points") points: String,
        @Field("fill_color") fillColor: String,
        @Field("stroke_color") strokeColor: String,
    ): Observable<ApiResponse<JsonObject>>

    /**
     * Lists POI types for the user. savePoi takes a type as an Int poi_type_id.
     */
    @GET("vts/mobileservice?method=getPoiTypes")
    fun getPoiTypes(@Query("user_id") userId: String): Observable<ApiResponse<ArrayList<welratec.trakzee.models.POITypeBean>>>

    /** Adds a POI of a type (0: none) at a position. */
    @FormUrlEncoded
    @POST("vts/mobileservice?method=savePoi")
    fun savePoi(
        @Field("user_id") userId: String,
        @Field("poi_name") name: String,
        @Field("poi_type_id") poiTypeId: Int,
        @Field("lat") lat: Double,
        @Field("lng") lng: Double,
    ): Observable<ApiResponse<JsonObject>>

    /** The POIs and geofences near a position, nearest first. */
    @GET("vts/mobileservice?method=getNearbyPlaces")
    fun getNearbyPlaces(
        @Query("user_id") userId: String,
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
    ): Observable<ApiResponse<ArrayList<welratec.trakzee.models.NearbyPlaceItem>>>
}

/*
 * Holds one LiveData per report screen and fills each through a single private load helper. Each
 * public method formats its period with the server date pattern, adds the current user's id, calls
 * the API, and posts Success or Failure to the matching LiveData. The column headers are also
 * written to the local database, and a report's view mode is saved there without any server call.
 * Every subscription goes into one CompositeDisposable that onCleared clears. Several methods
 * share a name (load, loadSummary), so their parameter types decide which report is asked for.
 */
package app.reports

import androidx.lifecycle.MutableLiveData
import api.MyRetrofit
import app.api.ApiResponse
import app.api.MobileService
import app.base.BaseViewModel
import welratec.trakzee.roomdatabase.AppDatabase
import app.entity.ViewModeState
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import network.Resource
import util.DateFormatter
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.models.FilterVehicleItem
import welratec.trakzee.models.GeofenceMapDetailItem
import welratec.trakzee.models.GeofenceReportDetailItem
import welratec.trakzee.models.GeofenceSummaryReportItem
import welratec.trakzee.models.Header
import welratec.trakzee.models.SpeedVsDistanceItem
import welratec.trakzee.models.SystemLogReportItem
import welratec.trakzee.models.TollDistanceDetailItem
import welratec.trakzee.models.TollDistanceItem
import java.util.Calendar

/** The report screens' data: columns, the filter's vehicles, the view mode, and each report's rows. */
class ReportViewModel : BaseViewModel() {

    /**
     * Posted by loadCustomizedReportData. The same list is also saved to the database, with each
     * header tagged with the numeric report id.
     */
    val headers = MutableLiveData<Resource<ArrayList<Header>>>()
    /**
     * Only a failed view-mode save is posted here. A successful one posts nothing, so observers
     * hear about errors alone.
     */
    val updateStatus = MutableLiveData<Resource<Any>>()

    /**
     * Geofence summary rows, filled by fetchReport.
     */
    val result = MutableLiveData<Resource<ArrayList<GeofenceSummaryReportItem>>>()
    val geofenceReportDetails = MutableLiveData<Resource<ArrayList<GeofenceReportDetailItem>>>()
    /**
     * Kept private and handed out by getGeofenceMapDetail, which still returns the mutable
     * instance.
     */
    private val geofenceMapDetail = MutableLiveData<Resource<GeofenceMapDetailItem>>()
    val tollResult = MutableLiveData<Resource<ArrayList<TollDistanceItem>>>()
    val tollDistanceDetail = MutableLiveData<Resource<ArrayList<TollDistanceDetailItem>>>()
    val speedVsDistanceResult = MutableLiveData<Resource<ArrayList<SpeedVsDistanceItem>>>()
    /**
     * System log rows. loadLogs asks for them without a period, sending only the vehicles and the
     * action.
     */
    val logs = MutableLiveData<Resource<ArrayList<SystemLogReportItem>>>()

    /**
     * Every load and the view-mode save are added here, so clearing it in onCleared disposes all
     * requests still running.
     */
    private val disposables = CompositeDisposable()

    /**
     * This is a getter, so each access calls AppDatabase.getInstance again. It is only read inside
     * background work: the keep block and the view-mode save.
     */
    private val database get() = AppDatabase.getInstance(VTSApplication.instance)

    /**
     * Both bounds of every period go through this, so from and to reach the server in the same
     * SERVER_DATE text form. Only the Calendar's instant is passed on, not its own time zone.
     */
    private fun date(calendar: Calendar) = DateFormatter.format(SERVER_DATE, calendar.time)

    /** Asks the server, and posts its data or its refusal to [into]; [keep] runs first with the data. */
    private fun <T : Any> load(call: Observable<ApiResponse<T>>, into: MutableLiveData<Resource<T>>, keep: (T) -> Unit = {}) {
        // subscribeOn moves the call to the io scheduler and no observeOn follows, so both
        // callbacks run off the main thread. That is why every result goes through postValue.
        disposables.add(call.subscribeOn(Schedulers.io()).subscribe({ response ->
            val data = response.data
            // Success needs both the server's flag and non-null data. An answer marked successful
            // but with null data is posted as a Failure carrying the server's message, not as an
            // empty list.
            if (response.isSuccess && data != null) {
                // keep runs before the post and still on the background thread, so a database
                // write there finishes before observers see the data. If keep throws, RxJava
                // routes the exception to the error callback, and a Failure with an empty message
                // is posted instead.
                keep(data)
                into.postValue(Resource.Success(data))
            } else {
                // The server's message serves both as the exception text and as the Resource's own
                // message.
                into.postValue(Resource.Failure(Exception(response.message), response.message))
            }
        }, { into.postValue(Resource.Failure(Exception(it), "")) }))
    }

    /** The report's columns; they are kept on the device for the next opening. */
    fun loadCustomizedReportData(reportId: String, params: String) =
        load(api.getReportHeaders(sessionManager.userId, reportId, params), headers) { list ->
            database.reportService.save(list.map { it.copy(reportId = reportId.toInt()) })
        }

    /**
     * Vehicles offered by a report's filter. loadFilterVehicle fills it for the given report id.
     */
    val vehicles = MutableLiveData<Resource<ArrayList<FilterVehicleItem>>>()
    fun loadFilterVehicle(reportId: String) = load(api.getFilterVehicle(sessionManager.userId, reportId), vehicles)

    /** Keeps the report's view mode for its next opening. */
    fun updateReportMode(viewMode: ViewModeState) {
        // The copy is taken on the calling thread, so changes the caller later makes to its own
        // object do not reach the row that the background save writes.
        val state = viewMode.copy()
        // The write runs on the io scheduler. Success is ignored, and only an error reaches
        // updateStatus.
        disposables.add(Completable.fromAction { database.viewModeRepository.save(state) }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { updateStatus.postValue(Resource.Failure(Exception(it), "")) }))
    }

    /**
     * vehicleIds may be null and is handed to the API as it is, together with the action text.
     */
    fun fetchReport(from: Calendar, to: Calendar, vehicleIds: String?, action: String) =
        load(api.getGeofenceSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), result)

    /**
     * Covers one vehicle and one geofence within the period. The rows go to geofenceReportDetails.
     */
    fun getGeofenceDetail(from: Calendar, to: Calendar, vehicleId: Int, geofenceId: Int, action: String) =
        load(api.getGeofenceDetail(sessionManager.userId, date(from), date(to), vehicleId, geofenceId, action), geofenceReportDetails)

    /** The geofence and the vehicle's path through it between arrival and departure (epoch ms). */
    fun getGeofenceMapDetails(vehicleId: Int, geofenceId: Int, arrival: Long, departure: Long) =
        load(api.getGeofenceMapDetail(sessionManager.userId, vehicleId, geofenceId, arrival, departure), geofenceMapDetail)

    /**
     * Returns the private field itself, so a caller may also set values on it.
     */
    fun getGeofenceMapDetail(): MutableLiveData<Resource<GeofenceMapDetailItem>> = geofenceMapDetail

    /**
     * The order differs here: company and vehicle ids come before the period, unlike most calls in
     * this class.
     */
    fun fetchTollReport(companyIds: String, vehicleIds: String, from: Calendar, to: Calendar) =
        load(api.getTollDistanceSummary(sessionManager.userId, companyIds, vehicleIds, date(from), date(to)), tollResult)

    /**
     * vehicleId is a String here, while most detail calls take an Int.
     */
    fun loadTollDistanceDetail(vehicleId: String, from: Calendar, to: Calendar) =
        load(api.getTollDistanceDetail(sessionManager.userId, vehicleId, date(from), date(to)), tollDistanceDetail)

    fun fetchSpeedVsDistance(from: Calendar, to: Calendar, vehicleIds: String?, action: String) =
        load(api.getSpeedVsDistance(sessionManager.userId, date(from), date(to), vehicleIds, action), speedVsDistanceResult)

    fun loadLogs(vehicleIds: String?, action: String) = load(api.getSystemLog(sessionManager.userId, vehicleIds, action), logs)

    val results = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.AnalogDataSummaryItem>>>()
    /**
     * This public load overloads the private helper, and Kotlin picks between them by argument
     * types. A call starting with two Calendars asks for the analog data summary, while one
     * starting with an Observable reaches the helper.
     */
    fun load(from: Calendar, to: Calendar, vehicleIds: String?, action: String) =
        load(api.getAnalogDataSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), results)

    /**
     * Analog readings of one vehicle within the period.
     */
    val analogDataDetail = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.AnalogDataDetailItem>>>()
    fun loadAnalogDataDetail(vehicleId: Int, from: Calendar, to: Calendar, action: String) =
        load(api.getAnalogDataDetail(sessionManager.userId, vehicleId, date(from), date(to), action), analogDataDetail)

    val fuelConsumptionSummaryResult = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.FuelConsumptionItem>>>()
    /**
     * Besides the vehicles, the fuel summary takes company and branch ids, all as plain strings.
     */
    fun fetchFuelConsumptionSummary(from: Calendar, to: Calendar, companyIds: String, branchIds: String, vehicleIds: String) =
        load(api.getFuelConsumptionSummary(sessionManager.userId, date(from), date(to), companyIds, branchIds, vehicleIds), fuelConsumptionSummaryResult)

    val fuelFillDrainResult = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.FuelFillDrainSummaryItem>>>()
    /**
     * Three public loadSummary functions differ only in their parameters. Two Calendars and three
     * Strings ask for the fuel fill/drain summary. Two Calendars and one String ask for the RPM
     * summary. Two Strings, an Int and a String ask for the tire event summary.
     */
    fun loadSummary(from: Calendar, to: Calendar, companyIds: String, branchIds: String, vehicleIds: String) =
        load(api.getFuelFillDrainSummary(sessionManager.userId, date(from), date(to), companyIds, branchIds, vehicleIds), fuelFillDrainResult)

    val fuelFillDrainDetail = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.FuelFillDrainDetailItem>>>()
    fun loadFuelFillDrainDetail(vehicleId: Int, from: Calendar, to: Calendar, action: String) =
        load(api.getFuelFillDrainDetail(sessionManager.userId, vehicleId, date(from), date(to), action), fuelFillDrainDetail)

    val belroTecSummaryData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.BelroTecItem>>>()
    /**
     * ragIds, companyId and branchId are sent in that order after the period, and the rows come
     * from the RAG score summary call.
     */
    fun getBelroTecSummary(from: Calendar, to: Calendar, ragIds: String, companyId: String, branchId: String, action: String) =
        load(api.getRagScoreSummary(sessionManager.userId, date(from), date(to), ragIds, companyId, branchId, action), belroTecSummaryData)

    val dormeRaSummaryData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.DormeRaSummaryModel>>>()
    /**
     * The rows come from the driver alert summary call.
     */
    fun getDormeRaSummary(from: Calendar, to: Calendar, vehicleIds: String?, action: String) =
        load(api.getDriverAlertSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), dormeRaSummaryData)

    /* Travel and idle summaries and details */
    val prireNor = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.TravelAndStopSummaryItem>>>()
    /**
     * A single item, not a list: the travel detail comes with its graph data, which is read
     * through getTravelDetailResult.
     */
    private val travelDetailResult = MutableLiveData<Resource<welratec.trakzee.models.TravelDetailWithGraphItem>>()
    val talmeRel = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.TalmeRelItem>>>()
    val idleDetailData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.IdleDetailItem>>>()

    fun fetchPrireNor(from: Calendar, to: Calendar, vehicleIds: String?, action: String) =
        load(api.getTravelSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), prireNor)

    fun loadTravelDetail(vehicleId: Int, from: Calendar, to: Calendar, action: String) =
        load(api.getTravelDetail(sessionManager.userId, vehicleId, date(from), date(to), action), travelDetailResult)

    fun getTravelDetailResult(): MutableLiveData<Resource<welratec.trakzee.models.TravelDetailWithGraphItem>> = travelDetailResult

    /**
     * Idle summary rows go to talmeRel.
     */
    fun fetchTalmeRel(from: Calendar, to: Calendar, vehicleIds: String?, action: String) =
        load(api.getIdleSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), talmeRel)

    /**
     * The Calendars come before vehicleId here, the reverse of loadTravelDetail. The API call
     * itself takes the vehicle first.
     */
    fun loadIdleDetail(from: Calendar, to: Calendar, vehicleId: Int, action: String) =
        load(api.getIdleDetail(sessionManager.userId, vehicleId, date(from), date(to), action), idleDetailData)

    val tripSummaryData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.TripSummaryItem>>>()
    fun loadTripSummary(from: Calendar, to: Calendar, vehicleIds: String?, action: String) =
        load(api.getTripSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), tripSummaryData)

    val elockStatusData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.ElockStatusItem>>>()
    /**
     * Filtered by a vehicle number text rather than by ids, with no period.
     */
    fun loadElockStatus(vehicleNo: String, companyIds: String, branchIds: String, action: String) =
        load(api.getElockStatus(sessionManager.userId, vehicleNo, companyIds, branchIds, action), elockStatusData)

    val rfidSummaryData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.RFIDDataItem>>>()
    /**
     * No period is sent, only companies, branches, vehicles (nullable) and groups.
     */
    fun loadRfidSummary(companyIds: String, branchIds: String, vehicleIds: String?, groupIds: String) =
        load(api.getRfidSummary(sessionManager.userId, companyIds, branchIds, vehicleIds, groupIds), rfidSummaryData)

    /**
     * Payment history rows. loadPellaTra converts its millisecond bounds to SERVER_DATE text
     * itself, since it receives Longs rather than Calendars.
     */
    val pellaTraResult = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.PaymentHistoryItem>>>()
    /** The payments of the invoice type ("admin", "reseller", "company"; none: all) and its chosen id, made in the period (ms). */
    fun loadPellaTra(invoiceFor: String, adminId: String, resellerId: String, companyId: String, from: Long, to: Long) =
        load(api.getPaymentHistory(sessionManager.userId, invoiceFor, adminId, resellerId, companyId,
            DateFormatter.format(SERVER_DATE, java.util.Date(from)), DateFormatter.format(SERVER_DATE, java.util.Date(to))), pellaTraResult)

    // RPM, tire event, fuel trip cost and ADAS event reports
    val summaryLiveData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.RPMSummaryItem>>>()
    /**
     * The RPM summary takes a non-null vehicle id string and no action.
     */
    fun loadSummary(from: Calendar, to: Calendar, vehicleIds: String) =
        load(api.getRpmSummary(sessionManager.userId, date(from), date(to), vehicleIds), summaryLiveData)

    val rpmDetailData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.RPMDetailSummaryItem>>>()
    fun loadRpmDetailSummary(from: Calendar, to: Calendar, vehicleId: String) =
        load(api.getRpmDetailSummary(sessionManager.userId, date(from), date(to), vehicleId), rpmDetailData)

    val tireEventSummaryLiveData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.TireEventSummaryItem>>>()
    /**
     * Tire events are asked for by companies, branches and brandId, with no period.
     */
    fun loadSummary(companyIds: String, branchIds: String, brandId: Int, action: String) =
        load(api.getTireEventSummary(sessionManager.userId, companyIds, branchIds, brandId, action), tireEventSummaryLiveData)

    val tireEventDetailResult = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.TireEventDetailItem>>>()
    /**
     * Events of one tire, by its id.
     */
    fun loadTireEventDetail(tireId: Int, action: String) =
        load(api.getTireEventDetail(sessionManager.userId, tireId, action), tireEventDetailResult)

    val fuelTripSummaryLiveData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.FuelTripSummaryItem>>>()
    /**
     * typeIndex is passed last, after the action, as a String.
     */
    fun loadData(from: Calendar, to: Calendar, vehicleIds: String?, action: String, typeIndex: String) =
        load(api.getFuelTripCostSummary(sessionManager.userId, date(from), date(to), vehicleIds, action, typeIndex), fuelTripSummaryLiveData)

    val adasEventDetail = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.ADASDetailModel.AdasEventDetail>>>()
    /**
     * The company, branch, driver and event ids all come from the given summary row, so the detail
     * matches exactly the row it opens.
     */
    fun loadAdasEventDetail(row: welratec.trakzee.models.ADASSummaryModel.AdasEventSummary, from: Calendar, to: Calendar, action: String) =
        load(api.getADASEventDetail(sessionManager.userId, row.companyId, row.branchId, row.driverId, row.adasEventId,
            date(from), date(to), action), adasEventDetail)

    val dashboardData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.DashboardDetailItem>>>()
    /** The user's vehicles in the status (object status tab; "TOTAL" all) among the ids ("" all). */
    fun loadDashboardData(status: String, vehicleIds: String, action: String) =
        load(api.getDashboardData(sessionManager.userId, status, vehicleIds, action), dashboardData)

    val efficiencySummary = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.EfficiencySummaryItem>>>()
    fun loadEfficiencySummary(from: Calendar, to: Calendar, vehicleIds: String?) =
        load(api.getObjectEfficiencySummary(sessionManager.userId, date(from), date(to), vehicleIds), efficiencySummary)

    val objectEfficiencyDetails = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.ObjectEfficiencyDetailItem>>>()
    /**
     * The order differs here: vehicleId sits between the two dates in this signature, while the
     * API call gets both dates first and the vehicle last.
     */
    fun loadEfficiencyDetailReport(from: Calendar, vehicleId: String, to: Calendar) =
        load(api.getObjectEfficiencyDetail(sessionManager.userId, date(from), date(to), vehicleId), objectEfficiencyDetails)

    val ecoDrivingSummary = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.EcoDrivingSummaryItem.EcoDrivingSummary>>>()
    fun loadEcoDrivingSummary(from: Calendar, to: Calendar, vehicleIds: String?) =
        load(api.getEcoDrivingSummary(sessionManager.userId, date(from), date(to), vehicleIds), ecoDrivingSummary)

    val ecoDrivingDetails = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.EcoDrivingDetailItem.EcoDrivingDetail>>>()
    /** The rows the summary named by [pId] (a driver in a period). */
    fun loadEcoDrivingDetail(pId: String?, action: String) =
        load(api.getEcoDrivingDetail(sessionManager.userId, pId, action), ecoDrivingDetails)

    val fuelAbnormalSummary = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.FuelAbnormalSummaryItem>>>()
    fun loadFuelAbnormalSummary(from: Calendar, to: Calendar, vehicleIds: String?) =
        load(api.getFuelAbnormalSummary(sessionManager.userId, date(from), date(to), vehicleIds), fuelAbnormalSummary)

    val fuelAbnormalDetailResult = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.FuelAbnormalDetailsItem>>>()
    fun fetchFuelAbnormalDetail(vehicleId: Int, from: Calendar, to: Calendar, action: String) =
        load(api.getFuelAbnormalDetail(sessionManager.userId, vehicleId, date(from), date(to), action), fuelAbnormalDetailResult)

    /* Detail reports with plain vehicle summaries: ignition, inactive, stoppage, lock/unlock, violation, POI, SMS/e-mail */
    val ignitionSummary = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.IgnitionSummaryItem>>>()
    /**
     * From here on, the summaries take a non-null vehicleIds String, unlike the nullable ones
     * above.
     */
    fun loadIgnitionSummary(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        load(api.getIgnitionSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), ignitionSummary)

    val ignitionDetailData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.IgnitionDetailItem>>>()
    fun loadIgnitionDetail(vehicleId: Int, from: Calendar, to: Calendar, action: String) =
        load(api.getIgnitionDetail(sessionManager.userId, vehicleId, date(from), date(to), action), ignitionDetailData)

    val inactiveSummary = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.InactiveSummaryItem>>>()
    fun loadInactiveSummary(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        load(api.getInactiveSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), inactiveSummary)

    val inactiveDetailData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.InactiveDetailItem>>>()
    /**
     * The Calendars come before vehicleId here, as in loadStoppageDetail and loadPoiDetail, while
     * loadIgnitionDetail takes the vehicle first.
     */
    fun loadInactiveDetail(from: Calendar, to: Calendar, vehicleId: Int, action: String) =
        load(api.getInactiveDetail(sessionManager.userId, vehicleId, date(from), date(to), action), inactiveDetailData)

    val stopSummary = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.StopSummaryItem>>>()
    fun loadStopSummary(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        load(api.getStoppageSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), stopSummary)

    val stoppageDetailResult = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.StoppageDetailItem>>>()
    fun loadStoppageDetail(from: Calendar, to: Calendar, vehicleId: Int, action: String) =
        load(api.getStoppageDetail(sessionManager.userId, vehicleId, date(from), date(to), action), stoppageDetailResult)

    val lockUnlockSummary = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.LockUnlockSummaryItem>>>()
    fun loadLockUnlockSummary(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        load(api.getLockUnlockSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), lockUnlockSummary)

    val lockUnlockDetailData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.LockUnlockDetailItem>>>()
    /**
     * The action is fixed to "Open" and cannot be chosen by the caller, unlike in the other detail
     * calls.
     */
    fun loadLockUnlockDetail(vehicleId: Int, from: Calendar, to: Calendar) =
        load(api.getLockUnlockDetail(sessionManager.userId, vehicleId, date(from), date(to), "Open"), lockUnlockDetailData)

    val violationSummary = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.ViolationSummaryItem>>>()
    fun loadViolationSummary(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        load(api.getViolationSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), violationSummary)

    val violationDetail = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.ViolationDetailItem>>>()
    fun loadViolationDetail(vehicleId: Int, from: Calendar, to: Calendar, action: String) =
        load(api.getViolationDetail(sessionManager.userId, vehicleId, date(from), date(to), action), violationDetail)

    val poiSummary = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.SyroNixItem>>>()
    fun loadPoiSummary(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        load(api.getPoiSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), poiSummary)

    val poiDetailData = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.POIDetailItem>>>()
    /**
     * Both the vehicle and the POI are sent, vehicle first.
     */
    fun loadPoiDetail(from: Calendar, to: Calendar, vehicleId: Int, poiId: Int, action: String) =
        load(api.getPoiDetail(sessionManager.userId, vehicleId, poiId, date(from), date(to), action), poiDetailData)

    val smsEmailSummary = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.SMSEmailSummayModel>>>()
    fun loadSmsEmailSummary(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        load(api.getSmsEmailSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), smsEmailSummary)

    val smsEmailDetailResult = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.SMSEmailDetailModel>>>()
    fun loadSmsEmailDetail(vehicleId: Int, from: Calendar, to: Calendar, action: String) =
        load(api.getSmsEmailDetail(sessionManager.userId, vehicleId, date(from), date(to), action), smsEmailDetailResult)

    val vehicleTireSummary = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.VehicleTireAllocationTireSummaryModel>>>()
    /**
     * Tire allocation per vehicle, without a period.
     */
    fun loadVehicleTireSummary(vehicleIds: String, action: String) =
        load(api.getVehicleTireSummary(sessionManager.userId, vehicleIds, action), vehicleTireSummary)

    val tireEvents = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.TireEventsModel>>>()
    /**
     * Tire events of one vehicle, by its Int id.
     */
    fun loadTireEvents(vehicleId: Int, action: String) =
        load(api.getVehicleTireEvents(sessionManager.userId, vehicleId, action), tireEvents)

    val vehicleUtilizationSummary = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.VehicleUtilizationItem>>>()
    fun loadVehicleUtilizationSummary(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        load(api.getVehicleUtilizationSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), vehicleUtilizationSummary)

    val vehicleCostSummary = MutableLiveData<Resource<ArrayList<welratec.trakzee.models.VehicleCostSummaryItem>>>()
    fun loadVehicleCostSummary(from: Calendar, to: Calendar, vehicleIds: String, action: String) =
        load(api.getVehicleCostSummary(sessionManager.userId, date(from), date(to), vehicleIds, action), vehicleCostSummary)

    /**
     * Clearing disposes every running subscription, so no answer is posted after the model is
     * cleared.
     */
    override fun onCleared() {
        disposables.clear()
    }

    companion object {
        /**
         * Day-month-year, then 24-hour time with seconds. Every period bound sent by this class
         * uses it, including the millisecond bounds of loadPellaTra.
         */
        const val SERVER_DATE = "dd-MM-yyyy HH:mm:ss"
    }
}

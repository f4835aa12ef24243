/*
 * onCreate takes the fuel event summary row, sets the vehicle as title and hands the vehicle id to
 * showFuelEvents. That helper is shared with EventWiseFuelUsageDetailActivity. It reads the period
 * from the calling activity's extras and shows it, builds the table, checks the network, then
 * requests the events on the io scheduler and fills the table on the main thread.
 */
package welratec.trakzee.reports.fuelevent

import android.os.Bundle
import app.api.ApiResponse
import app.binding.ActivityMasterReportDetailBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import table.ReportTableAdapter
import util.DateFormatter
import welratec.trakzee.models.FuelEventDetailItem
import welratec.trakzee.models.FuelEventSummaryItem
import java.util.Calendar

/** The refills and pilferages of the fuel event summary's vehicle in its period, one a row. */
class FuelEventDetail : BaseActivity<ActivityMasterReportDetailBinding>(ActivityMasterReportDetailBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        // A plain cast, so a missing or wrong extra throws here.
        val summary = intent.getSerializableExtra("fuelEventSummaryData") as FuelEventSummaryItem
        setToolbarTitle(summary.vehicleNo)
        showFuelEvents(this, summary.vehicleId)
    }

    companion object {
        /** Shows the period the extras name, and the vehicle's fuel events in it from the server. */
        fun showFuelEvents(activity: BaseActivity<ActivityMasterReportDetailBinding>, vehicleId: String) {
            // Missing "from" or "to" extras default to 0, the epoch, and that period is also what
            // gets requested.
            val from = Calendar.getInstance().apply { timeInMillis = activity.intent.getLongExtra("from", 0) }
            val to = Calendar.getInstance().apply { timeInMillis = activity.intent.getLongExtra("to", 0) }
            activity.binding.dateRangeText.text =
                DateFormatter.getDateRangeText(activity, activity.intent.getIntExtra("datePosition", 1), from, to)
            // The table is built before the network check, so its headers show even when offline.
            val adapter = ReportTableAdapter<FuelEventDetailItem>(
                activity.binding.panelTableView.fixTableLayout, FuelEventDetailItem.getTitleItems(activity),
                ArrayList(), activity.getString(R.string.date_time)
            )
            // Offline, a dialog is shown instead, no request is made and the table stays empty.
            if (!activity.isNetworkAvailable()) return activity.showNoInternetDialog()
            activity.showLoading()
            // Both ends of the period are sent as day-month-year with 24-hour time and seconds,
            // along with the user id and user name.
            activity.apiService.getFuelEventDetail(
                activity.sessionManager.userId, vehicleId,
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", from.time),
                DateFormatter.format("dd-MM-yyyy HH:mm:ss", to.time),
                activity.sessionManager.userName
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<ArrayList<FuelEventDetailItem>>>(activity) {
                    override fun onSuccess(response: ApiResponse<ArrayList<FuelEventDetailItem>>) {
                        // Null data leaves the table empty.
                        response.data?.let { adapter.setItems(it) }
                    }
                })
        }
    }
}

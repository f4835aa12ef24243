/*
 * Shows a vehicle's fuel trips for the report period as cards. onCreate reads the summary row and
 * period, sets the title and subtitle, attaches the adapter and requests the trips. The request
 * runs on the io scheduler and its result goes to the adapter on the main thread.
 */
package welratec.trakzee.reports.fueltripcostsummary

import android.os.Bundle
import app.api.ApiResponse
import app.binding.ActivityFuelTripDetailBinding
import app.cards.FuelTripAdapter
import app.list.BaseActivity
import app.reports.ReportViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import util.DateFormatter
import java.util.Calendar
import welratec.trakzee.models.FuelTripListItem
import welratec.trakzee.models.FuelTripSummaryItem

/** The vehicle of a fuel trip cost row: its fuel trips of the report's period as cards (FuelTripAdapter). */
class FuelTripDetailActivity : BaseActivity<ActivityFuelTripDetailBinding>(ActivityFuelTripDetailBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        // A plain cast, so a missing or wrong extra throws.
        val item = intent.getSerializableExtra("fuelTripSummaryData") as FuelTripSummaryItem
        // "from" and "to" fall back to 0, the epoch, when absent, and that is also the period
        // requested.
        val from = Calendar.getInstance().apply { timeInMillis = intent.getLongExtra("from", 0) }
        val to = Calendar.getInstance().apply { timeInMillis = intent.getLongExtra("to", 0) }
        setToolbarTitle(item.vehicleNo)
        supportActionBar?.subtitle = DateFormatter.getDateRangeText(this, intent.getIntExtra("datePosition", 1), from, to)
        val adapter = FuelTripAdapter(this)
        binding.rvTrips.adapter = adapter
        // Loading is shown with no network check first, unlike the fuel event detail.
        showLoading()
        // Both dates use the server format that ReportViewModel defines.
        apiService.getFuelTripDetail(sessionManager.userId, item.vehicleId,
            DateFormatter.format(ReportViewModel.SERVER_DATE, from.time), DateFormatter.format(ReportViewModel.SERVER_DATE, to.time))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<FuelTripListItem>>(this) {
                override fun onSuccess(response: ApiResponse<FuelTripListItem>) {
                    // Null data or null tripData gives an empty list, so the adapter always
                    // receives a list.
                    adapter.setItems(response.data?.tripData ?: arrayListOf())
                }
            })
    }
}

/*
 * Fetches one vehicle's ADAS or DMS events for a period straight from apiService, with no view
 * model, and lists them as cards. Everything happens once, in onCreate, in this order: the toolbar
 * title, the vehicle and period labels, the adapter, and then the request. The request runs on the
 * io scheduler and delivers its result on the main thread into the adapter. Both the labels and
 * the request read the same "from" and "to" extras, so the period shown is the period asked for.
 */
package welratec.trakzee.reports.adas

import android.os.Bundle
import app.api.ApiResponse
import app.binding.ActivityAdasDmsObjectDetailBinding
import app.cards.AdasDmsDetailAdapter
import app.list.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import network.MapBuilder
import welratec.trakzee.models.AdasDmsObjectDetailItem
import util.DateFormatter
import welratec.trakzee.models.AdasDmsObjectSummaryItem
import java.util.Date

/**
 * A vehicle's ADAS or DMS events in its plainest form: the event type, the vehicle and the period
 * its starter hands it (extras adas_dms_object_summary_data, event_type, from, to), and the
 * vehicle's events of that type in the period as cards (AdasDmsDetailAdapter).
 */
class AdasDmsObjectDetail : BaseActivity<ActivityAdasDmsObjectDetailBinding>(ActivityAdasDmsObjectDetailBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(intent.getStringExtra("event_type").orEmpty())
        // The safe cast leaves item null when the extra is missing or of another type. Then the
        // vehicle label is empty and "vehicle_id" is sent as null.
        val item = intent.getSerializableExtra("adas_dms_object_summary_data") as? AdasDmsObjectSummaryItem
        binding.tvVehicle.text = item?.vehicleNo.orEmpty()
        // Both ends are formatted with PERIOD; a missing extra defaults to 0 milliseconds.
        binding.tvPeriod.text = DateFormatter.format(PERIOD, Date(intent.getLongExtra("from", 0))) + " - " +
                DateFormatter.format(PERIOD, Date(intent.getLongExtra("to", 0)))
        val adapter = AdasDmsDetailAdapter(this)
        binding.rvEvents.adapter = adapter
        showLoading()
        // The request parameters are built by MapBuilder from these pairs, with the period passed
        // as raw milliseconds.
        apiService.getAdasDmsObjectDetail(MapBuilder.build(
            "user_id" to sessionManager.userId,
            "vehicle_id" to item?.vehicleID,
            "event_type" to intent.getStringExtra("event_type"),
            "from_millis" to intent.getLongExtra("from", 0),
            "to_millis" to intent.getLongExtra("to", 0),
        )).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<AdasDmsObjectDetailItem>>>(this) {
                override fun onSuccess(response: ApiResponse<ArrayList<AdasDmsObjectDetailItem>>) {
                    // A null data field is shown as an empty list rather than being skipped.
                    adapter.setItems(response.data ?: arrayListOf())
                }
            })
    }

    companion object {
        /**
         * Day-month-year with a 24-hour clock (HH) and minutes.
         */
        private const val PERIOD = "dd-MM-yyyy HH:mm"
    }
}

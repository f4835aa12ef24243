/*
 * Shows the event history of one tire in a sortable table and lets the user export it. The
 * activity reads the tire from its intent and builds the table adapter with EventModel's column
 * titles. It wires header clicks to ColumnComparator, then fetches the tire's events on an IO
 * thread and fills the adapter on the main thread. The export menu sends the adapter's current
 * rows, with the same titles, to an Excel or PDF file named vehicle_tire_event_detail.
 */
package welratec.trakzee.reports.vehicletireallocation

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.api.ApiResponse
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import export.ExcelExporter
import export.PdfExporter
import table.ReportTableAdapter
import app.binding.ActivityMasterReportDetailBinding
import welratec.trakzee.models.EventModel
import welratec.trakzee.models.TireEventsModel

class TireEvent : BaseActivity<ActivityMasterReportDetailBinding>(ActivityMasterReportDetailBinding::inflate) {
    private var tireItem: TireEventsModel? = null
    private lateinit var adapter: ReportTableAdapter<EventModel>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setupToolbar()
        intent?.let {
            // The intent must carry a TireEventsModel under dataItem, because a missing extra
            // fails this cast to a non-null type.
            tireItem = it.getSerializableExtra("dataItem") as TireEventsModel
            tireItem?.tireSerialNo?.apply { setToolbarTitle(this) }
        }

        adapter = ReportTableAdapter(
            binding.panelTableView.fixTableLayout,
            EventModel.getTitleItems(this),
            arrayListOf(),
            getString(R.string.event)
        )
        // The header index goes straight to ColumnComparator, so columns 0 to 3 sort by event,
        // eventDate, eventBy and description, and any other column compares as equal.
        adapter.setOnHeaderClickListener { columnIndex, _, _ ->
            adapter.sortByColumn(columnIndex, ColumnComparator(columnIndex))
        }
        loadEvents()
    }

    private fun loadEvents() {
        if (isNetworkAvailable()) {
            // Rows are cleared before the request so that old events do not show while loading.
            adapter.clearItems()
            showLoading()
            tireItem?.let {
                // The request uses the logged-in user's id together with the tire and vehicle ids
                // taken from the intent item.
                apiService.getTireEvents(sessionManager.userId, it.tireId, it.vehicleId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiCallback<ApiResponse<ArrayList<EventModel>>>(this) {
                        override fun onSuccess(response: ApiResponse<ArrayList<EventModel>>) {
                            response.data?.let {
                                hideLoading()
                                adapter.setItems(it)
                            }
                        }
                    })
            }
        } else {
            showNoInternetDialog()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_export, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_excel -> {
                ExcelExporter(this).export(
                    getString(R.string.event_detail),
                    "",
                    "vehicle_tire_event_detail",
                    EventModel.getTitleItems(this),
                    adapter.items
                )
            }

            R.id.menu_pdf -> {
                PdfExporter(this).export(
                    getString(R.string.event_detail),
                    "",
                    "vehicle_tire_event_detail",
                    EventModel.getTitleItems(this),
                    adapter.items
                )
            }
        }
        // Returning the superclass result lets that class still handle items other than the two
        // exports.
        return super.onOptionsItemSelected(item)
    }
}

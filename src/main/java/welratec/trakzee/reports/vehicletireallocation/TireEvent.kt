package welratec.trakzee.reports.vehicletireallocation

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.api.ApiResponse
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import core.ApiCallback
import core.MapBuilder
import export.ExcelExporter
import export.PdfExporter
import table.ReportTableAdapter
import welratec.trakzee.databinding.ActivityMasterReportDetailBinding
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
        setUpToolbar()
        showBackButton()
        intent?.let {
            // A missing "dataItem" extra makes this non-null cast throw, so every caller must pass
            // a TireEventsModel under that key.
            tireItem = it.getSerializableExtra("dataItem") as TireEventsModel
            // The title is set only when the tire has a serial number.
            tireItem?.tireSerialNo?.apply { setToolbarTitle(this) }
        }
        binding.topPanel.setVisibility(View.GONE)
        binding.bottomPanel.setVisibility(View.GONE)

        adapter = ReportTableAdapter(
            table = binding.panelTableView.fixTableLayout,
            titleList = EventModel.getTitleItems(context = this),
            rowList = arrayListOf(),
            title = getString(R.string.event)
        )
        // Clicking a header re-sorts the rows by that column's text, using the column index.
        adapter.setOnHeaderClickListener { columnIndex, _, _ ->
            adapter.sortRows(columnIndex, ColumnComparator(columnIndex))
        }
        loadEvents()
    }

    private fun loadEvents() {
        if (isInternetAvailable()) {
            // Rows are cleared first so a reload replaces the table instead of adding to the old
            // rows.
            adapter.clearRows()
            showLoading()
            tireItem?.let {
                apiService.getTireEvents(
                    MapBuilder.build(
                        Pair("project_id", sessionHelper.projectId),
                        Pair("user_id", sessionHelper.userId),
                        Pair("tire_id", it.tireId),
                        Pair("vehicle_id", it.vehicleId)
                    )
                ).H(yb.a_2.b()).y(ib.a_2.a())
                    .b(object : ApiCallback<ApiResponse<ArrayList<EventModel>>>(this) {
                        override fun onSuccess(response: ApiResponse<ArrayList<EventModel>>) {
                            // A null data list leaves the table empty.
                            response.data?.let {
                                adapter.addRows(it)
                            }
                        }
                    })
            }
        } else {
            // Without a connection no request is made and the current rows stay as they are.
            showNoInternetMessage()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_export, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_excel -> {
                // Exports only the rows the adapter holds at this moment, so nothing is exported
                // before the load finishes.
                ExcelExporter(context = this).export(
                    getString(R.string.event_detail),
                    "",
                    "vehicle_tire_event_detail",
                    EventModel.getTitleItems(this),
                    adapter.getAllRows()
                )
            }

            R.id.menu_pdf -> {
                PdfExporter(context = this).export(
                    getString(R.string.event_detail),
                    "",
                    "vehicle_tire_event_detail",
                    EventModel.getTitleItems(this),
                    adapter.getAllRows()
                )
            }
        }
        // Both export items still fall through to the base handler.
        return super.onOptionsItemSelected(item)
    }
}

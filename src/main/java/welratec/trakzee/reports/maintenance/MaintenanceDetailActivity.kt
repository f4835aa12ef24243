/*
 * Loads one vehicle's maintenance entries and fills a four-column table with them. onCreate sets
 * the toolbar and vehicle label and builds the table empty. It then shows loading and calls the
 * server on an IO thread, handling the reply on the main thread. The reply's rows replace the
 * table's rows and decide whether the no-data label shows.
 */
package welratec.trakzee.reports.maintenance

import android.os.Bundle
import androidx.core.view.isVisible
import app.api.ApiResponse
import app.binding.ActivityMaintenanceDetailBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import titles.TitleItem
import ui.adapters.MaintenanceTable
import welratec.trakzee.models.MaintenanceDetailItem

/**
 * A vehicle's maintenance (extras vehicleId, vehicleNumber): its entries from the server, in and
 * out of maintenance, as a table.
 */
class MaintenanceDetailActivity : BaseActivity<ActivityMaintenanceDetailBinding>(ActivityMaintenanceDetailBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.sv_maintenance))
        binding.tvVehicle.text = intent.getStringExtra("vehicleNumber")
        // The order of these four title items sets the column order.
        val titles = arrayListOf(TitleItem("maintenance_type", getString(R.string.maintenance_type)),
            TitleItem("in_time", getString(R.string.mt_in_time)), TitleItem("out_time", getString(R.string.mt_out_time)),
            TitleItem("is_vehicle_in_maintenance", getString(R.string.status)))
        val table = MaintenanceTable(binding.fixTableLayout, titles, ArrayList(), "")
        showLoading()
        // A missing vehicleId extra is sent as an empty string rather than failing here.
        apiService.getMaintenanceDetail(sessionManager.userId, intent.getStringExtra("vehicleId").orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<MaintenanceDetailItem>>>(this) {
                override fun onSuccess(response: ApiResponse<ArrayList<MaintenanceDetailItem>>) {
                    // A failed reply still shows its message and then falls through. With null
                    // data the table is emptied and the no-data label appears.
                    if (!response.isSuccess) showMessage(response.message)
                    // Null data becomes an empty list, so setItems never receives null.
                    val rows = response.data ?: ArrayList()
                    table.setItems(rows)
                    binding.tvNoData.isVisible = rows.isEmpty()
                }
            })
    }
}

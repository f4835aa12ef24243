package app.filter

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import api.MyRetrofit
import app.binding.DialogFilterBinding
import app.dialog.LoadingDialog
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ui.adapters.CheckableFilterAdapter
import ui.adapters.VehicleStatusAdapter
import utils.SessionManager
import vehiclefilter.VehicleFilter
import welratec.trakzee.extra.VTSApplication

/**
 * Lets the user choose the vehicles a report shows. The list is the one kept for [reportId], or
 * the user's vehicles from the server, kept for the next time.
 */
open class FilterDialog @JvmOverloads constructor(
    private val activity: Activity,
    private val listener: FilterListener?,
    private val reportId: Int = 0,
) : LoadingDialog(activity, true, R.style.FullScreenDialogFilter) {

    interface FilterListener {
        fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String)
    }

    protected val binding = DialogFilterBinding.inflate(activity.layoutInflater)
    private var vehicles: List<VehicleFilter> = emptyList()
    val vehicleAdapter = CheckableFilterAdapter(activity).apply { setSingleSelectMode(false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.cbSelectAll.visibility = View.GONE
        binding.lvVehicles.visibility = View.GONE
        binding.rvVehicles.adapter = vehicleAdapter
        binding.btnApply.setOnClickListener { apply() }
        val kept = VTSApplication.session.vehicleCache[reportId]
        if (kept != null) show(kept) else loadVehicles()
    }

    private fun loadVehicles() {
        setBusy(true)
        val session = SessionManager.getInstance(activity)
        MyRetrofit.mobileService(session)
            .getFilterVehicle(session.userId, reportId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                setBusy(false)
                val list = response.data.orEmpty().mapTo(ArrayList()) {
                    VehicleFilter(it.vehicleNo, it.vehicleId, it.companyId, it.branchId, it.vehicleStatus)
                }
                VTSApplication.session.vehicleCache[reportId] = list
                show(list)
            }, {
                setBusy(false)
                Toast.makeText(activity, R.string.oops_something_wrong_server, Toast.LENGTH_LONG).show()
            })
    }

    /** Lists the vehicles by name under "All", all chosen. */
    private fun show(list: List<VehicleFilter>) {
        vehicles = list
        vehicleAdapter.submitFilterItems(ArrayList(list))
        vehicleAdapter.allItems.forEach { it.active = true }
    }

    /** Hands on the chosen vehicles' ids, with their companies' and branches'. */
    private fun apply() {
        val chosen = vehicles.filter { it.id.toString() in vehicleAdapter.selectedIds.split(",") }
        if (chosen.isEmpty()) {
            Toast.makeText(activity, R.string.select_vehicle, Toast.LENGTH_SHORT).show()
            return
        }
        dismiss()
        onApply(
            chosen.map { it.companyId }.distinct().joinToString(","),
            chosen.map { it.branchId }.distinct().joinToString(","),
            chosen.joinToString(",") { it.id.toString() },
        )
    }

    /** The status the filtered list shows (object status): the dialog's title and its status list's choice. */
    fun setStatusLabel(label: String) {
        setTitle(label)
        binding.rvStatus.adapter = (binding.rvStatus.adapter as? VehicleStatusAdapter ?: VehicleStatusAdapter(activity)).apply { setSelectedStatus(label) }
    }

    /** The position in object_status of the status chosen in the list (0, the total, without a list). */
    val statusIndex: Int get() = (binding.rvStatus.adapter as? VehicleStatusAdapter)?.selectedIndex ?: 0

    protected open fun onApply(companyIds: String, branchIds: String, vehicleIds: String) {
        listener?.onFilterApplied(companyIds, branchIds, vehicleIds)
    }

    /**
     * A report whose filter hands on more than vehicles takes the form it implements: the reminder
     * status (maintenance types and statuses, "" all) or the category-wise expense (category, type
     * and sub-type, "0" all).
     */
    interface Listener {
        fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String, maintenanceIds: String, statusIds: String) {}

        fun onFilterApplied(
            companyIds: String, branchIds: String, vehicleIds: String,
            expenseCategoryID: String, expenseTypeID: String, subTypeId: String,
        ) {}
    }

    constructor(activity: Activity, listener: Listener) : this(activity, object : FilterListener {
        override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
            listener.onFilterApplied(companyIds, branchIds, vehicleIds, "", "")
            listener.onFilterApplied(companyIds, branchIds, vehicleIds, "0", "0", "0")
        }
    })
}

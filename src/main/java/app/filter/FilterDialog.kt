package app.filter

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.MyRetrofit
import app.binding.DialogFilterBinding
import app.dialog.LoadingDialog
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ui.adapters.BranchFilterAdapter
import ui.adapters.CheckableFilterAdapter
import ui.adapters.CompanyFilterAdapter
import ui.adapters.VehicleStatusAdapter
import utils.SessionManager
import vehiclefilter.VehicleFilter
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.models.BranchItem
import welratec.trakzee.models.FilterItems
import welratec.trakzee.models.FilterVehicleItem
import welratec.trakzee.models.VehicleData

/**
 * Lets the user choose the companies, branches and vehicles a report shows. The vehicles are the
 * ones kept for [reportId], or the user's vehicles from the server, kept for the next time; the
 * companies and branches are theirs.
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
    val companyAdapter = CompanyFilterAdapter(activity)
    val branchAdapter = BranchFilterAdapter(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.cbSelectAll.visibility = View.GONE
        binding.lvVehicles.visibility = View.GONE
        binding.rvVehicles.adapter = vehicleAdapter
        addList(R.string.company, companyAdapter)
        addList(R.string.branch, branchAdapter)
        binding.filterLists.addView(heading(R.string.vehicle), binding.filterLists.indexOfChild(binding.rvVehicles))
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
                val list = filterList(response.data.orEmpty())
                VTSApplication.session.vehicleCache[reportId] = list
                show(list)
            }, {
                setBusy(false)
                Toast.makeText(activity, R.string.oops_something_wrong_server, Toast.LENGTH_LONG).show()
            })
    }

    /** Lists the vehicles by name under "All", and their companies and branches, all chosen. */
    private fun show(list: List<VehicleFilter>) {
        vehicles = list
        vehicleAdapter.submitFilterItems(ArrayList(list))
        vehicleAdapter.allItems.forEach { it.active = true }
        showCompanies(list, companyAdapter, branchAdapter)
    }

    /** Shows the list under its title, above the vehicles. */
    fun addList(title: Int, list: RecyclerView.Adapter<*>) {
        binding.filterLists.addView(heading(title), binding.filterLists.indexOfChild(binding.rvVehicles))
        binding.filterLists.addView(RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = list
        }, binding.filterLists.indexOfChild(binding.rvVehicles),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun heading(text: Int) = TextView(activity).apply {
        setText(text)
        setTypeface(typeface, Typeface.BOLD)
    }

    /** Hands on the chosen companies', branches' and vehicles' ids. */
    private fun apply() {
        val chosen = vehicles.filter { it.id.toString() in vehicleAdapter.selectedIds.split(",") }
        if (chosen.isEmpty()) {
            Toast.makeText(activity, R.string.select_vehicle, Toast.LENGTH_SHORT).show()
            return
        }
        dismiss()
        onApply(
            companyAdapter.getSelectedCompanyIds(),
            branchAdapter.getSelectedIds(),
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

    companion object {
        /** The server's vehicles as a filter lists them, with the names of their companies and branches. */
        fun filterList(items: List<FilterVehicleItem>) = items.mapTo(ArrayList()) {
            VehicleFilter(it.vehicleNo, it.vehicleId, it.companyId, it.branchId, it.vehicleStatus)
                .apply { companyName = it.companyName; branchName = it.branchName }
        }

        /** Lists the vehicles' companies and branches by name under "All", all chosen. */
        fun showCompanies(vehicles: List<VehicleFilter>, companies: CompanyFilterAdapter, branches: BranchFilterAdapter) {
            companies.setItems(vehicles.groupBy { it.companyId }.mapTo(ArrayList()) { (id, own) ->
                FilterItems(id, own.map { VehicleData(it.id, it.name) }).apply { companyName = own[0].companyName }
            })
            branches.setItems(vehicles.distinctBy { it.branchId }.mapTo(ArrayList()) { BranchItem(it.branchId.toString(), it.branchName) })
            companies.allItems.forEach { it.isCompany = true }
            branches.allItems.forEach { it.isBranch = true }
        }
    }

    constructor(activity: Activity, listener: Listener) : this(activity, object : FilterListener {
        override fun onFilterApplied(companyIds: String, branchIds: String, vehicleIds: String) {
            listener.onFilterApplied(companyIds, branchIds, vehicleIds, "", "")
            listener.onFilterApplied(companyIds, branchIds, vehicleIds, "0", "0", "0")
        }
    })
}

/*
 * Shows tracked objects in a sortable, searchable table filled from the object-overview API, with
 * a filter dialog, Excel and PDF export, and screens for adding, viewing and KYC verification.
 * setupTableView builds the adapter and the filter dialog, then starts the overview and
 * device-type requests. Applying a filter, or an OK result from any launched screen, runs
 * fetchOverviewData again. The firstLoad and searchQuery fields carry state across reloads:
 * firstLoad drops the extra request parameters after the first success, and searchQuery, saved
 * before leaving the screen, is applied to the adapter's filter when new rows arrive.
 */
package app.addobject

import ui.adapters.AddObjectOverviewTableAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.api.ApiResponse
import app.list.BaseBindingFragment
import com.marutigpsindia.marutigpstrack.R
import app.binding.FragmentMasterReportMainBinding
import export.ExcelExporter
import export.PdfExporter
import app.util.setVisible
import app.filter.FilterDialog3
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import table.ReportTableAdapter
import welratec.trakzee.main.KYCVerificationActivity
import welratec.trakzee.models.AddObjectOverview
import welratec.trakzee.models.DeviceTypeItem
import welratec.trakzee.reports.addobject.AddObjectDetailOverView
import welratec.trakzee.widget.MySearchView
import util.DateFormatter
import utils.Flags

/**
 * Implements the filter dialog's listener and the adapter's overview click listener, so applying a
 * filter and tapping a row's overview action both call back into this fragment.
 */
class AddObjectOverviewFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate),
    FilterDialog3.FilterListener, AddObjectOverviewTableAdapter.OnOverviewClickListener {

    /**
     * Stays null until onCreateOptionsMenu runs, so other code reads it only through safe calls.
     */
    private var searchView: MySearchView? = null
    private lateinit var adapter: AddObjectOverviewTableAdapter
    private var companyIds: String? = null
    /**
     * Starts as "0" while company and type start as null, and these values are sent until the
     * first filter is applied.
     */
    private var branchIds: String? = "0"
    private var typeIds: String? = null
    private lateinit var filterDialog: FilterDialog3
    private var searchQuery: String = ""
    /**
     * Stays true until the first overview response reaches onSuccess.
     */
    private var firstLoad = true

    /**
     * Registered when the fragment is constructed, as the Activity Result API requires. The
     * detail, add and KYC screens all share this launcher, and every result goes to
     * onActivityResultReceived.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onActivityResultReceived(it)
    }

    override fun getScreenName() = "add_object_overview"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setupTableView()
    }

    private fun setupTableView() {
        val title = getString(R.string.drawer_2253)
        setToolbarTitle(title)
        // Hidden because the overview request takes no date range.
        binding.panelDateFilter.setVisible(false)
        val table = binding.panelTableView.fixTableLayout

        adapter = AddObjectOverviewTableAdapter(
            table,
            AddObjectOverview.getTitleItems(requireActivity()),
            arrayListOf(),
            requireActivity().getString(R.string.object_name),
            this
        )

        filterDialog = FilterDialog3(requireActivity(), this)

        adapter.setItemClickListener(object : ReportTableAdapter.ItemClickListener<AddObjectOverview> {})

        // Each header index maps to one field, so the order must match
        // AddObjectOverview.getTitleItems. For example, tapping header 2 sorts by IMEI, ignoring
        // case. Sensor is compared with case, and any other index returns 0, which leaves the
        // order unchanged.
        adapter.setOnHeaderClickListener { columnIndex, _, _ ->
            adapter.sortByColumn(columnIndex) { o1, o2 ->
                when (columnIndex) {
                    0 -> o1.vehicleNumber.compareTo(o2.vehicleNumber, true)
                    1 -> o1.plateNumber.compareTo(o2.plateNumber, true)
                    2 -> o1.imeiNumber.compareTo(o2.imeiNumber, true)
                    3 -> o1.simNumber.compareTo(o2.simNumber, true)
                    4 -> o1.deviceType.compareTo(o2.deviceType, true)
                    5 -> o1.timeZone.compareTo(o2.timeZone, true)
                    6 -> o1.createdDate.compareTo(o2.createdDate, true)
                    7 -> o1.installationDate.compareTo(o2.installationDate, true)
                    8 -> o1.sensor.compareTo(o2.sensor)
                    else -> 0
                }
            }
        }

        // Saves the current query before opening the detail screen, so a reload after an OK result
        // can filter the rows again. It also clears the stored search text and hides the keyboard.
        adapter.setOnItemClickListener { position, item ->
            searchQuery = searchView?.query.toString()
            val intent = Intent(requireActivity(), AddObjectDetailOverView::class.java)
            intent.putExtra("vehicle_id", item.vehicleId)
            activityResultLauncher.launch(intent)
            sessionManager.searchText = ""
            Flags.hideKeyboard(requireActivity(), binding.root)
            searchView?.clearFocus()
        }

        fetchOverviewData()
        fetchDeviceTypes()
    }

    private fun fetchOverviewData() {
        if (isNetworkAvailable()) {
            showLoading()
            // The table is emptied before the request. If the request fails or returns no data,
            // the table stays empty.
            adapter.clearItems()
            // The overview parameters are only sent with the first request
            apiService.getObjectOverview(
                sessionManager.userId,
                companyIds,
                branchIds,
                typeIds,
                if (firstLoad) "Open" else null,
                if (firstLoad) "2253" else null,
                if (firstLoad) "Overview" else null,
                if (firstLoad) sessionManager.accountType else null,
                if (firstLoad) "0" else null
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<ArrayList<AddObjectOverview>>>(requireActivity()) {
                    override fun onSuccess(value: ApiResponse<ArrayList<AddObjectOverview>>) {
                        try {
                            // This is set before the rows are applied. If a later step in the
                            // block throws, later requests still omit the first-load parameters.
                            firstLoad = false
                            sessionManager.searchText = ""
                            // When data is null, the table stays cleared.
                            value.data?.let { adapter.setItems(it) }
                            // A case-insensitive compare with "" is the same as an emptiness
                            // check. Only a non-empty saved query is applied to the new rows.
                            if (!searchQuery.equals("", true)) {
                                adapter.filter.filter(searchQuery)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                })
        } else {
            showNoInternetDialog()
        }
    }

    private fun fetchDeviceTypes() {
        if (isNetworkAvailable()) {
            showLoading()
            // Loads the device models once for the filter dialog's type choices, using fixed "0"
            // arguments.
            apiService.getGPSDeviceModel(sessionManager.userId, "0", "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<ArrayList<DeviceTypeItem>>>(requireActivity()) {
                    override fun onSuccess(value: ApiResponse<ArrayList<DeviceTypeItem>>) {
                        try {
                            value.data?.let { filterDialog.setDeviceTypes(it) }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                })
        } else {
            showNoInternetDialog()
        }
    }

    /**
     * Stores the chosen ids and reloads. After the first load, the request sends only these ids
     * and no first-load parameters.
     */
    override fun onFilterApplied(companyIds: String, branchIds: String, typeIds: String) {
        this.typeIds = typeIds
        this.companyIds = companyIds
        this.branchIds = branchIds
        fetchOverviewData()
        logEvent("report_filter", getScreenName())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_fliter_add_and_download, menu)
        val searchItem = menu.findItem(R.id.menu_search)
        // The cast is not a safe cast, so it throws if the menu item has no MySearchView. Binding
        // the view to the adapter lets typed text filter the table.
        searchView = searchItem?.actionView as MySearchView
        searchView!!.setAdapter(adapter);
        val item = menu.findItem(R.id.menu_add)
        item.title = resources.getString(R.string.add_object);
        // Passes the same screen code that the first overview request sends.
        setupMenu(menu, "2253")
    }

    override fun onDestroy() {
        activityResultLauncher.unregister()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Built for every menu item, export or not, from fromCalendar and toCalendar in dd-MM-yyyy
        // form. Only the two export branches use it.
        val duration = requireActivity().getString(R.string.duration) + ": " + requireActivity().getString(R.string.from) + " " + DateFormatter.format(
            "dd-MM-yyyy", fromCalendar.time
        ) + " " + requireActivity().getString(R.string.to) + " " + DateFormatter.format(
            "dd-MM-yyyy", toCalendar.time
        )

        when (item.itemId) {
            // Opens the detail screen without a vehicle_id extra, unlike a row click, which passes
            // one.
            R.id.menu_add -> {
                if (isNetworkAvailable()) {
                    searchQuery = searchView?.query.toString()
                    val intent = Intent(requireActivity(), AddObjectDetailOverView::class.java)
                    activityResultLauncher.launch(intent)
                } else {
                    showNoInternetDialog()
                }
            }
            R.id.menu_excel -> {
                // Exports whatever adapter.items holds at the moment, under the same titles used
                // for the table headers.
                ExcelExporter(requireActivity()).export(
                    requireActivity().getString(R.string.add_object),
                    duration,
                    "add_object_overview",
                    AddObjectOverview.getTitleItems(requireActivity()),
                    adapter.items
                )
            }
            R.id.menu_filter -> {
                Flags.hideKeyboard(requireActivity(), binding.root)
                filterDialog.show()
            }
            R.id.menu_pdf -> {
                PdfExporter(requireActivity()).export(
                    requireActivity().getString(R.string.add_object),
                    duration,
                    "add_object_overview",
                    AddObjectOverview.getTitleItems(requireActivity()),
                    adapter.items
                )
            }
        }
        // Returns the superclass result even when a branch above handled the item.
        return super.onOptionsItemSelected(item)
    }

    private fun onActivityResultReceived(result: ActivityResult) {
        // A canceled or other non-OK result keeps the current rows and filter without making a
        // request.
        if (result.resultCode == Activity.RESULT_OK) {
            fetchOverviewData()
        }
    }

    /**
     * Opens KYC verification for the row, passing the vehicle id converted to Int, the user id and
     * the KYC status.
     */
    override fun onItemClick(item: AddObjectOverview) {
        if (isNetworkAvailable()) {
            searchQuery = searchView?.query.toString()
            val intent = Intent(activity, KYCVerificationActivity::class.java)
            intent.putExtra("vehicle_id", item.vehicleId.toInt())
            intent.putExtra("userId", sessionManager.userId)
            intent.putExtra("kycStatus", item.kycStatus)
            // Any non-zero status opens the screen in edit mode. A status of 0 leaves out the
            // isEditMode extra.
            if (item.kycStatus != 0) {
                intent.putExtra("isEditMode", true)
            }
            activityResultLauncher.launch(intent)
        } else {
            showNoInternetDialog()
        }
    }
}

/*
 * Alert list table for the user's company. The list is fetched when the view is ready, and again
 * whenever AddAlertActivity returns RESULT_OK through addLauncher. The search item in the menu is
 * bound to the same table adapter, the filter item is hidden, and the add item launches the form.
 */
package welratec.trakzee.reports.addalert

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import app.api.ApiResponse
import app.binding.FragmentMasterReportMainBinding
import app.list.BaseBindingFragment
import app.util.setVisible
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import ui.adapters.AlertOverViewTable
import welratec.trakzee.models.AddAlertOverViewItem
import welratec.trakzee.widget.MySearchView

/** The alerts of the user's company (drawer 2670) in an [AlertOverViewTable]; add opens [AddAlertActivity]. */
class AlertOverviewFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate) {

    private lateinit var adapter: AlertOverViewTable

    /**
     * Registered as a property initializer, so the launcher exists before the fragment is started,
     * as the Activity Result API requires. Any result other than RESULT_OK, such as leaving with
     * back, causes no refetch.
     */
    private val addLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) fetchAlerts()
    }

    override fun getScreenName() = "alert_overview"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setToolbarTitle(getString(R.string.drawer_2670))
        // The list has no period, so the date filter is hidden.
        binding.panelDateFilter.setVisible(false)
        adapter = AlertOverViewTable(binding.panelTableView.fixTableLayout,
            AddAlertOverViewItem.getTitleItems(requireActivity()), arrayListOf(), getString(R.string.alert_name))
        fetchAlerts()
    }

    private fun fetchAlerts() {
        // Without a network the dialog is shown and nothing loads. showNoInternetDialog returns
        // Unit, so it can serve as the return value here.
        if (!isNetworkAvailable()) return showNoInternetDialog()
        showLoading()
        apiService.getAlertOverview(sessionManager.userId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<AddAlertOverViewItem>>>(requireActivity()) {
                override fun onSuccess(response: ApiResponse<ArrayList<AddAlertOverViewItem>>) {
                    // Null data clears the table instead of keeping the old rows.
                    adapter.setItems(response.data ?: arrayListOf())
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search_and_fliter_and_plus, menu)
        (menu.findItem(R.id.menu_search)?.actionView as? MySearchView)?.setAdapter(adapter)
        menu.findItem(R.id.menu_filter).isVisible = false
        menu.findItem(R.id.menu_add).title = getString(R.string.add_alert)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_add) addLauncher.launch(Intent(requireActivity(), AddAlertActivity::class.java))
        return super.onOptionsItemSelected(item)
    }
}

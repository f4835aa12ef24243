/*
 * Lists reminder summaries in a table and opens ReminderActivity to add or edit one. onViewReady
 * builds the table adapter and the fragment-scoped view model and observes its reminder list. It
 * also loads the user's vehicle filters into the session for the reminder's vehicle choice.
 * onResume shows loading and asks the view model to reload, so the list refreshes every time the
 * screen comes back, including after ReminderActivity closes.
 */
package welratec.trakzee.reports.reminder

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.binding.FragmentMasterReportMainBinding
import app.list.BaseBindingFragment
import app.reminder.ReminderViewModel
import app.util.setVisible
import com.marutigpsindia.marutigpstrack.R
import errors.ErrorHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.Resource
import titles.TitleItem
import ui.adapters.ReminderOverviewAdapter
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.models.FilterItems
import welratec.trakzee.models.ReminderOverviewItem
import welratec.trakzee.models.VehicleData

/**
 * The reminder list (settings screen 3021): a row's reminder type opens the reminder to edit or
 * delete, the add item a new one (ReminderActivity); the list loads again on return.
 */
class ReminderOverviewFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate),
    ReminderOverviewAdapter.ReminderClickListener {

    private lateinit var adapter: ReminderOverviewAdapter
    private lateinit var viewModel: ReminderViewModel

    override fun getScreenName() = "reminder_overview"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setToolbarTitle(getString(R.string.drawer_3021))
        // The date filter panel stays hidden because loadMiniReminder takes no date range.
        binding.panelDateFilter.setVisible(false)
        val titles = arrayListOf(TitleItem("company_name", getString(R.string.company)),
            TitleItem("reminder_type", getString(R.string.reminder_type)), TitleItem("total_vehicle", getString(R.string.vehicle)))
        adapter = ReminderOverviewAdapter(binding.panelTableView.fixTableLayout, titles, getString(R.string.company), this)
        // This view model is scoped to the fragment, not to its activity.
        viewModel = ViewModelProvider(this).get(ReminderViewModel::class.java)
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
        // Loading is hidden before any result is handled, success and failure alike; a result of
        // another kind only hides loading.
        viewModel.miniReminders.observe(viewLifecycleOwner) {
            hideLoading()
            when (it) {
                is Resource.Success -> adapter.setItems(it.data)
                is Resource.Failure -> ErrorHandler.handle(it, requireActivity())
            }
        }
        // The reminder's vehicle choice lists the user's vehicles of its company.
        apiService.getVehicleFilters(sessionManager.userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                VTSApplication.session.filterList = response.data.orEmpty().groupBy { it.companyId }
                    .mapTo(ArrayList()) { (company, list) -> FilterItems(company, list.map { VehicleData(it.id, it.name) }) }
            }, { it.printStackTrace() })
    }

    override fun onResume() {
        super.onResume()
        // Loading shown here is hidden again by the miniReminders observer once loadMiniReminder
        // delivers.
        showLoading()
        viewModel.loadMiniReminder()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The add item carries the id menu_add, which onOptionsItemSelected checks, and always
        // shows in the action bar.
        menu.add(Menu.NONE, R.id.menu_add, Menu.NONE, R.string.add_reminder).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.menu_add) return super.onOptionsItemSelected(item)
        // A blank item with isEditMode false stands for a new reminder.
        open(ReminderOverviewItem(), false)
        return true
    }

    /**
     * The adapter calls this for a row click, and the clicked item opens in edit mode.
     */
    override fun onReminderClick(item: ReminderOverviewItem) = open(item, true)

    private fun open(item: ReminderOverviewItem, isEditMode: Boolean) {
        // The extra keys "reminderData" and "isEditMode" must match what ReminderActivity reads.
        startActivity(Intent(requireActivity(), ReminderActivity::class.java)
            .putExtra("reminderData", item).putExtra("isEditMode", isEditMode))
    }
}

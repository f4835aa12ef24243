/*
 * Shows a card for each dashboard widget the user checked and may see, ordered by its index. The
 * activity-scoped view model's widget list decides which cards exist, and each update sends one
 * data request for those widgets. The fragment registers itself with the application so that a
 * project change can reload the list. It unregisters on destroy. Returning from the widget editor
 * with isReloadWidget reloads the list.
 */
package dashboard

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import app.binding.FragmentDashboardBinding
import app.list.BaseBindingFragment
import app.reminder.DashboardWidgetEditViewModel
import com.marutigpsindia.marutigpstrack.R
import dashboard.widget.DashboardWidgetActivity
import network.Resource
import ui.adapters.DashboardWidgetCardAdapter
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.models.DashboardSubWidgetStatus

/**
 * The dashboard: a card for each widget the user chose, in the user's order. Its menu opens the
 * widget choice and arrangement; the cards load again after a save or a change of project.
 */
class DashboardFragment : BaseBindingFragment<FragmentDashboardBinding>(FragmentDashboardBinding::inflate),
    VTSApplication.ListRefreshable {

    /**
     * Scoped to the activity, so it is shared with the activity's other fragments and outlives the
     * view.
     */
    private val viewModel: DashboardWidgetEditViewModel by activityViewModels()
    private lateinit var adapter: DashboardWidgetCardAdapter
    /**
     * Replaced on each list update; the failure branch changes these same objects, which the
     * adapter holds.
     */
    private var statuses = ArrayList<DashboardSubWidgetStatus>()
    /**
     * Registered as a field initializer because the launcher must exist before the fragment
     * starts. Leaving the editor without the extra reloads nothing.
     */
    private val widgetEditor = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.data?.getBooleanExtra("isReloadWidget", false) == true) refreshList()
    }

    override fun getScreenName() = "dashboard"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        adapter = DashboardWidgetCardAdapter(requireContext())
        // A tap on a card reloads only that widget's data.
        adapter.setItemClickListener { widgetId -> viewModel.loadWidgetData(listOf(widgetId)) }
        binding.rvWidgets.adapter = adapter
        VTSApplication.instance.listRefreshable = this
        // With A (index 2, checked), B (index 1, checked) and C (unchecked), the cards are B then
        // A, and one request asks for both.
        viewModel.widgetList.observe(viewLifecycleOwner) { widgets ->
            val shown = widgets.filter { it.isCheck && it.isRights }.sortedBy { it.index }
            statuses = shown.mapTo(ArrayList()) { DashboardSubWidgetStatus(it.widgetId) }
            adapter.setStatusList(statuses)
            // With no widget shown, the cards are cleared and no data request is sent.
            if (shown.isNotEmpty()) viewModel.loadWidgetData(shown.map { it.widgetId })
        }
        // Any result other than Success stops the progress on every card.
        viewModel.widgetData.observe(viewLifecycleOwner) { result ->
            if (result is Resource.Success) {
                adapter.addWidgets(result.data)
            } else {
                statuses.forEach { it.isProgress = false }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Reloads the widget list, which runs the list observer again and then requests the cards'
     * data.
     */
    override fun refreshList() = viewModel.loadWidgets()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) = inflater.inflate(R.menu.menu_dashboard, menu)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the arrange and edit items open the editor; arrange tells it to open the
        // arrangement on top.
        val arrange = item.itemId == R.id.menu_arrange_widget
        if (!arrange && item.itemId != R.id.menu_edit_widget) return super.onOptionsItemSelected(item)
        widgetEditor.launch(Intent(requireContext(), DashboardWidgetActivity::class.java).putExtra("arrange", arrange))
        return true
    }

    override fun onDestroy() {
        // Checks identity so that a newer dashboard that has already registered itself is not
        // cleared.
        if (VTSApplication.instance.listRefreshable === this) VTSApplication.instance.listRefreshable = null
        super.onDestroy()
    }
}

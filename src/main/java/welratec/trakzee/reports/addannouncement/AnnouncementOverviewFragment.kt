/*
 * Announcement list table backed by AnnouncementViewModel's LiveData. onViewReady builds the
 * table, wires the adapter's callbacks and observes the list. onResume shows the loader and asks
 * for a fetch, so the list loads on first show and again each time the user comes back from
 * AddAnnouncementActivity. The view and title callbacks show the message, the edit callback opens
 * the form for that row, and onAnnouncementAction lists the receivers.
 */
package welratec.trakzee.reports.addannouncement

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.binding.FragmentMasterReportMainBinding
import app.list.BaseBindingFragment
import app.reminder.AnnouncementViewModel
import app.util.setVisible
import com.marutigpsindia.marutigpstrack.R
import errors.ErrorHandler
import network.Resource
import titles.TitleItem
import ui.adapters.AnnouncementAdapter2
import welratec.trakzee.models.AnnouncementOverViewItem

/**
 * The announcement list (settings screen 2258): add opens AddAnnouncementActivity, a row's edit
 * opens it for the row's schedule, the view and receiver icons show the message and the receivers;
 * the list loads again on return.
 */
class AnnouncementOverviewFragment :
    BaseBindingFragment<FragmentMasterReportMainBinding>(FragmentMasterReportMainBinding::inflate),
    AnnouncementAdapter2.AnnouncementActionListener {

    private lateinit var adapter: AnnouncementAdapter2
    private lateinit var viewModel: AnnouncementViewModel

    override fun getScreenName() = "announcement_overview"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setToolbarTitle(getString(R.string.drawer_2258))
        binding.panelDateFilter.setVisible(false)
        // Each TitleItem pairs a column key with its label, and the list order is the column
        // order.
        val titles = arrayListOf(TitleItem("subject", getString(R.string.subject)), TitleItem("view", getString(R.string.view)),
            TitleItem("priority", getString(R.string.priority)), TitleItem("schedule_name", getString(R.string.schedule)),
            TitleItem("start_text", getString(R.string.start_date)), TitleItem("end_text", getString(R.string.end_date)),
            TitleItem("receiver", getString(R.string.receivers)), TitleItem("edit", getString(R.string.edit)))
        adapter = AnnouncementAdapter2(binding.panelTableView.fixTableLayout, titles, ArrayList(), getString(R.string.subject), this)
        // The dialog body is the summary, a blank line, then the message.
        adapter.setViewCallback { item ->
            AlertDialog.Builder(requireActivity()).setTitle(item.subject).setMessage(item.summary + "\n\n" + item.message)
                .setPositiveButton(R.string.ok, null).show()
        }
        // This must run after setViewCallback: it copies whatever viewCallback holds at this
        // moment. With that order, tapping a subject does the same as the view icon.
        adapter.setTitleCallback(adapter.viewCallback)
        adapter.setEditCallback { open(item = it) }
        // Scoped to this fragment, so the view model, and the list it holds, stays across
        // configuration changes.
        viewModel = ViewModelProvider(this).get(AnnouncementViewModel::class.java)
        // viewLifecycleOwner removes the observer when the view is destroyed, so results never
        // reach a binding that no longer exists.
        viewModel.announcements.observe(viewLifecycleOwner) {
            // This pairs with the showLoading in onResume and hides the loader for both outcomes.
            hideLoading()
            when (it) {
                is Resource.Success -> adapter.setItems(it.data)
                is Resource.Failure -> ErrorHandler.handle(it, requireActivity())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        showLoading()
        viewModel.fetchAnnouncements()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The add item is created in code rather than inflated from a menu resource, and always
        // shows in the app bar.
        menu.add(Menu.NONE, R.id.menu_add, Menu.NONE, R.string.add_announcement).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Other items go to super. Add is handled here and consumed by returning true.
        if (item.itemId != R.id.menu_add) return super.onOptionsItemSelected(item)
        open(null)
        return true
    }

    /** The receivers of the row. */
    override fun onAnnouncementAction(item: AnnouncementOverViewItem) {
        // The receiver names are listed with a null click listener, so tapping a name runs no
        // action of this class.
        AlertDialog.Builder(requireActivity()).setTitle(R.string.receivers).setItems(item.receivers.toTypedArray(), null)
            .setPositiveButton(R.string.ok, null).show()
    }

    /** A new announcement, or the schedule of [item]. */
    private fun open(item: AnnouncementOverViewItem?) {
        // For a new announcement, "isEditMode" is false and "announcementData" carries no item.
        startActivity(Intent(requireActivity(), AddAnnouncementActivity::class.java)
            .putExtra("isEditMode", item != null).putExtra("announcementData", item))
    }
}

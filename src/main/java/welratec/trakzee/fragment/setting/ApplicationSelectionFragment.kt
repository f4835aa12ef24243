/*
 * Settings screen that lists the user's projects and switches the active one. onViewReady fills
 * the adapter from the project list stored as JSON in the session and subscribes to three results.
 * Picking a different project sends selectApp; when that succeeds, the new id is saved, parking
 * data is reloaded and the screen is refreshed. The parking view model's switch result clears
 * cached geofence and parking rows and rebuilds the shared filters. Its widget result stores the
 * widget rights. The settings result is reset to null after handling so it is not delivered again.
 */
package welratec.trakzee.fragment.setting

import ui.adapters.ProjectAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.api.LoadingIndicator
import app.list.BaseBindingFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.binding.LayAppSelectionBinding
import errors.ErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.Resource
import utils.WidgetRightsManager
import welratec.trakzee.extra.AttachmentHolder
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.models.ProjectsItem
import welratec.trakzee.models.WidgetRightsItem
import app.reminder.FilterViewModel
import viewmodel.ParkingViewModel
import app.reminder.StartUpScreenViewModel

class ApplicationSelectionFragment :BaseBindingFragment<LayAppSelectionBinding>(LayAppSelectionBinding::inflate),
    ProjectAdapter.ProjectSelectionListener {

    private lateinit var projectSelectionAdapter : ProjectAdapter
    private val appViewModel : FilterViewModel by activityViewModels()
    private val parkingViewModel : ParkingViewModel by viewModels()
    private val settingsViewModel : StartUpScreenViewModel by activityViewModels()
    private var projects : ArrayList<ProjectsItem> = arrayListOf()
    /**
     * Holds the id being switched to; it is set before the request and written to the session only
     * once the request succeeds.
     */
    private var selectedAppId = AttachmentHolder.currentAppId()


    override fun onViewReady(
        rootView: View,
        savedInstanceState: Bundle?
    ) {
        projectSelectionAdapter = ProjectAdapter(requireContext(), this)
        binding.rvProjects.setAdapter(projectSelectionAdapter)
        // the stored project list is not read in the "vor" build
        if ("trakzee" != "vor"){
            try {
                // An empty stored string, or JSON that fails to parse, leaves projects as the
                // initial empty list, so the adapter gets an empty list.
                if (sessionManager.projects.isNotEmpty()){
                    val listType = object : TypeToken<ArrayList<ProjectsItem>>() {}.type
                    projects = Gson().fromJson(sessionManager.projects, listType)
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        projectSelectionAdapter.setProjects(projects)
        projectSelectionAdapter.refreshSelection()
        // The view model is activity-scoped, so a result left over from earlier may be delivered
        // on observing; handleSettingsResult clears it after use.
        settingsViewModel.result.observe(viewLifecycleOwner) { handleSettingsResult(it) }

        observeViewModels()
    }

    private fun observeViewModels() {

        parkingViewModel.switchResult.observe(viewLifecycleOwner) {
            handleSwitchResult(it)
        }

        parkingViewModel.widgetResult.observe(viewLifecycleOwner) {
            handleWidgetResult(it)
        }
    }

    private fun handleSwitchResult(result: Resource<Pair<*, String>>) {
        hideLoading()
        when (result) {
            is Resource.Success -> {
                // Only the literal "SUCCESS" in the pair's second value triggers the cleanup; any
                // other status skips it but still reaches the selection refresh below.
                if (result.data.second == "SUCCESS") {

                    VTSApplication.instance.listRefreshable?.refreshList()

                    CoroutineScope(Dispatchers.IO).launch {
                        // Cached geofence and parking rows are dropped in the background so they
                        // are not reused after the switch.
                        appDatabase.geoFenceDao().deleteAll()
                        appDatabase.parkingDao().deleteAll()
                    }

                    // These calls go to the activity-scoped view model, so the reset and reloaded
                    // filters are shared with the activity rather than kept in this fragment.
                    appViewModel.resetFilters()
                    appViewModel.loadFilters()
                    appViewModel.loadCategories()
                    appViewModel.refreshFilters()
                }
            }

            is Resource.Failure -> {
                ErrorHandler.handle(result, requireActivity())
            }
        }
        // Runs after every outcome, including failures, so the adapter's selection is always
        // refreshed.
        projectSelectionAdapter.refreshSelection()
    }

    private fun handleWidgetResult(result: Resource<WidgetRightsItem>) {
        hideLoading()
        // Failures are ignored here; only a successful result is saved.
        when (result) {
            is Resource.Success -> {

                WidgetRightsManager.save(
                    requireContext(),
                    result.data
                )
            }

            is Resource.Failure -> {
            }
        }
    }


    /** handle update result */
    private fun handleSettingsResult(result : Resource<Boolean>?) = result?.let {
        // Reached only for a non-null result; the null written back below marks a result as
        // handled, so re-observing does nothing.
        when (it) {
            is Resource.Success -> {
                hideLoading()
                LoadingIndicator.hide()
                // The session's project id changes only here, so onProjectSelected keeps comparing
                // against the old id until the server accepts the switch.
                sessionManager.projectId = selectedAppId.toString()
                parkingViewModel.loadData(
                    sessionManager.accountId,
                    sessionManager.groupId,
                    false, sessionManager.userRole
                )
                refreshAll()
                // Clearing the shared LiveData stops it from replaying this success when the view
                // is recreated.
                settingsViewModel.result.value = null
            }

            is Resource.Failure -> {
                hideLoading()
                ErrorHandler.handle(it, requireActivity())
                settingsViewModel.result.value = null
            }
        }
    }
    override fun getScreenName(): String = ApplicationSelectionFragment::class.java.name

    /**
     * Selecting the project already stored in the session does nothing and returns Unit.
     */
    override fun onProjectSelected(projectId: Int, appName: String) = if (sessionManager.projectId != projectId.toString()) {
        if (isNetworkAvailable()) {
            showLoading()
            // Kept so handleSettingsResult can store it when the server answers.
            selectedAppId = projectId
            settingsViewModel.selectApp(sessionManager.userId.toInt(), selectedAppId)

            refreshAll()


            // The event label depends on the chosen id: 48 logs "settings_trakzee_lite", 49 logs
            // "settings_trakzee_standard", and any other id, for example 50, logs
            // "settings_trakzee_premium".
            logEvent(
                "settings_select_app",
                when (selectedAppId) {
                    48 -> "settings_trakzee_lite"
                    49 -> "settings_trakzee_standard"
                    else -> "settings_trakzee_premium"
                }
            )

        }else {
            // Without a network no request is sent; the adapter selection is refreshed and the
            // no-internet dialog is shown instead.
            projectSelectionAdapter.refreshSelection()
            showNoInternetDialog()
        }

    } else
        Unit


}

package welratec.trakzee.fragment.setting

import ui.adapters.ProjectAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import api.MyRetrofit
import app.list.BaseBindingFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import databinding.LayAppSelectionBinding
import errors.ErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import resource.Resource
import session.WidgetRightsManager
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
    private var selectedAppId = AttachmentHolder.currentAppId()


    override fun setupView(
        rootView: View,
        savedInstanceState: Bundle?
    ) {
        projectSelectionAdapter = ProjectAdapter(requireContext(), this)
        binding.rvProjects.setAdapter(projectSelectionAdapter)
        // the stored project list is not read in the "vor" build
        if ("trakzee" != "vor"){
            try {
                if (helper.projects.isNotEmpty()){
                    val listType = object : TypeToken<ArrayList<ProjectsItem>>() {}.type
                    projects = Gson().fromJson(helper.projects, listType)
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        projectSelectionAdapter.setProjects(projects)
        projectSelectionAdapter.refreshSelection()
        settingsViewModel.result.observe(this) { handleSettingsResult(it) }

        observeViewModels()
    }

    private fun observeViewModels() {

        parkingViewModel.switchResult.observe(this) {
            handleSwitchResult(it)
        }

        parkingViewModel.widgetResult.observe(this) {
            handleWidgetResult(it)
        }
    }

    private fun handleSwitchResult(result: Resource<Pair<*, String>>) {
        hideProgress()
        when (result) {
            is Resource.Success -> {
                if (result.data.second == "SUCCESS") {

                    VTSApplication.getInstance().listRefreshable?.refreshList()

                    CoroutineScope(Dispatchers.IO).launch {
                        database.geofenceDao().clear()
                        database.parkingDao().clear()
                    }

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
        projectSelectionAdapter.refreshSelection()
    }

    private fun handleWidgetResult(result: Resource<WidgetRightsItem>) {
        hideProgress()
        when (result) {
            is Resource.Success -> {

                WidgetRightsManager.applyRights(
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
        when (it) {
            is Resource.Success -> {
                hideProgress()
                MyRetrofit.hide()
                helper.saveAppId(selectedAppId)
                parkingViewModel.loadData(
                    helper.accountId(),
                    helper.groupId(),
                    false, userType()
                )
                refreshAll()
                settingsViewModel.result.value = null
            }

            is Resource.Failure -> {
                hideProgress()
                ErrorHandler.handle(it, requireActivity())
            }
        }
    }
    override fun getTagName(): String = ApplicationSelectionFragment::class.java.name

    override fun onProjectSelected(projectId: Int, appName: String) = if (helper.currentAppId() != projectId) {
        if (isNetworkAvailable()) {
            showProgress(true)
            selectedAppId = projectId
            settingsViewModel.selectApp(helper.userId().toInt(), selectedAppId)

            refreshAll()


            logEvent(
                "settings_select_app",
                when (selectedAppId) {
                    48 -> "settings_trakzee_lite"
                    49 -> "settings_trakzee_standard"
                    else -> "settings_trakzee_premium"
                }
            )

        }else {
            projectSelectionAdapter.refreshSelection()
            showNoNetworkMessage()
        }

    } else
        Unit


}

package welratec.trakzee.fragment.setting

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.marutigpsindia.marutigpstrack.R
import app.list.BaseBindingFragment
import app.list.SingleChoiceDialog
import data.Resource
import dialog.ConfirmDialog
import errorhandling.ErrorHandler
import gb.i_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.SingleChoiceListener
import app.api.ConnectStatusResponse
import app.api.LoadingIndicator
import server.ServerPreferences
import storage.LocalStorage
import welratec.trakzee.databinding.FragmentProfileBinding
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.main.LoginActivity
import welratec.trakzee.main.ServerConnectActivity
import welratec.trakzee.models.ProjectsItem
import welratec.trakzee.models.SpinnerItem
import welratec.trakzee.roomdatabase.language.LanguageItem
import viewmodel.ProfileViewModel
import app.reminder.StartUpScreenViewModel

class ProfileFragment : BaseBindingFragment<FragmentProfileBinding>(FragmentProfileBinding::inflate) {
    private val viewModel : StartUpScreenViewModel by activityViewModels<StartUpScreenViewModel>()
    private val profileViewModel : ProfileViewModel by activityViewModels<ProfileViewModel>()
    private lateinit var changeLanguageDialog: SingleChoiceDialog
    private var projects = ArrayList<ProjectsItem>()
    private var languages = ArrayList<LanguageItem>()
    /**
     * Replaced by the stored code in initView before any use.
     */
    private var languageCode = "en"

    override fun getScreenName(): String = "Profile"

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setToolbarTitle(getString(R.string.profile))
        changeLanguageDialog = SingleChoiceDialog(requireActivity(), R.style.FullScreenDialogFilter)
        changeLanguageDialog.setDialogTitle(getString(R.string.change_language))
        languageCode = helper.languageCode


        if("mainflavor" != "otherflavor") {
            try {
                // An empty string skips parsing. A parse failure leaves projects empty, which
                // hides the project section below.
                if (helper.projects.isNotEmpty()) {
                    val type = object : TypeToken<java.util.ArrayList<ProjectsItem>>() {}.type
                    projects = Gson().fromJson(helper.projects, type)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The project section is shown only for two or more projects. Zero or one project hides
        // it.
        if(projects.size <= 1){
            binding.projectSection.visibility = View.GONE
            binding.projectSeparator.visibility = View.GONE
        } else{
            binding.projectSection.visibility = View.VISIBLE
            binding.projectSeparator.visibility = View.VISIBLE
        }

        binding.tvUserName.text = helper.userName

        if(helper.isGuestUser){
            binding.accountSection.visibility = View.GONE
        }

        binding.tvSelectedProject.text = getSelectedProjectName()

        // The project row only responds to clicks when there is a choice to make, using the same
        // more-than-one rule as above.
        if(projects.size > 1) {
            binding.viewAppSelection.setOnClickListener(::handleMenuClick)
        }
        if(appConfig.isSwitchApp(requireContext())){
            binding.disconnectGroup.visibility = View.VISIBLE
            binding.viewDisconnect.setOnClickListener(::handleMenuClick)
        }

        observeViewModels()

        changeLanguageDialog.setListener(object : SingleChoiceListener {
            override fun onItemChecked(checkId: String, checkName: String) {
                languages.firstOrNull{ it.code == checkId }?.let {
                    // Picking the current language or picking while offline only closes the dialog
                    // and sends no request.
                    if (languageCode == it.code || !isInternetAvailable()) {
                        changeLanguageDialog.dismiss()
                    } else {
                        // Stored before the request so handleLanguageChangeResult can persist this
                        // code once the server accepts it.
                        languageCode = it.code
                        viewModel.changeLanguage(it.languageId, it.languageKey)
                        showLoading()
                    }
                }
            }
        })

        binding.viewLogout.setOnClickListener(::handleMenuClick)
        binding.viewNotification.setOnClickListener(::handleMenuClick)
        binding.viewMap.setOnClickListener(::handleMenuClick)
        binding.viewStartup.setOnClickListener(::handleMenuClick)
        binding.viewAboutUs.setOnClickListener(::handleMenuClick)
        binding.viewShareApp.setOnClickListener(::handleMenuClick)
        binding.viewChangePassword.setOnClickListener(::handleMenuClick)
        binding.viewSupport.setOnClickListener(::handleMenuClick)

        updateGroupVisibility()
        binding.viewChangeLanguage.setOnClickListener(::handleMenuClick)

        // The saved state is set before the listener is attached, so this initial assignment
        // neither saves the mode nor recreates the activity.
        binding.themeSwitch.isChecked = helper.isDarkMode
        binding.themeSwitch.setOnCheckedChangeListener { _, b ->
            helper.saveDarkMode(b);
            VTSApplication.instance.applyTheme();
            // Recreating the activity makes the newly applied theme take effect on the screens
            // already shown.
            requireActivity().recreate()
        }
    }

    private fun updateGroupVisibility() {
        // Role 2 always shows the support group. Other roles of 2 or lower hide it, and roles
        // above 2 depend on the rights checks.
        val isFreeRole = helper.userRole == 2
        if (!isFreeRole) {
            if (helper.userRole <= 2) {
                binding.supportGroup.visibility = View.GONE
            } else {
                // A rights string counts as access only when it is longer than one character. For
                // example, "1" grants nothing and "11" grants access.
                val hasPanicAccess = helper.panicRights.length > 1
                val hasSosHistoryAccess = helper.sosHistoryRights.length > 1
                val hasImmobilizerAccess = helper.immobilizerRights.length > 1
                if ("com.example.fleetapp" == "com.example.otherapp") {
                    binding.supportGroup.visibility = View.VISIBLE
                } else {
                    binding.supportGroup.visibility =
                        if (hasPanicAccess || hasSosHistoryAccess || hasImmobilizerAccess) View.VISIBLE else View.GONE
                }
            }
        } else {
            binding.supportGroup.visibility = View.VISIBLE
        }
    }

    private fun handleMenuClick(view: View) {
        when (view.id) {
            R.id.viewShareApp -> {
                shareApp()
                logAnalyticsEvent("settings_profile", "settings_share_app")
            }
            R.id.view_about_us -> {
                findNavController().navigate(R.id.action_profileFragment_to_aboutUsBottomSheetDialog)
            }
            R.id.view_support -> {
                // Role 2 opens support tickets and roles above 2 open the support screen. Any
                // other role does nothing on click.
                if (helper.userRole == 2) {
                    findNavController().navigate(R.id.action_profileFragment_to_supportTicketFragment)
                } else if (helper.userRole > 2) {
                    findNavController().navigate(R.id.action_profileFragment_to_supportFragment)
                }
            }
            R.id.view_logout -> {
                showConfirmDialog(getString(R.string.log_out), getString(R.string.are_you_sure_want_to_log_out), true)
            }
            R.id.viewMap -> {
                findNavController().navigate(R.id.action_profileFragment_to_mapSettingFragment)
            }
            R.id.view_change_password -> {
                findNavController().navigate(R.id.action_profileFragment_to_changePasswordFragment)
            }
            R.id.viewChangeLanguage -> {
                // A cached list opens the dialog directly. An empty list triggers a fetch, and
                // handleLanguagesResult opens the dialog when it succeeds.
                if (languages.size > 0) {
                    showLanguageDialog()
                } else {
                    viewModel.fetchLanguages()
                    showLoading()
                }
            }
            R.id.viewDisconnect -> {
                showConfirmDialog(getString(R.string.disconnect), getString(R.string.are_you_want_to_dicconnect), false)
            }
            R.id.viewNotification -> {
                findNavController().navigate(R.id.action_profileFragment_to_notificationSettingFragment)
            }
            R.id.viewAppSelection -> {
                findNavController().navigate(R.id.action_profileFragment_to_applicationSelectionFragment)
            }
            R.id.viewStartup -> {
                findNavController().navigate(R.id.action_profileFragment_to_startUpScreenSelectionFragment)
            }
        }
    }

    private fun observeViewModels() {
        appDatabase.languageDao().getAllLanguages().observe(viewLifecycleOwner) {
            // The database observer and a successful fetch both replace this list, so whichever
            // arrives last is used.
            languages = it as ArrayList<LanguageItem>
        }

        viewModel.languagesResult.observe(viewLifecycleOwner) {
           handleLanguagesResult(it)
        }

        viewModel.changeLanguageResult.observe(viewLifecycleOwner) {
            handleLanguageChangeResult(it)
        }
    }

    private fun handleLanguagesResult(result: Resource<Any>?) {
        result?.let {
            // Loading is hidden for any non-null result before branching. Null results are
            // ignored.
            hideLoading()
            when (result) {
                is Resource.Success -> {
                    languages = result.data as ArrayList<LanguageItem>
                    showLanguageDialog()
                }
                is Resource.Failure -> {
                    ErrorHandler.handleApiError(result, requireActivity())
                }
            }
        }
    }

    private fun handleLanguageChangeResult(result: Resource<Any>?) {
        result?.let {
            hideLoading()
            // The dialog closes on both success and failure.
            changeLanguageDialog.dismiss()
            when (result) {
                is Resource.Success -> {
                    helper.saveLanguageCode(languageCode)
                    profileViewModel.onLanguageChanged()
                    // The loading indicator is shown again here and is not hidden by this
                    // fragment.
                    showLoading()
                }
                is Resource.Failure -> {
                    ErrorHandler.handleApiError(result, requireActivity())
                }
            }
        }
    }

    private fun getSelectedProjectName(): String{
        // This also sets the arrow visibility as a side effect, using the same more-than-one rule.
        binding.projectSelectionArrow.visibility = if(projects.size > 1) View.VISIBLE else View.GONE
        var name = ""

        // If several projects share the id, the last one wins. If none match, the name is empty.
        projects.forEach { projectsItem ->
            if(projectsItem.projectId == helper.projectId){
                name = projectsItem.name
            }
        }
        return name
    }
    private fun showLanguageDialog() {
        val arrayList = ArrayList<SpinnerItem>()
        languages.forEach {
            arrayList.add(SpinnerItem(it.code, it.name))
        }
        // languageCode marks the current language as checked in the dialog.
        changeLanguageDialog.setItems(arrayList, languageCode)
        changeLanguageDialog.show()
    }

    private fun shareApp() {
        try {
            var shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=com.example.fleetapp")
            startActivity(Intent.createChooser(shareIntent, "choose one"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showConfirmDialog(title: String, message: String, isLogout: Boolean) {
        try {
            ConfirmDialog.show(
                requireContext(),
                title,
                message,
                getString(R.string.yes),
                getString(R.string.no),
                object : ConfirmDialog.ConfirmDialogListener {
                    override fun onNegativeClick() {
                    }

                    override fun onPositiveClick() {
                        // isLogout selects the logout path when true and the disconnect path when
                        // false.
                        callLogout(isLogout)
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callLogout(toLogin: Boolean) {
        // When offline only the no-internet dialog appears, and nothing is cleared.
        if (isInternetAvailable()) {
            showProgressDialog(true)
            apiService
                .updateConnectStatus(
                    helper.userId,
                    helper.companyId,
                    "VTS",
                    "Logout",
                    "0",
                    "Overview",
                    helper.sessionId,
                    0
                )
                .P(object : hf.d_2<ConnectStatusResponse?> {
                    override fun a(
                        call: hf.b_2<ConnectStatusResponse?>,
                        response: hf.t_2<ConnectStatusResponse?>
                    ) {
                        showProgressDialog(false)
                        Log.e("Logout", response.a().toString() + "")
                        try {
                            response.a().let {
                                if(it != null){
                                    // Local data is cleared only after the server reports success.
                                    // A failed or empty response leaves the session and stored
                                    // data in place.
                                    if(it.isSuccess){
                                        VTSApplication.instance.dataCache.clear()
                                        
                                        scheduleFirebaseReset()
                                        LocalStorage(requireContext()).clear()
                                        clearParkingAndGeoFenceData()
                                        LoadingIndicator.reset()
                                        LoadingIndicator.clear()

                                        // Logout keeps the server settings and returns to login.
                                        // Disconnect also clears the server preferences and all
                                        // helper data, then opens the server connect screen.
                                        if (toLogin) {
                                            helper.clearLoginData()
                                            openActivity(LoginActivity::class.java)
                                        } else {
                                            ServerPreferences(requireContext()).clear()
                                            helper.clearAllData()
                                            openActivity(ServerConnectActivity::class.java)
                                        }

                                        // The clear runs on the IO dispatcher because Room rejects
                                        // clearAllTables on the main thread. Nothing waits for it
                                        // before the activity finishes.
                                        CoroutineScope(Dispatchers.IO).launch {
                                            appDatabase.clearAllTables()
                                        }
                                        requireActivity().finish()
                                    }else{
                                        showMessage(getString(R.string.try_again))
                                    }
                                }else{
                                    showErrorMessage()
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                        // Logged after every response, whether or not the logout succeeded.
                        logAnalyticsEvent("settings_profile", "settings_logout")
                    }

                    override fun b(call: hf.b_2<ConnectStatusResponse?>, t: Throwable) {
                        showProgressDialog(false)
                        showErrorMessage()
                    }
                })
        } else showNoInternetDialog()
    }
    private fun clearParkingAndGeoFenceData() {
        // Both deletes run in the background and nothing waits for them to complete.
        CoroutineScope(Dispatchers.IO).launch {
            appDatabase.parkingDao().deleteAll()
            appDatabase.geoFenceDao().deleteAll()
        }
    }

    private fun scheduleFirebaseReset() {
        i_2
            .c {
                resetFirebaseInstallation();
            }
            .h(yb.a_2.b())
            .d(ib.a_2.a())
            .e()
    }


    private fun resetFirebaseInstallation(): Boolean {
        try {
            com.google.firebase.installations.FirebaseInstallations.getInstance().j()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            Log.e("e", "e", ignored)
        }
        // Always returns true. Any exception from the reset is logged and swallowed.
        return true
    }

}

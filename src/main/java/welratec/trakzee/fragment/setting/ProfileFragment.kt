/*
 * The profile settings screen reads the stored session to decide which menu rows appear, sends
 * every row tap through one click dispatcher, and runs language change, theme switching and logout
 * or disconnect. The header is filled from session values and from a project list stored as JSON
 * in the session. The language list comes either from a Room table observer or from a fetch
 * through StartUpScreenViewModel, and the chosen language is sent back through that view model,
 * whose result LiveData closes the flow. The languageCode field holds the pending choice until
 * success writes it to the session, or failure restores it. Logout and disconnect share one
 * confirm dialog and one server call, differing only in what is cleared and which activity opens
 * afterwards.
 */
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
import network.Resource
import dialog.ConfirmDialog
import errors.ErrorHandler
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.SingleChoiceListener
import app.api.ConnectStatusResponse
import app.api.LoadingIndicator
import app.binding.FragmentProfileBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.main.LoginActivity
import welratec.trakzee.main.ServerConnectActivity
import welratec.trakzee.models.ProjectsItem
import welratec.trakzee.models.SpinnerItem
import welratec.trakzee.roomdatabase.language.LanguageItem
import viewmodel.ProfileViewModel
import app.reminder.StartUpScreenViewModel

class ProfileFragment : BaseBindingFragment<FragmentProfileBinding>(FragmentProfileBinding::inflate) {
    /**
     * Scoped to the hosting activity, so this view model and its results outlive this fragment's
     * view.
     */
    private val viewModel : StartUpScreenViewModel by activityViewModels<StartUpScreenViewModel>()
    private val profileViewModel : ProfileViewModel by activityViewModels<ProfileViewModel>()
    /**
     * Created in onViewReady; every listener and result handler that touches it depends on
     * onViewReady having run first.
     */
    private lateinit var changeLanguageDialog: SingleChoiceDialog
    /**
     * Stays empty when the session string is empty or fails to parse, and that hides the project
     * rows.
     */
    private var projects = ArrayList<ProjectsItem>()
    /**
     * Replaced both by the Room observer and by a successful fetch, whichever arrives last. While
     * it is empty, tapping change-language starts a fetch instead of opening the dialog.
     */
    private var languages = ArrayList<LanguageItem>()
    /**
     * Holds the code marked as selected. It is set to the picked code before the server confirms,
     * then reset from the session if the change fails. The default is overwritten in onViewReady.
     */
    private var languageCode = "en"

    override fun getScreenName(): String = "Profile"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        setToolbarTitle(getString(R.string.profile))
        changeLanguageDialog = SingleChoiceDialog(requireActivity(), R.style.FullScreenDialogFilter)
        changeLanguageDialog.setDialogTitle(getString(R.string.change_language))
        languageCode = sessionManager.languageCode


        if("mainflavor" != "otherflavor") {
            try {
                if (sessionManager.projects.isNotEmpty()) {
                    // A TypeToken keeps the generic element type, which a raw class literal would
                    // lose. Without it, Gson would not build ProjectsItem elements.
                    val type = object : TypeToken<java.util.ArrayList<ProjectsItem>>() {}.type
                    projects = Gson().fromJson(sessionManager.projects, type)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // With zero or one project there is nothing to switch. For example, one project hides the
        // section, while two show it and also enable the tap handler attached below.
        if(projects.size <= 1){
            binding.projectSection.visibility = View.GONE
            binding.projectSeparator.visibility = View.GONE
        } else{
            binding.projectSection.visibility = View.VISIBLE
            binding.projectSeparator.visibility = View.VISIBLE
        }

        binding.tvUserName.text = sessionManager.userName

        if(sessionManager.isGuestUser){
            binding.accountSection.visibility = View.GONE
        }

        binding.tvSelectedProject.text = getSelectedProjectName()

        if(projects.size > 1) {
            binding.viewAppSelection.setOnClickListener(::handleMenuClick)
        }
        // Disconnect is offered only while appConfig reports a connection. Otherwise no listener
        // is attached and the group keeps its layout visibility.
        if(appConfig.isConnected(requireContext())){
            binding.disconnectGroup.visibility = View.VISIBLE
            binding.viewDisconnect.setOnClickListener(::handleMenuClick)
        }

        observeViewModels()

        // Picking the current code, or picking while offline, just closes the dialog. Otherwise
        // the dialog stays open with loading shown until handleLanguageChangeResult dismisses it.
        changeLanguageDialog.setOnItemSelectedListener(object : SingleChoiceListener {
            override fun onItemSelected(checkId: String, checkName: String) {
                // An id with no matching language is ignored and the dialog stays open.
                languages.firstOrNull{ it.code == checkId }?.let {
                    if (languageCode == it.code || !isNetworkAvailable()) {
                        changeLanguageDialog.dismiss()
                    } else {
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

        // The checked state is set before the listener is attached, so this initial assignment
        // cannot trigger a theme change and activity recreate.
        binding.themeSwitch.isChecked = sessionManager.isDarkMode
        // Saves the choice before recreating the activity, so the rebuilt fragment reads the new
        // value back into the switch.
        binding.themeSwitch.setOnCheckedChangeListener { _, b ->
            sessionManager.isDarkMode = b;
            VTSApplication.instance.applyTheme();
            requireActivity().recreate()
        }
    }

    /**
     * Role 2 shows support, any role below 2 hides it, and roles above 2 show it only if some
     * rights string is longer than one character. For example, role 3 with panicRights "1" and the
     * other two empty gives lengths 1, 0, 0, so the group is hidden.
     */
    private fun updateGroupVisibility() {
        val isFreeRole = sessionManager.userRole == 2
        if (!isFreeRole) {
            if (sessionManager.userRole <= 2) {
                binding.supportGroup.visibility = View.GONE
            } else {
                val hasPanicAccess = sessionManager.panicRights.length > 1
                val hasSosHistoryAccess = sessionManager.sosHistoryRights.length > 1
                val hasImmobilizerAccess = sessionManager.immobilizerRights.length > 1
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

    /**
     * Every row listener points here, and the action is chosen by the view id. Ids not listed do
     * nothing.
     */
    private fun handleMenuClick(view: View) {
        when (view.id) {
            R.id.viewShareApp -> {
                shareApp()
                logEvent("settings_profile", "settings_share_app")
            }
            R.id.view_about_us -> {
                findNavController().navigate(R.id.action_profileFragment_to_aboutUsBottomSheetDialog)
            }
            R.id.view_support -> {
                // Role 2 goes to the ticket screen and roles above 2 go to the support screen.
                // Lower roles do nothing, matching updateGroupVisibility hiding the row for them.
                if (sessionManager.userRole == 2) {
                    findNavController().navigate(R.id.action_profileFragment_to_supportTicketFragment)
                } else if (sessionManager.userRole > 2) {
                    findNavController().navigate(R.id.action_profileFragment_to_supportFragment)
                }
            }
            R.id.view_logout -> {
                // The last argument makes callLogout open the login screen (true) instead of the
                // server connect screen (false).
                showConfirmDialog(getString(R.string.log_out), getString(R.string.are_you_sure_want_to_log_out), true)
            }
            R.id.viewMap -> {
                findNavController().navigate(R.id.action_profileFragment_to_mapSettingFragment)
            }
            R.id.view_change_password -> {
                findNavController().navigate(R.id.action_profileFragment_to_changePasswordFragment)
            }
            R.id.viewChangeLanguage -> {
                // A cached list opens the dialog at once. Otherwise the fetch result reaches
                // handleLanguagesResult through the observer, which then opens the dialog.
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
        // The Room LiveData emits again whenever the language table changes, replacing the list
        // held here.
        appDatabase.languageDao().getAllLanguages().observe(viewLifecycleOwner) {
            languages = it as ArrayList<LanguageItem>
        }

        viewModel.languagesResult.observe(viewLifecycleOwner) {
           handleLanguagesResult(it)
        }

        viewModel.changeLanguageResult.observe(viewLifecycleOwner) {
            handleLanguageChangeResult(it)
        }
    }

    /**
     * A null result is ignored and leaves loading visible. Any other result hides loading. Success
     * replaces the list and opens the dialog, and failure goes to ErrorHandler.
     */
    private fun handleLanguagesResult(result: Resource<Any>?) {
        result?.let {
            hideLoading()
            when (result) {
                is Resource.Success -> {
                    languages = result.data as ArrayList<LanguageItem>
                    showLanguageDialog()
                }
                is Resource.Failure -> {
                    ErrorHandler.handle(result, requireActivity())
                }
            }
        }
    }

    /**
     * Success commits the pending code to the session, notifies ProfileViewModel and shows loading
     * again. Failure rolls languageCode back to the stored value, so the dialog preselects the old
     * language next time.
     */
    private fun handleLanguageChangeResult(result: Resource<Any>?) {
        result?.let {
            hideLoading()
            changeLanguageDialog.dismiss()
            when (result) {
                is Resource.Success -> {
                    sessionManager.languageCode = languageCode
                    profileViewModel.onLanguageChanged()
                    showLoading()
                }
                is Resource.Failure -> {
                    languageCode = sessionManager.languageCode
                    ErrorHandler.handle(result, requireActivity())
                }
            }
        }
    }

    /**
     * Also sets the arrow visibility as a side effect. The project id is compared as a string with
     * the session value, and the last match wins. Returns an empty string when the list is empty
     * or nothing matches.
     */
    private fun getSelectedProjectName(): String{
        binding.projectSelectionArrow.visibility = if(projects.size > 1) View.VISIBLE else View.GONE
        var name = ""

        projects.forEach { projectsItem ->
            if(projectsItem.projectId.toString() == sessionManager.projectId){
                name = projectsItem.name
            }
        }
        return name
    }
    /**
     * Items are keyed by language code so the checkId passed to onItemSelected can be matched
     * against LanguageItem.code. languageCode is passed to preselect the current entry.
     */
    private fun showLanguageDialog() {
        val arrayList = ArrayList<SpinnerItem>()
        languages.forEach {
            arrayList.add(SpinnerItem(it.code, it.name))
        }
        changeLanguageDialog.setItems(arrayList, languageCode)
        changeLanguageDialog.show()
    }

    /**
     * Sends a fixed app-store link as plain text through a chooser. Any exception from starting
     * the activity is only printed.
     */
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

    /**
     * The negative button does nothing. The positive button passes isLogout on to callLogout.
     */
    private fun showConfirmDialog(title: String, message: String, isLogout: Boolean) {
        try {
            ConfirmDialog.show(
                requireContext(),
                title,
                message,
                getString(R.string.yes),
                getString(R.string.no),
                true,
                object : ConfirmDialog.ConfirmDialogListener {
                    override fun onNegativeClick() {
                    }

                    override fun onPositiveClick() {
                        callLogout(isLogout)
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When offline, only the no-internet dialog is shown and nothing is cleared. When online,
     * local data is cleared only after the server reports success for the logout status update.
     */
    private fun callLogout(toLogin: Boolean) {
        if (isNetworkAvailable()) {
            showLoading()
            apiService
                .updateConnectStatus(
                    sessionManager.userId,
                    sessionManager.companyId,
                    "VTS",
                    "Logout",
                    "0",
                    "Overview",
                    sessionManager.sessionId,
                    0
                )
                .enqueue(object : Callback<ConnectStatusResponse?> {
                    override fun onResponse(
                        call: Call<ConnectStatusResponse?>,
                        response: Response<ConnectStatusResponse?>
                    ) {
                        hideLoading()
                        Log.e("Logout", response.body().toString() + "")
                        try {
                            // A null body shows a generic error and a body that is not a success
                            // asks the user to try again. The session is left untouched in both
                            // cases.
                            response.body().let {
                                if(it != null){
                                    if(it.isSuccess()){
                                        // The in-memory cache, the Firebase installation, user
                                        // data, parking and geofence rows and the loading
                                        // indicator are reset before the session is cleared and
                                        // the next activity starts.
                                        VTSApplication.instance.dataCache.clear()
                                        
                                        scheduleFirebaseReset()
                                        sessionManager.clearUserData()
                                        clearParkingAndGeoFenceData()
                                        LoadingIndicator.reset()
                                        LoadingIndicator.hide()

                                        if (toLogin) {
                                            sessionManager.clearSession()
                                            startActivity(Intent(requireContext(), LoginActivity::class.java))
                                        } else {
                                            // A disconnect also clears the server settings, so
                                            // ServerConnectActivity starts without the previous
                                            // server.
                                            sessionManager.clearServerData()
                                            sessionManager.clearSession()
                                            startActivity(Intent(requireContext(), ServerConnectActivity::class.java))
                                        }

                                        // Room refuses clearAllTables on the main thread, so it
                                        // runs on an IO coroutine. That coroutine is not tied to
                                        // this fragment, so it keeps running after finish().
                                        CoroutineScope(Dispatchers.IO).launch {
                                            appDatabase.clearAllTables()
                                        }
                                        // Finishing the current activity keeps the back button
                                        // from returning to the signed-in screens.
                                        requireActivity().finish()
                                    }else{
                                        showMessage(getString(R.string.try_again))
                                    }
                                }else{
                                    showMessage(getString(R.string.oops_something_wrong))
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                        // Logged for every response, including unsuccessful ones, but not on
                        // network failure.
                        logEvent("settings_profile", "settings_logout")
                    }

                    // No local data is cleared, so the user stays signed in.
                    override fun onFailure(call: Call<ConnectStatusResponse?>, t: Throwable) {
                        hideLoading()
                        showMessage(getString(R.string.oops_something_wrong))
                    }
                })
        } else showNoInternetDialog()
    }
    /**
     * The coroutine is launched and not awaited, so it runs independently of the clearAllTables
     * launch in callLogout.
     */
    private fun clearParkingAndGeoFenceData() {
        CoroutineScope(Dispatchers.IO).launch {
            appDatabase.parkingDao().deleteAll()
            appDatabase.geoFenceDao().deleteAll()
        }
    }

    /**
     * fromCallable runs the reset on an IO thread. subscribe has no handlers and its disposable is
     * dropped, so completion is not observed.
     */
    private fun scheduleFirebaseReset() {
        Observable
            .fromCallable {
                resetFirebaseInstallation();
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }


    private fun resetFirebaseInstallation(): Boolean {
        try {
            // Only exceptions thrown while starting the deletion are caught. The returned Task is
            // not awaited, so a later failure is not seen here.
            com.google.firebase.installations.FirebaseInstallations.getInstance().delete()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            Log.e("e", "e", ignored)
        }
        // Returns a value because RxJava's fromCallable treats a null result as an error.
        return true
    }

}

/*
 * Registers a new tracked object and its user account on the server. onCreate reads the SignUpItem
 * passed in the intent, fills the project radio list from it, and wires the register button.
 * onClick checks the form fields in a fixed order and, only when the network is up, calls
 * doSignUp. doSignUp sends the form on an IO coroutine and passes the response back to
 * handleSignUpResult on the main thread. A success moves on to KYC or login; a failure code from
 * the server is turned into a message.
 */
package welratec.trakzee.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.api.ApiResponse
import app.api.LoadingIndicator
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.binding.ActivityRegistrationBinding
import welratec.trakzee.models.ProjectsItem
import welratec.trakzee.models.RegistrationItem
import welratec.trakzee.models.SignUpItem
import config.AppConfig

class RegistrationActivity :
    BaseActivity<ActivityRegistrationBinding>(ActivityRegistrationBinding::inflate), View.OnClickListener {

    // Lateinit variables
    lateinit var item: SignUpItem

    // Data lists and objects
    var projects: ArrayList<ProjectsItem> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.registration))

        // The intent must carry a SignUpItem under "signUpData". The cast throws if it is missing
        // or of another type. item has to be set here because doSignUp and handleSignUpResult both
        // read it.
        item = intent.getSerializableExtra("signUpData") as SignUpItem
        // A non-empty list in the sign-up data replaces the empty one; a null or empty list falls
        // back to the default project.
        item.projects?.takeIf { it.isNotEmpty() }?.let {
            projects = it
        } ?: run {
            // Default project when the sign-up data carries none
            projects.add(ProjectsItem(37, "Trakzee Premium"))
        }

        // projects is final from here on, so each radio position in the group matches the same
        // index in projects.
        populateProjects()

        binding.btnRegisterUser.setOnClickListener(this)
    }

    private fun populateProjects() {
        // The radio labels are the project names in list order. The first one is checked, so a
        // choice already exists when the user first taps register.
        binding.rdRbProjects.setItems(projects.map { it.name })
        binding.rdRbProjects.setCheckedRadioButton(0)
    }

    private fun doSignUp() {
        showLoading()

        viewModel.selectProject(projects[binding.rdRbProjects.checkedRadioButton.id].projectId)

        LoadingIndicator.hide()
        // A missing "imeiNo" extra gives 0.
        val imeiNo = intent.getLongExtra("imeiNo", 0)

        // The API call runs on the IO dispatcher, off the main thread. The !! reads of the form
        // fields rely on onClick having already rejected empty values.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val request = item
                val response = apiService.addInventoryCompanyObject(
                    userId = request.userId,
                    imeiNo = imeiNo,
                    adminEntityId = request.adminEntityId,
                    resellerEntityId = request.resellerEntityId,
                    vehicleName = binding.objectNameField.valueText!!,
                    name = binding.nameField.valueText!!,
                    email = binding.userNameField.valueText!!,
                    password = binding.passwordField.valueText!!,
                    phone = binding.phoneField.valueText!!,
                    country = request.country,
                    state = request.state,
                    city = request.zoneName,
                    simNo = request.simCard,
                    gpsDeviceModelId = request.gpsDeviceModelId
                )

                // Result handling touches views, so it switches back to the main thread.
                withContext(Dispatchers.Main) {
                    handleSignUpResult(response)
                }
            } catch (e: Exception) {
                // Any exception, whether from the network or from reading a field, ends in the
                // generic server error on the main thread.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    showServerError()
                }
            }
        }
    }

    private fun handleSignUpResult(response: ApiResponse<RegistrationItem>) {
        // On success the screen closes. Then, depending on item.isKycEnable, it either opens KYC
        // verification with the new vehicle and user ids or goes to login.
        hideLoading()
        if (response.isSuccess) {
            showMessage(getString(R.string.registration_success))
            finish()
            if (item.isKycEnable) {
                val intent = Intent(this, KYCVerificationActivity::class.java)
                intent.putExtra("vehicle_id", response.data?.vehicleId)
                intent.putExtra("userId", response.data?.userId)
                intent.putExtra("kycSkip", true)
                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so pressing
                // back from KYC cannot return to this screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            } else {
                launchActivity(LoginActivity::class.java, true)
            }
        } else {
            try {
                // Known codes map to fixed string resources, and code "4" also closes the screen.
                // Any other text in message is shown as it is.
                when (response.message) {
                    "1" -> showServerError()
                    "2" -> showMessage(getString(R.string.add_object_duplicate_imei))
                    "3" -> showMessage(getString(R.string.add_object_duplicate_sim))
                    "4" -> {
                        showMessage(getString(R.string.object_not_found_in_stystem))
                        finish()
                    }

                    "6" -> showMessage(getString(R.string.duplicate_name))
                    "7" -> showMessage(getString(R.string.duplicate_plat_number))
                    else -> showMessage(response.message)
                }
            } catch (e: Exception) {
                showServerError()
            }
        }

        // Switch back to the default project
        viewModel.selectProject(37)

        LoadingIndicator.hide()
    }

    /**
     * Checks stop at the first failure, in this order: object name, name, user name present, user
     * name a valid email, password, retype present, then both passwords equal. Only after all pass
     * is the network checked before signing up.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.btnRegisterUser) {
            if (binding.objectNameField.valueText!!.isEmpty()) {
                showMessage(getString(R.string.object_name_validation_message))
            } else if (binding.nameField.valueText!!.isEmpty()) {
                showMessage(getString(R.string.name_validation_message))
            } else if (binding.userNameField.valueText!!.isEmpty()) {
                showMessage(getString(R.string.user_name_email_validation_message))
            } else if (!AppConfig.isValidEmail(binding.userNameField.valueText!!)) {
                showMessage(getString(R.string.please_enter_valid_user_name_email_validation_message))
            } else if (binding.passwordField.valueText!!.isEmpty()) {
                showMessage(getString(R.string.password_validation_message))
            } else if (binding.retypePasswordField.valueText!!.isEmpty()) {
                showMessage(getString(R.string.retype_password_validation_message))
            } else if (binding.passwordField.valueText.toString() != binding.retypePasswordField.valueText.toString()) {
                showMessage(getString(R.string.password_retype_password_validation_message))
            } else {
                //do Registration
                if (isNetworkAvailable())
                    doSignUp()
                else
                    showNoInternetDialog()
            }
        }
    }

}

/*
 * Runs the login screen: it validates the typed user name and password, asks LoginViewModel to log
 * in, and reacts to the two results the view model publishes. A login result of SUCCESS can store
 * the credentials locally, while UPDATE and BLOCK show a blocking dialog. The widget rights result
 * stores rights on success and always opens BottomNavigationActivity. The login button is disabled
 * while a request is in flight and re-enabled when the login result arrives. The screen also
 * offers saved-user suggestions, a forgot-password dialog, a dialog that copies the unique id, and
 * a link back to server selection.
 */
package welratec.trakzee.main

import ui.adapters.UserCredentials
import ui.adapters.TextSuggestionAdapter
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.api.ApiResponse
import app.api.LoadingIndicator
import app.api.LoginResponse
import app.list.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.marutigpsindia.marutigpstrack.R
import database.UserDB
import app.binding.ActivityLoginBinding
import dialog.ConfirmDialog
import errors.ErrorHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.google.gson.JsonObject
import network.ApiCallback
import network.MapBuilder
import network.Resource
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.models.LoginBean
import welratec.trakzee.models.WidgetRightsItem
import utils.Flags
import utils.WidgetRightsManager
import viewmodel.LoginViewModel
import java.util.Objects

class LoginActivity:
    BaseActivity<ActivityLoginBinding>(ActivityLoginBinding::inflate),
    View.OnClickListener,
    AdapterView.OnItemClickListener {

    /**
     * Scoped to this activity through ViewModelProvider, so its LiveData keeps its values across
     * configuration changes.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Holds the trimmed values read on the last login click, not the live field contents.
     */
    private var userName = ""
    private var password = ""
    private lateinit var userDB: UserDB
    /**
     * Recreated on each call to showForgotPasswordDialog; the Cancel button and a successful
     * submitForgotPassword both dismiss whichever instance was assigned last.
     */
    private lateinit var forgotPasswordDialog: AlertDialog

    fun init() {

        loginViewModel= ViewModelProvider(this)[LoginViewModel::class.java]
        appConfig.setStatusBarColor(this, R.color.colorPrimary)
        // Empties the app-wide data cache each time this screen is set up.
        VTSApplication.instance.dataCache.clear()

        // The title switches to the accent colour only when the package name is exactly this
        // value.
        if (packageName == "com.example.fleetclient"){
            binding.tvTitle.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        }
        binding.btnLoginConnect.setOnClickListener(this)
        binding.tvSignUp.setOnClickListener {
            startActivity(Intent(this, SignUpActivity::class.java))
        }

        if ("baseapp".equals("clientapp", true)){
            binding.tvSignUp.visibility = View.INVISIBLE
        }

        /*
        logic for store previous login user records
         */

        userDB= UserDB(this)
        val adapter = TextSuggestionAdapter(this)
        // Suggestions come from users stored earlier through the remember-me path in the login
        // observer.
        adapter.updateItems(userDB.getSavedUsers())
        binding.etUserName.setAdapter(adapter)
        // Adds a 50-character cap alongside the shared input filter from appConfig.
        binding.etUserName.setFilters(arrayOf(appConfig.inputFilter,
            InputFilter.LengthFilter(50)
        ))
        binding.etUserName.onItemClickListener = this

        /*
        logic for click on done action
         */

        binding.etPassword.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId==EditorInfo.IME_ACTION_DONE){
                // Routes the keyboard Done key through onClick, so the same validation and network
                // checks apply; returning true consumes the action.
                binding.btnLoginConnect.performClick()
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })

        // Each field gets its own watcher instance, and every instance rereads both fields, so
        // typing in either one updates the button.
        binding.etUserName.addTextChangedListener(LoginTextWatcher())
        binding.etPassword.addTextChangedListener(LoginTextWatcher())

        /*
        click on imei for show on dialog
         */

        binding.tvUniqueId.setOnClickListener {showImeiDialog(getString(R.string.unique_id),sessionManager.uniqueId)}

        binding.tvForgotPassword.setOnClickListener {
            showForgotPasswordDialog()
        }

        // When a server is already connected, the screen names it and turns the company label into
        // a bold link for changing it.
        if (appConfig.isConnected(this)){

            binding.tvCompanyName.text = getString(R.string.want_to_change)
            binding.tvPoweredBy.text = "${getString(R.string.connect)} to ${sessionManager.serverName},"
            binding.tvCompanyName.setTypeface(Typeface.DEFAULT_BOLD)
            binding.tvCompanyName.setOnClickListener {
                // Server data is cleared and LoadingIndicator is reset before
                // ServerConnectActivity opens; finish() keeps this screen off the back stack.
                sessionManager.clearServerData()
                LoadingIndicator.reset()
                launchActivity(ServerConnectActivity::class.java)
                finish()
            }

        }else{

            binding.tvPoweredBy.visibility = View.GONE
            binding.tvCompanyName.visibility = View.GONE

            // With a blank company name resource the powered-by text is cleared; otherwise both
            // labels receive text while staying hidden.
            if (getString(R.string.company_name).equals("",true))
                binding.tvPoweredBy.text = ""
            else{
                binding.tvPoweredBy.text = getString(R.string.power_by)
                binding.tvCompanyName.text = getString(R.string.company_name)
            }
        }

        observeViewModel()
    }

    private fun observeViewModel() {

        // Re-enables the button that onClick disabled, whatever the outcome.
        loginViewModel.loginResult.observe(this, {response->
            binding.btnLoginConnect.isEnabled=true
            when(response){

                is Resource.Success->{

                    // The success payload is read as a Pair of the LoginResponse and a status
                    // string, and each status is handled separately.
                    val loginResponse = (response.data as Pair<*, *>).first as LoginResponse
                    when ((response.data as Pair<*, *>).second as String) {

                        "SUCCESS" -> {
                            // On SUCCESS, loading stays visible here and is hidden later by the
                            // widget rights observer.
                            if (binding.cbRememberMe.isChecked) {
                                // Only the first bean's username is saved, paired with the
                                // password as typed in the field.
                                val loginBeans = loginResponse.data as ArrayList<LoginBean>?
                                loginBeans?.let { userDB.saveUser(loginBeans[0].username!!,
                                    binding.etPassword.text.toString()) }
                            }
                        }

                        "UPDATE" -> {
                            hideLoading()
                            // If the title, message or button text is null, the observer returns
                            // without a dialog, leaving loading hidden and the button enabled.
                            val title = loginResponse.title ?: return@observe
                            val message = loginResponse.message ?: return@observe
                            val positiveBtnTxt = loginResponse.updateButtonText ?: return@observe

                            //update dialog
                            ConfirmDialog.show(this,
                                title, message, positiveBtnTxt, false,
                                object : ConfirmDialog.Callback {
                                    override fun onPositiveClick() {
                                        // Tries the store's market URI first and falls back to the
                                        // web page when no app handles that scheme; the activity
                                        // finishes either way.
                                        try {
                                            startActivity(Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=com.example.gpstracker")))
                                        }catch (e: ActivityNotFoundException) {
                                            startActivity(Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.gpstracker")))
                                        }
                                        finish()
                                    }
                                })
                        }

                        "BLOCK" -> {
                            // The BLOCK dialog is not cancelable, so its only exit is the button,
                            // which closes this activity.
                            hideLoading()
                            val title = loginResponse.title ?: return@observe
                            val message = loginResponse.message ?: return@observe
                            val positiveBtnTxt = loginResponse.blockButtonText ?: return@observe

                            //block dialog
                            ConfirmDialog.show(this,
                                title, message, positiveBtnTxt, false,
                                object : ConfirmDialog.Callback {
                                    override fun onPositiveClick() {
                                        finish()
                                    }
                                })
                        }
                    }
                }
                is Resource.Failure->{

                    hideLoading()
                    // Failure display is delegated to ErrorHandler.
                    ErrorHandler.handle(response, this)
                }
            }
        })

        // Navigation happens whether or not the rights request succeeded; rights are saved only on
        // Success.
        loginViewModel.widgetRightsResult.observe(this,{response->

            hideLoading()
            when(response){

                is Resource.Success->{
                    WidgetRightsManager.save(this,response.data as WidgetRightsItem)
                }
            }

            val intent = Intent(this, BottomNavigationActivity::class.java)
            // The warning message and table form data are read from the view model at navigation
            // time and passed on as extras.
            intent.putExtra("warningMessage",loginViewModel.warningMessage)
            intent.putExtra("tableFormData", loginViewModel.tableForm)
            startActivity(intent)
            finish()
        })
    }

    @SuppressLint("CheckResult")
    override fun onClick(view: View) {
        when(view.id){
            R.id.btn_login_connect->{

                // When no server is configured, the click does nothing at all.
                if (sessionManager.isServerConfigured){

                    // Trimming with it <= ' ' strips spaces and control characters, so input that
                    // is only whitespace counts as empty below.
                    userName = Objects.requireNonNull(binding.etUserName.text.toString().trim { it <= ' ' })
                    password = Objects.requireNonNull(binding.etPassword.text).toString().trim { it <= ' ' }

                    // Both fields are checked together first so a single message covers the case
                    // where both are missing; for example, an empty name with a filled password
                    // shows only the user-name message.
                    if (userName == "" && password =="") {
                        showMessage(getString(R.string.enter_user_name_password))
                        return
                    } else if (userName == "") {
                        showMessage(getString(R.string.enter_user_name))
                        return
                    } else if (password == "") {
                        showMessage(getString(R.string.enter_password))
                        return
                    } else {
                        if (isNetworkAvailable()) {
                            // Disabling the button blocks repeat submissions until the loginResult
                            // observer re-enables it.
                            binding.btnLoginConnect.isEnabled=false
                            Flags.hideKeyboard(applicationContext, binding.etUserName) //hide the keyboard
                            loginViewModel.login(
                                userName,
                                password,
                                true,appConfig
                            )
                            showLoading()
                        }else{
                            showNoInternetDialog()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Picking a suggestion fills both fields; each setText fires LoginTextWatcher, so the button
     * ends up enabled.
     */
    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        val selectedName = adapterView.adapter.getItem(position) as UserCredentials
        binding.etPassword.setText(selectedName.password)
        binding.etUserName.setText(selectedName.userName)
    }

    /**
     * Sends the user name together with the session's project id. The reply is handled on the main
     * thread, where the dialog closes only on success but the server message is shown in every
     * case.
     */
    private fun submitForgotPassword(userName: String) {
        showLoading()
        apiService.forgotPassword(
            MapBuilder.build(
                Pair("user_name", userName),
                Pair("project_id", sessionManager.projectId)
            )
        )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<JsonObject>>(this) {
                override fun onSuccess(response: ApiResponse<JsonObject>) {
                    hideLoading()
                    if (response.isSuccess) forgotPasswordDialog.dismiss()
                    showMessage(response.message)
                }
            })
    }

    /**
     * The copy button copies sessionManager.uniqueId rather than the message argument; with the
     * only caller these are the same value.
     */
    private fun showImeiDialog(title: String, message: String) {
        val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(getString(R.string.copy)) { dialog, which ->
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("imeiNo", sessionManager.uniqueId)
                clipboard.setPrimaryClip(clip)
                showMessage(getString(R.string.copied))
            }
        builder.show()
    }

    /**
     * Builds a fresh non-cancelable dialog each time, so it can be closed only through Cancel or a
     * successful submission.
     */
    private fun showForgotPasswordDialog() {
        val dialogBuilder = MaterialAlertDialogBuilder(this, R.style.MyDialogStyle)
        @SuppressLint("InflateParams")
        val dialogView = View.inflate(this, R.layout.dialgo_forgot_password, null)
        dialogBuilder.setView(dialogView)

        dialogBuilder.setTitle(getString(R.string.forgot_password))
        dialogBuilder.setCancelable(false)

        val etForgotPasswordUserName = dialogView.findViewById<EditText>(R.id.etUserName)

        val btnCancel = dialogView.findViewById<AppCompatButton>(R.id.btnCancel)
        val btnSubmit = dialogView.findViewById<AppCompatButton>(R.id.btnSubmit)

        // The listener reads the field when clicked, which is after it is assigned further down.
        btnCancel.setOnClickListener{ forgotPasswordDialog.dismiss() }

        btnSubmit.setOnClickListener {
            // The emptiness check uses the raw text, while the value sent is trimmed.
            if (etForgotPasswordUserName.length() == 0) showMessage(getString(R.string.enter_user_name))
            else if (isNetworkAvailable()) submitForgotPassword(etForgotPasswordUserName.text.toString().trim { it <= ' ' })
            else showNoInternetDialog()
        }

        forgotPasswordDialog = dialogBuilder.create()
        forgotPasswordDialog.show()
    }

    /*
    enables login only when both user name and password have text
     */
    inner class LoginTextWatcher : TextWatcher {

        /**
         * Checks the untrimmed text, so whitespace alone enables the button; onClick's trim then
         * reports the field as missing.
         */
        override fun afterTextChanged(s: Editable?) {
            binding.btnLoginConnect.isEnabled =
                binding.etUserName.text.toString().isNotEmpty() && binding.etPassword.text.toString().isNotEmpty()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}

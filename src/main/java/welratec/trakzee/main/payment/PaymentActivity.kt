/*
 * Hosts the payment screens and a logout flow reached from the back button. onCreate uses
 * sessionManager.paymentType to choose which view-model data to load and which payment fragment
 * the navigation graph starts at. Any other type shows an error and closes the screen. Pressing
 * back while logged in, with no enabled back callbacks, offers exit or logout. Logout reports to
 * updateConnectStatus, and only a SUCCESS reply clears caches, session data, local tables and the
 * Firebase installation before opening LoginActivity or ServerConnectActivity.
 */
package welratec.trakzee.main.payment

import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.api.ConnectStatusResponse
import app.api.LoadingIndicator
import app.list.BaseActivity
import com.google.firebase.installations.FirebaseInstallations
import com.marutigpsindia.marutigpstrack.R
import dialog.ConfirmDialog
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.binding.ActivityPaymentBinding
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.main.LoginActivity
import welratec.trakzee.main.ServerConnectActivity
import app.navigation.PaymentViewModel

class PaymentActivity : BaseActivity<ActivityPaymentBinding>(ActivityPaymentBinding::inflate) {

    /**
     * Assigned in onCreate before any use; as a lateinit, reading it earlier throws.
     */
    private lateinit var mPaymentViewModel: PaymentViewModel
    /**
     * Without network, only the no-internet dialog shows and nothing is cleared. With
     * isClickedLogin true the next screen is LoginActivity. With false, server data is also
     * cleared and the next screen is ServerConnectActivity.
     */
    private fun callLogout(isClickedLogin: Boolean) {

        if (isNetworkAvailable()) {
            showLoading()
            // The literal arguments mark this call as a VTS Logout from Overview for the current
            // user, company and session.
            apiService.updateConnectStatus(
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
                    override fun onResponse(call: Call<ConnectStatusResponse?>, response: Response<ConnectStatusResponse?>) {
                        // Loading is hidden first, so every path leaves the screen unblocked,
                        // including a null body or an exception.
                        hideLoading()
                        Log.e("Logout", response.body()?.toString() + "")
                        try {
                            val body = response.body()
                            if (body != null) {
                                // Any status other than SUCCESS keeps the session and asks the
                                // user to try again.
                                if (body.status == "SUCCESS") {
                                    VTSApplication.instance.dataCache.clear()
                                    scheduleFirebaseInstallationDelete()
                                    val lang: String = Resources.getSystem().configuration.locale.getLanguage()

                                    // User data and the parking and geofence tables are cleared
                                    // for both destinations; each branch below also clears the
                                    // session.
                                    sessionManager.clearUserData()
                                    clearParkingAndGeoFenceData()
                                    LoadingIndicator.reset()
                                    LoadingIndicator.hide()

                                    val nextActivity: Class<*>
                                    if (isClickedLogin) {
                                        sessionManager.clearSession()
                                        nextActivity = LoginActivity::class.java
                                    } else {
                                        // Only this branch also forgets the stored server data.
                                        sessionManager.clearServerData()
                                        sessionManager.clearSession()
                                        nextActivity = ServerConnectActivity::class.java
                                    }



                                    // finish() below removes this screen after the next one is
                                    // launched, so back does not return here.
                                    launchActivity(nextActivity, true)
                                    // This coroutine is not tied to the activity, so table
                                    // clearing can still be running after finish() and after the
                                    // next screen opens.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        database.clearAllTables()
                                    }
                                    finish()
                                } else {
                                    showMessage(getString(R.string.try_again))
                                }
                            } else {
                                showServerError()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        utils.AnalyticsTracker.logEvent(this@PaymentActivity, "settings_profile", "settings_logout")
                    }

                    // Network or conversion failures show the server error and keep the user
                    // logged in.
                    override fun onFailure(call: Call<ConnectStatusResponse?>, t: Throwable) {
                        hideLoading()
                        showServerError()
                    }
                })
        } else {
            showNoInternetDialog()
        }
    }

    /**
     * Both deletions run on a background coroutine; callLogout does not wait for them and
     * continues at once.
     */
    private fun clearParkingAndGeoFenceData() {
        CoroutineScope(Dispatchers.IO).launch {
            database.parkingDao().deleteAll()
            database.geoFenceDao().deleteAll()
        }
    }

    // Runs the Firebase installation call in the background and ignores the result.
    private fun scheduleFirebaseInstallationDelete() {
        val paymentActivity = this
        // fromCallable runs deleteFirebaseInstallation on the io scheduler. That method catches
        // its own exceptions, so the Completable completes normally.
        Completable.fromCallable { paymentActivity.deleteFirebaseInstallation() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    /**
     * Returns true in every case. Only exceptions thrown while starting delete() are caught, and
     * the outcome of the returned task is not awaited.
     */
    private fun deleteFirebaseInstallation(): Boolean {
        try {
            FirebaseInstallations.getInstance().delete()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", "e", e)
        }
        return true
    }

    /**
     * onNegativeClick closes every activity in this task with finishAffinity; onPositiveClick runs
     * callLogout with the given isClickedLogin.
     */
    private fun showExitOrLogoutDialog(title: String, message: String, isClickedLogin: Boolean) {
        try {
            ConfirmDialog.show(
                this@PaymentActivity,
                title,
                message,
                getString(R.string.log_out),
                getString(R.string.exit),
                true,
                object : ConfirmDialog.ConfirmDialogListener {
                    override fun onNegativeClick() {
                        finishAffinity()
                    }

                    override fun onPositiveClick() {
                        callLogout(isClickedLogin)
                    }

                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // When any enabled OnBackPressedCallback exists, normal back handling runs instead of the
        // dialog.
        if (onBackPressedDispatcher.hasEnabledCallbacks())
            super.onBackPressed()
        else {
            // Logged-in users get the exit-or-logout choice with isClickedLogin true, so logging
            // out here leads to LoginActivity; otherwise the screen simply closes.
            if (sessionManager.isLoggedIn) {
                val title = getString(R.string.alert)
                showExitOrLogoutDialog(title, "You want to exit or logout ?", isClickedLogin = true)
            } else finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        mPaymentViewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
        // Type 1 loads post-paid data. Every other value loads admin data, including values that
        // have no start destination below.
        if (sessionManager.paymentType == 1) {
            mPaymentViewModel.loadPostPaidData()
        } else {
            mPaymentViewModel.loadAdminData()
        }
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.payment_navigation) as NavHostFragment
        val inflater = navHostFragment.navController.navInflater
        val graph = inflater.inflate(R.navigation.payment_navigation)
        // Example: paymentType 2 starts at addPaymentPrepaidFragment; 3 maps to 0, which shows the
        // error message and calls finish().
        val startDestination = when (sessionManager.paymentType) {
            1 -> R.id.addPaymentPostPaidFragment
            2 -> R.id.addPaymentPrepaidFragment
            else -> 0

        }
        if (startDestination != 0) {
            graph.setStartDestination(startDestination)
        } else {
            showMessage(getString(R.string.oops_something_wrong))
            finish()
        }
        // The graph is assigned only after its start destination is set, because assigning it
        // navigates to that destination.
        navHostFragment.navController.graph = graph

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button goes through onBackPressed, so it behaves like the back key,
        // including the logout dialog.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

/*
 * Checks the old, new and retyped password fields, then sends the change to the server off the
 * main thread and handles the answer on it. Only a successful answer updates the stored login with
 * the new password and closes the screen; a refused one only shows its message.
 */
package welratec.trakzee.fragment.setting

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.api.ApiResponse
import app.binding.FragmentChangePasswordBinding
import app.list.BaseBindingFragment
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback

/** Changes the user's password: the old one and the new one (typed twice) go to the server. */
class ChangePasswordFragment : BaseBindingFragment<FragmentChangePasswordBinding>(FragmentChangePasswordBinding::inflate) {

    override fun getScreenName() = "change_password"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        binding.btnChangePassword.setOnClickListener { changePassword() }
    }

    private fun changePassword() {
        val old = binding.etOldPassword.text.toString()
        val new = binding.etNewPassword.text.toString()
        when {
            // The checks run in order, and the first that fails shows its message and stops; the
            // retype check is reached only when both fields are filled.
            old.isEmpty() || new.isEmpty() -> return showMessage(getString(R.string.enter_password))
            new != binding.etRetypePassword.text.toString() -> return showMessage(getString(R.string.password_retype_password_validation_message))
            // The network check comes last, so field errors still show when offline.
            !isNetworkAvailable() -> return showNoInternetDialog()
        }
        showLoading()
        apiService.changePassword(sessionManager.userId, old, new)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<Any>>(requireActivity()) {
                override fun onSuccess(response: ApiResponse<Any>) {
                    hideLoading()
                    showMessage(response.message)
                    // The message is shown before this check, so a refused change still tells the
                    // user why.
                    if (!response.isSuccess) return
                    // The next start logs in with the new password.
                    sessionManager.saveLogin(sessionManager.userName, new, sessionManager.userId, sessionManager.projectId,
                        sessionManager.userToken)
                    findNavController().navigateUp()
                }
            })
    }
}

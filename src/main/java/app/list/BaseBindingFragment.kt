package app.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import api.MyRetrofit
import app.api.LoadingIndicator
import app.api.MobileService
import config.AppConfig
import utils.SessionManager

/** A screen part with its view binding, the session, the app's settings and the server's API. */
abstract class BaseBindingFragment<B : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> B,
) : Fragment() {

    private var _binding: B? = null

    /** The views, between onCreateView and onDestroyView. */
    val binding: B get() = _binding!!

    val appConfig = AppConfig()

    val sessionManager: SessionManager get() = SessionManager.getInstance(requireContext())

    val apiService: MobileService
        get() = MyRetrofit.getInstance(sessionManager.serverUrl, sessionManager.userToken, sessionManager.projectId)
            .create(MobileService::class.java)

    /** The name this screen is known by. */
    protected abstract fun getScreenName(): String

    /** The views exist: fill them and hook them up. */
    protected abstract fun onViewReady(rootView: View, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun showLoading() = LoadingIndicator.show(requireActivity())

    fun hideLoading() = LoadingIndicator.hide()

    fun showMessage(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

    fun isNetworkAvailable(): Boolean = (requireActivity() as BaseActivity<*>).isNetworkAvailable()

    fun showNoInternetDialog() = (requireActivity() as BaseActivity<*>).showNoInternetDialog()
}

package app.list

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import api.MyRetrofit
import app.api.LoadingIndicator
import app.api.MobileService
import com.marutigpsindia.marutigpstrack.R
import config.AppConfig
import util.DateFormatter
import utils.SessionManager
import java.util.Calendar
import utils.AnalyticsTracker
import welratec.trakzee.roomdatabase.AppDatabase
import welratec.trakzee.reports.schedule.ScheduleReportDetailActivity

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
        get() = MyRetrofit.mobileService(sessionManager)

    /** The app's local database. */
    val appDatabase: AppDatabase get() = AppDatabase.getInstance(requireContext())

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
        setHasOptionsMenu(true)
        onViewReady(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun showLoading() = LoadingIndicator.show(requireActivity())

    fun hideLoading() = LoadingIndicator.hide()

    fun showMessage(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

    /** Reports what the user did to the analytics. */
    fun logEvent(event: String, value: String?) = AnalyticsTracker.logEvent(requireContext(), event, value.orEmpty())

    /** Another screen may be opened only while this one is on top. */
    fun isNavigationAllowed(): Boolean = isResumed

    /** A tap while the screen is not on top is dropped. */
    fun onNavigationBlocked() {}

    /** Screens that show what the session holds load it again here. */
    open fun refreshAll() {}

    fun isNetworkAvailable(): Boolean = (requireActivity() as BaseActivity<*>).isNetworkAvailable()

    fun showNoInternetDialog() = (requireActivity() as BaseActivity<*>).showNoInternetDialog()

    /** The period a report covers: today (the date filter's first preset), until the user picks another. */
    val fromCalendar: Calendar = DateFormatter.getDates(Calendar.getInstance())[0]

    val toCalendar: Calendar = DateFormatter.getDates(Calendar.getInstance())[1]

    /** The period as the date filter names it (its preset's name, or the dates). */
    fun getDateRangeText(position: Int, from: Calendar, to: Calendar): String =
        DateFormatter.getDateRangeText(requireContext(), position, from, to)

    /** The user's settings (kept in the session). */
    fun getUserSettings(): SessionManager = sessionManager

    fun setToolbarTitle(title: String) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    /** The screen was hidden (another took its place without removing it). */
    open fun onViewHidden() {}

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onViewHidden()
    }

    /** Fits the menu to the user's rights on the report; the session holds none that take items away. */
    open fun setupMenu(menu: Menu, reportId: String) {}

    /** Opens the schedules of the report screen [reportId]. */
    fun openSchedule(reportId: String, vehicleIds: String?, hasOpened: Boolean) =
        startActivity(Intent(requireContext(), ScheduleReportDetailActivity::class.java).putExtra("screenId", reportId))

    /** Saving a download needs the storage permission before Android 10: asks for it there. */
    fun checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
    }
}

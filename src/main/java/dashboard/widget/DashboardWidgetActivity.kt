package dashboard.widget

import android.os.Bundle
import app.binding.ActivityDashboardWidgetBinding
import app.list.BaseActivity

/**
 * Holds the choice of the dashboard widgets and, over it, their arrangement (extra "arrange");
 * a save answers the dashboard with isReloadWidget.
 */
class DashboardWidgetActivity : BaseActivity<ActivityDashboardWidgetBinding>(ActivityDashboardWidgetBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        if (savedInstanceState != null) return
        val edit = DashboardWidgetEditFragment().apply { setHasOptionsMenu(true) }
        supportFragmentManager.beginTransaction().replace(binding.fragmentContainer.id, edit).commitNow()
        if (intent.getBooleanExtra("arrange", false)) {
            supportFragmentManager.beginTransaction().replace(binding.fragmentContainer.id, DashboardArrangementWidgetFragment())
                .addToBackStack(DashboardWidgetEditFragment::class.java.simpleName).commit()
        }
    }
}

package welratec.trakzee.reports

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.binding.ActivityReportBinding
import app.list.BaseActivity
import report.geofence.GeofenceSummaryReportFragment
import report.speed.SpeedVsDistanceFragment
import report.systemlog.SystemLogReportFragment
import report.tolldistance.TollDistanceReportFragment
import app.tripsummary.TripSummaryFragment
import app.ui.elock.ElockStatusSummaryFragment
import app.ui.rfid.RfidSummaryFragment
import app.zalvadex.ZalvaDexFragment
import app.pellatra.PellaTraFragment

/**
 * Shows the screen (a report or a setting) that the drawers open, by its screen id (extra
 * "screenId"; "screenTag" is its title). An id with no screen in the app shows that plainly.
 */
class ReportActivity : BaseActivity<ActivityReportBinding>(ActivityReportBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(intent.getStringExtra("screenTag").orEmpty())
        val screen = SCREENS[intent.getStringExtra("screenId")]
        if (screen == null) {
            binding.tvNoScreen.visibility = View.VISIBLE
        } else if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(binding.reportContainer.id, screen()).commit()
        }
    }

    companion object {
        /** The screens this activity can show, by screen id. */
        val SCREENS: Map<String, () -> Fragment> = mapOf(
            "2317" to { GeofenceSummaryReportFragment() },
            "3465" to { TollDistanceReportFragment() },
            "1259" to { SpeedVsDistanceFragment() },
            "1288" to { SystemLogReportFragment() },
            "1374" to { TripSummaryFragment() },
            "3229" to { ElockStatusSummaryFragment() },
            "1785" to { RfidSummaryFragment() },
            "2450" to { ZalvaDexFragment() },
            "2818" to { PellaTraFragment() },
        )
    }
}

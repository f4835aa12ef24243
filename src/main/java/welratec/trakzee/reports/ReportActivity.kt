/*
 * Shows one report or settings fragment, picked by the string id in the launching intent. onCreate
 * puts the "screenTag" extra in the toolbar and looks up "screenId" in SCREENS, a table of factory
 * lambdas. If the id has no entry, the no-screen text is revealed. If it has one, a new fragment
 * is placed in the container, but only on first creation; after recreation the fragment manager
 * restores the fragment it already holds. The new fragment gets the intent's extras as its
 * arguments only when they contain "isFromDashboard"; otherwise its arguments are null.
 */
package welratec.trakzee.reports

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.binding.ActivityReportBinding
import app.list.BaseActivity
import fuel.report.EventWiseFuelUsageSummaryFragment
import fuelusage.ui.FuelUsageSummaryFragment
import ixnetix.IxneTixFragment
import talvebex.FuelEventSummaryFragment
import masterreport.RentOverviewFragment
import prirenor.PrireNorFragment
import report.geofence.GeofenceSummaryReportFragment
import report.speed.SpeedVsDistanceFragment
import report.systemlog.SystemLogReportFragment
import report.tolldistance.TollDistanceReportFragment
import talmerel.TalmeRelFragment
import expense.overview.ExpenseOverviewFragment
import reminder.status.ReminderStatusFragment
import reports.expense.summary.CategoryWiseExpenseFragment
import app.tripsummary.TripSummaryFragment
import app.ui.elock.ElockStatusSummaryFragment
import app.ui.rfid.RfidSummaryFragment
import app.zalvadex.ZalvaDexFragment
import app.pellatra.PellaTraFragment
import app.rpm.RpmStatusFragment
import app.rpm.RpmSummaryFragment
import app.report.tireevent.TireEventFragment
import app.report.fueltrip.FuelTripCostFragment
import app.report.adassummary.AdasEventSummaryFragment

/**
 * Shows the screen (a report or a setting) that the drawers open, by its screen id (extra
 * "screenId"; "screenTag" is its title). An id with no screen in the app shows that plainly.
 */
class ReportActivity : BaseActivity<ActivityReportBinding>(ActivityReportBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        // orEmpty turns a missing title extra into an empty string, so setToolbarTitle never
        // receives null.
        setToolbarTitle(intent.getStringExtra("screenTag").orEmpty())
        // The lookup is an exact string match: "1864" builds RpmStatusFragment and "1865" builds
        // RpmSummaryFragment. A missing extra is a null key, which finds no entry and yields null.
        val screen = SCREENS[intent.getStringExtra("screenId")]
        if (screen == null) {
            // The container is left empty; only the no-screen text shows.
            binding.tvNoScreen.visibility = View.VISIBLE
        } else if (savedInstanceState == null) {
            // Each screen() call builds a fresh fragment instance. takeIf passes on the whole
            // extras bundle when it holds "isFromDashboard", and null otherwise, including when
            // the intent has no extras.
            supportFragmentManager.beginTransaction().replace(binding.reportContainer.id, screen().apply { arguments = intent.extras?.takeIf { it.containsKey("isFromDashboard") } }).commit()
        }
    }

    /**
     * The values are lambdas, so only the fragment for the requested id is ever built, and each
     * launch gets a new instance. Ids not listed here lead to the no-screen text in onCreate.
     */
    companion object {
        /** The screens this activity can show, by screen id. */
        val SCREENS: Map<String, () -> Fragment> = mapOf(
            "2317" to { GeofenceSummaryReportFragment() },
            "3465" to { TollDistanceReportFragment() },
            "1259" to { SpeedVsDistanceFragment() },
            "1288" to { SystemLogReportFragment() },
            "1397" to { report.analog.AnalogSummaryFragment() },
            "3455" to { report.fuel.FuelConsumptionFragment() },
            "2903" to { report.talvebex.FuelFillDrainSummaryFragment() },
            "0000" to { report.expiry.ObjectExpirySummaryFragment() },
            "1611" to { ui.TemperatureSummaryFragment() },
            "2678" to { engine.temperature.report.EngineTemperatureSummaryFragment() },
            "2680" to { report.AlternatorVoltageSummaryFragment() },
            "1443" to { IxneTixFragment() },
            "2576" to { EventWiseFuelUsageSummaryFragment() },
            "1970" to { FuelUsageSummaryFragment() },
            "1447" to { FuelEventSummaryFragment() },
            "2205" to { belrotec.BelroTecFragment() },
            "2329" to { dormera.DormeRaSummaryFragment() },
            "1228" to { PrireNorFragment() },
            "1246" to { TalmeRelFragment() },
            "2737" to { RentOverviewFragment() },
            "3213" to { CategoryWiseExpenseFragment() },
            "3023" to { ExpenseOverviewFragment() },
            "2055" to { ReminderStatusFragment() },
            "1374" to { TripSummaryFragment() },
            "3229" to { ElockStatusSummaryFragment() },
            "1785" to { RfidSummaryFragment() },
            "2450" to { ZalvaDexFragment() },
            "2818" to { PellaTraFragment() },
            "1864" to { RpmStatusFragment() },
            "1865" to { RpmSummaryFragment() },
            "2671" to { TireEventFragment() },
            "3287" to { FuelTripCostFragment() },
            "2831" to { AdasEventSummaryFragment() },
            "2910" to { welratec.trakzee.reports.schedulecommand.ScheduleCommandFragment() },
            "2347" to { welratec.trakzee.reports.objectstatus.ObjectStatus() },
            "2891" to { welratec.trakzee.reports.efficiency.EfficiencySummaryFragment() },
            "2811" to { welratec.trakzee.reports.ecodriving.EcoDrivingSummaryFragment() },
            "3459" to { welratec.trakzee.reports.fuelabnormal.FuelAbnormalSummaryFragment() },
            "1427" to { welratec.trakzee.reports.ignition.IgnitionSummaryFragment() },
            "1328" to { welratec.trakzee.reports.inactive.InactiveSummaryFragment() },
            "1217" to { welratec.trakzee.reports.stoppage.StoppageSummaryFragment() },
            "2927" to { welratec.trakzee.reports.vehicletireallocation.VehicleTireSummaryFragment() },
            "3232" to { welratec.trakzee.reports.lockunlock.LockUnlockSummaryFragment() },
            "3230" to { welratec.trakzee.reports.violation.ViolationSummaryFragment() },
            "2316" to { welratec.trakzee.reports.syronix.SyroNixSummaryFragment() },
            "1244" to { welratec.trakzee.reports.smsemail.SmsEmailSummaryFragment() },
            "2741" to { welratec.trakzee.vor.reports.vehicleutilization.VehicleUtilizationSummaryFragment() },
            "3030" to { welratec.trakzee.reports.expense.VehicleCostSummaryFragment() },
            "2253" to { app.addobject.AddObjectOverviewFragment() },
            "3021" to { welratec.trakzee.reports.reminder.ReminderOverviewFragment() },
            "2670" to { welratec.trakzee.reports.addalert.AlertOverviewFragment() },
            "2258" to { welratec.trakzee.reports.addannouncement.AnnouncementOverviewFragment() },
        )
    }
}

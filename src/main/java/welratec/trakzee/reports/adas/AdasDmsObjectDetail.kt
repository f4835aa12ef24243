package welratec.trakzee.reports.adas

import android.os.Bundle
import app.binding.ActivityAdasDmsObjectDetailBinding
import app.list.BaseActivity
import util.DateFormatter
import welratec.trakzee.models.AdasDmsObjectSummaryItem
import java.util.Date

/**
 * A vehicle's ADAS or DMS events in its plainest form: the event type, the vehicle and the period
 * its starter hands it (extras adas_dms_object_summary_data, event_type, from, to).
 */
class AdasDmsObjectDetail : BaseActivity<ActivityAdasDmsObjectDetailBinding>(ActivityAdasDmsObjectDetailBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(intent.getStringExtra("event_type").orEmpty())
        val item = intent.getSerializableExtra("adas_dms_object_summary_data") as? AdasDmsObjectSummaryItem
        binding.tvVehicle.text = item?.vehicleNo.orEmpty()
        binding.tvPeriod.text = DateFormatter.format(PERIOD, Date(intent.getLongExtra("from", 0))) + " - " +
                DateFormatter.format(PERIOD, Date(intent.getLongExtra("to", 0)))
    }

    companion object {
        private const val PERIOD = "dd-MM-yyyy HH:mm"
    }
}

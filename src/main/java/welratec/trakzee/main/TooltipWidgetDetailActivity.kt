/*
 * Shows one tooltip widget group passed as WidgetTooltipData: its label, a category and status
 * icon, and its widgets in a list. Vehicle id, number and IMEI come from extras, defaulting to 0
 * or empty. Tapping a clickable item of an ADAS or DMS group opens AdasDmsObjectDetail for this
 * vehicle over today's range.
 */
package welratec.trakzee.main

import adapters.WidgetTooltipAdapter
import android.content.Intent
import android.os.Bundle
import app.list.BaseActivity
import app.binding.ActivityTooltipWidgetDetailBinding
import welratec.trakzee.models.AdasDmsObjectSummaryItem
import welratec.trakzee.models.WidgetTooltipData
import welratec.trakzee.reports.adas.AdasDmsObjectDetail
import config.AppConfig
import java.util.Calendar

class TooltipWidgetDetailActivity : BaseActivity<ActivityTooltipWidgetDetailBinding>(ActivityTooltipWidgetDetailBinding::inflate) {

    private lateinit var adapter: WidgetTooltipAdapter
    private var vehicleId: Int = 0
    private var vehicleNumber: String = ""
    private var imeiNo: Long = 0
    /** The ADAS or DMS detail opens on today (its date position 1). */
    private val fromCalendar = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
    /**
     * Like fromCalendar, this is fixed when the activity is created, so "to" is that moment, not
     * the time of the tap.
     */
    private val toCalendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = WidgetTooltipAdapter(this)
        vehicleId = intent.getIntExtra("vehicle_id", 0)
        vehicleNumber = intent.getStringExtra("vehicle_number") ?: ""
        imeiNo = intent.getLongExtra("imeiNo", 0)

        // The "tooltipWidgetData" extra must be present; a missing one makes the cast throw.
        val data: WidgetTooltipData = intent.getSerializableExtra("tooltipWidgetData") as WidgetTooltipData
        binding.labelText.text = data.label
        binding.widgetList.adapter = adapter
        // With null widgets the list stays empty.
        data.widgets?.let {
            adapter.setItems(it)
        }
        binding.widgetIcon
            .setImageResource(AppConfig.getWidgetIcon(data.categoryId, data.widgetStatusValue))

        binding.backButton.setOnClickListener {
            // The on-screen back button behaves like the system back.
            onBackPressed()
        }

        adapter.setOnItemClickListener { _, item ->
            // Category 96 is ADAS, 97 is DMS
            if (item.isClickable && (data.categoryId == 96 || data.categoryId == 97)) {
                startActivity(
                    Intent(this, AdasDmsObjectDetail::class.java).putExtra(
                        "adas_dms_object_summary_data", AdasDmsObjectSummaryItem()
                            .apply {
                                setVehicleID(vehicleId)
                                setVehicleNo(vehicleNumber)
                                // The IMEI is sent as text; a missing extra gives "0".
                                setEntityId(imeiNo.toString())
                            }
                    ).putExtra("from_tooltip", true).putExtra(
                        "event_type", if (data.categoryId == 96) {
                            "ADAS"
                        } else {
                            "DMS"
                        }
                    ).putExtra("from", fromCalendar.time.time)
                        .putExtra("to", toCalendar.time.time)
                        .putExtra("datePosition", 1)
                )
            }
        }
    }
}

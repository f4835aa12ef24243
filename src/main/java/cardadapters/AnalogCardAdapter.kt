/*
 * Fills each analog summary card with the vehicle number plus its readings, minimum, maximum and
 * average, each labelled from a string resource.
 */
package cardadapters

import android.app.Activity
import app.binding.LayAnalogSummaryCardBinding
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.AnalogDataSummaryItem

/** The vehicles' analog readings as cards. */
class AnalogCardAdapter(private val activity: Activity) :
    BaseListAdapter<AnalogDataSummaryItem, LayAnalogSummaryCardBinding>(LayAnalogSummaryCardBinding::inflate) {

    override fun bindItem(binding: LayAnalogSummaryCardBinding, item: AnalogDataSummaryItem, position: Int) {
        binding.tvVehicleNumber.text = item.vehicleNo
        // Each label is joined to its raw value with ": ", so a label L with a value of 12 shows
        // as "L: 12".
        binding.tvReadings.text = activity.getString(R.string.readings) + ": " + item.readings
        binding.tvMinValue.text = activity.getString(R.string.min_value) + ": " + item.minValue
        binding.tvMaxValue.text = activity.getString(R.string.max_value) + ": " + item.maxValue
        binding.tvAvgValue.text = activity.getString(R.string.avg_value) + ": " + item.avgValue
    }
}

/*
 * Binds one fuel summary card per item: text fields get the vehicle number, fill, drain and
 * distance, plus running, idle, consumed and last-level values with hour or litre units taken from
 * string resources. A chart gets two bars, one for drain and one for fill. The init block
 * registers VehicleNumberLabelProvider as the adapter's label provider.
 */
package app.cards

import android.content.Context
import androidx.core.content.ContextCompat
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import app.binding.LayFuelRefillDrainSummaryCardBinding
import welratec.trakzee.models.FuelFillDrainSummaryItem

class FuelFillDrainSummaryAdapter(mContext: Context) :
    BaseListAdapter<FuelFillDrainSummaryItem, LayFuelRefillDrainSummaryCardBinding>(
        LayFuelRefillDrainSummaryCardBinding::inflate
    ) {
    private val context: Context

    init {
        context = mContext
        setLabelProvider(VehicleNumberLabelProvider())
    }

    override fun bindItem(
        binding: LayFuelRefillDrainSummaryCardBinding,
        item: FuelFillDrainSummaryItem,
        position: Int
    ) {
        binding.tvVehicleNumber.text = item.vehicleNumber
        binding.tvFill.text = item.fill
        binding.tvDrain.text = item.drain
        binding.tvDistance.text = item.distance.toString()

        // Units are appended after a space, so a running value of 5 shows as 5 followed by the hrs
        // string; litre values also end with a period.
        binding.tvRunning.text = "${item.running} ${context.getString(R.string.hrs)}"
        binding.tvIdle.text = "${item.idle} ${context.getString(R.string.hrs)}"
        binding.tvFuelConsumed.text = "${item.fuelConsumed} ${context.getString(R.string.ltr)}."
        binding.tvLastFuelLevel.text = "${item.lastFuelLevel} ${context.getString(R.string.ltr)}."

        // Labels, colors and values are index-aligned, with index 0 for drain and index 1 for
        // fill, so reordering one list means reordering all three.
        val statusList = ArrayList<String>()
        statusList.add(context.getString(R.string.drain))
        statusList.add(context.getString(R.string.fill))

        val colors = ArrayList<Int>()
        colors.add(ContextCompat.getColor(context, R.color.report_stoppage_count))//drain
        colors.add(ContextCompat.getColor(context, R.color.report_start_text_color))//fill

        val count = ArrayList<Float>()
        // Fill and drain are parsed from the strings shown in the text fields; a non-numeric
        // string makes toFloat throw NumberFormatException.
        count.add(item.drain.toFloat())
        count.add(item.fill.toFloat())

        binding.inactiveChart.isSingleCurve = true
        binding.inactiveChart.setFormatterArray(statusList.toTypedArray())
        binding.inactiveChart.setBarData(count, colors, showLegend = true, showValues = true)
        binding.inactiveChart.legend.isWordWrapEnabled = true

    }

}

package app.list

import android.content.Context
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import welratec.trakzee.models.Widgets

/** Today's activity of the vehicle as a bar chart: time running, stopped, idle and inactive. */
class WorkhourChartRenderer(private val context: Context, private val chart: BarChart) {

    /** One bar a widget, coloured by its status; a value "hh:mm" counts in minutes. */
    fun setChartData(widgets: ArrayList<Widgets>) {
        val entries = widgets.mapIndexed { index, widget -> BarEntry(index.toFloat(), minutes(widget.value)) }
        val set = BarDataSet(entries, "")
        set.setColors(widgets.map { colorOf(it.keyItem) })
        chart.setData(BarData(set))
        chart.invalidate()
    }

    private fun minutes(value: String): Float {
        val parts = value.split(":")
        return if (parts.size == 2) (parts[0].toFloatOrNull() ?: 0f) * 60 + (parts[1].toFloatOrNull() ?: 0f)
        else value.toFloatOrNull() ?: 0f
    }

    private fun colorOf(status: String): Int = when (status) {
        "running" -> 0xFF2E7D32.toInt()
        "stop" -> 0xFFC62828.toInt()
        "idle" -> 0xFFFFB300.toInt()
        else -> 0xFF757575.toInt()
    }
}

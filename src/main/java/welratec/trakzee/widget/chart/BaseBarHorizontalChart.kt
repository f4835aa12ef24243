package welratec.trakzee.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A bar chart: one bar a value, its label under it, the value over it when asked. */
class BaseBarHorizontalChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** How the labels are laid out. */
    class Legend {
        var isWordWrapEnabled = false
    }

    val legend = Legend()
    private var labels: Array<String> = emptyArray()
    private var values: List<Float> = emptyList()
    private var showValues = false
    private val bar = Paint()
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 24f }

    fun setFormatterArray(labels: Array<String>) {
        this.labels = labels
        invalidate()
    }

    fun setChartData(data: List<Float>, color: Int, showValues: Boolean = false, animate: Boolean = false) {
        values = data
        bar.color = color
        this.showValues = showValues
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (values.isEmpty()) return
        val max = values.maxOrNull()?.takeIf { it > 0 } ?: 1f
        val slot = width.toFloat() / values.size
        val base = height - text.textSize * 2
        values.forEachIndexed { i, value ->
            val top = base - (base - text.textSize * 2) * value / max
            if (isSingleCurve) colors.getOrNull(i)?.let { bar.color = it }
            canvas.drawRect(i * slot + slot / 4, top, i * slot + slot * 3 / 4, base, bar)
            if (showValues) canvas.drawText(value.toString(), i * slot + slot / 4, top - 4, text)
            labels.getOrNull(i)?.let { canvas.drawText(if (legend.isWordWrapEnabled) it else it.take(8), i * slot, height - 4f, text) }
        }
    }

    /** Whether the values are one series, each bar in its own colour. */
    var isSingleCurve = false
    private var colors: List<Int> = emptyList()

    /** One bar a value, in the colour at its place where the chart is one series. */
    fun setBarData(data: List<Float>, colors: List<Int>, showLegend: Boolean = false, showValues: Boolean = false) {
        this.colors = colors
        legend.isWordWrapEnabled = showLegend
        setChartData(data, colors.firstOrNull() ?: 0, showValues)
    }
}

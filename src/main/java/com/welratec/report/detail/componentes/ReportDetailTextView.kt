package com.welratec.report.detail.componentes

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A detail row: a label (android:text) over a value (app:valueText; android:hint when empty). With a
 * click handler the value acts as a picker field.
 */
class ReportDetailTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val labelTextView: TextView? = TextView(context)
    private val value = TextView(context)

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.hint,
            com.marutigpsindia.marutigpstrack.R.attr.valueText))
        labelTextView?.text = a.getText(0)
        value.hint = a.getText(1)
        value.text = a.getText(2)
        a.recycle()
        value.textSize = 16f
        value.setPadding(0, 8, 0, 16)
        addView(labelTextView)
        addView(value)
    }

    var valueText: String?
        get() = value.text?.toString()
        set(text) {
            value.text = text
        }

    fun setOnValueTextViewClick(onClick: () -> Unit) = value.setOnClickListener { onClick() }

    fun setLabelText(text: String) {
        labelTextView?.text = text
    }

    /** A read-only value cannot be tapped to change it. */
    @JvmOverloads
    fun setReadOnlyMode(readOnly: Boolean, dimmed: Boolean = false) {
        value.isEnabled = !readOnly
        value.alpha = if (dimmed) 0.5f else 1f
    }

    val valueTextView: TextView? get() = value

    /** What a long press on the label tells. */
    fun setLabelTooltipText(text: String) = androidx.appcompat.widget.TooltipCompat.setTooltipText(labelTextView!!, text)
}

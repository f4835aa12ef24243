package com.welratec.report.detail.componentes

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

/** A form row: a label (android:text) over one choice of several; each button's id is its index. */
class ReportDetailRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val group = RadioGroup(context)

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        addView(TextView(context).apply { text = a.getText(0) })
        a.recycle()
        addView(group)
    }

    fun setItems(items: List<String>) {
        group.removeAllViews()
        items.forEachIndexed { index, text ->
            group.addView(RadioButton(context).apply {
                id = index
                this.text = text
            })
        }
    }

    fun setCheckedRadioButton(index: Int) = group.check(index)

    val checkedRadioButton: RadioButton get() = group.findViewById(group.checkedRadioButtonId)
}

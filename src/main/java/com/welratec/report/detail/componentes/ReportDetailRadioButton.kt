/*
 * Builds a vertical layout with a label from android:text and a RadioGroup whose buttons setItems
 * creates from strings. Because each button's id is its index, setCheckedRadioButton,
 * checkedRadioButton and getRadioButtonAt all work in list positions.
 */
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
    private var readOnlyMode = false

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
                isEnabled = !readOnlyMode
            })
        }
    }

    /**
     * RadioGroup.check takes an id, and here the id equals the index, so setCheckedRadioButton(2)
     * ticks the third item.
     */
    fun setCheckedRadioButton(index: Int) = group.check(index)

    val checkedRadioButton: RadioButton get() = group.findViewById(group.checkedRadioButtonId)

    fun getRadioButtonAt(index: Int): RadioButton = group.getChildAt(index) as RadioButton

    fun setOnValueCheckChangeListener(listener: RadioGroup.OnCheckedChangeListener) = group.setOnCheckedChangeListener(listener)

    /** A read-only choice cannot be changed. */
    fun setReadOnlyMode(readOnly: Boolean) {
        // Existing buttons are changed here. Storing the flag lets setItems disable or enable the
        // buttons it builds later in the same way, so the mode survives a new list.
        for (i in 0 until group.childCount) group.getChildAt(i).isEnabled = !readOnly
        readOnlyMode = readOnly
    }
}

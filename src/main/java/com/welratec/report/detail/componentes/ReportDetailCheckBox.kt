/*
 * Builds a vertical layout with a label read from the XML android:text attribute, followed by a
 * horizontal row of check boxes. setValueCheckBoxes replaces that row with one box per string.
 */
package com.welratec.report.detail.componentes

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

/** A form row: a label (android:text) over several choices that may each be ticked. */
class ReportDetailCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val boxes = LinearLayout(context)

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        addView(TextView(context).apply { text = a.getText(0) })
        a.recycle()
        addView(boxes)
    }

    fun setValueCheckBoxes(items: ArrayList<String>) {
        boxes.removeAllViews()
        items.forEach { boxes.addView(CheckBox(context).apply { text = it }) }
    }

    /**
     * An index with no child, or a child that is not a CheckBox, reads as unchecked instead of
     * throwing.
     */
    fun isCheckBoxChecked(index: Int): Boolean = (boxes.getChildAt(index) as? CheckBox)?.isChecked == true
}

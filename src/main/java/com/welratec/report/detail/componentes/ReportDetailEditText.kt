/*
 * Builds a vertical layout with a label and an EditText whose hint and input type come from the
 * XML attributes. valueText reads and writes the field's text.
 */
package com.welratec.report.detail.componentes

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/** A form row: a label (android:text) over a field to type in (android:hint, android:inputType). */
class ReportDetailEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val valueEditText: EditText? = EditText(context)

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.hint, android.R.attr.inputType))
        addView(TextView(context).apply { text = a.getText(0) })
        valueEditText?.hint = a.getText(1)
        // Without android:inputType, the field takes plain text.
        valueEditText?.inputType = a.getInt(2, android.text.InputType.TYPE_CLASS_TEXT)
        // Recycling has to come after the last read, because a recycled TypedArray can no longer
        // be read.
        a.recycle()
        addView(valueEditText)
    }

    var valueText: String?
        get() = valueEditText?.text?.toString()
        set(text) {
            valueEditText?.setText(text)
        }
}

package welratec.trakzee.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

/** A radio group that tells its listener the id of the button checked. */
class MyRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(checkedId: Int)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        super.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { _, id -> listener?.onCheckedChanged(id) })
    }
}

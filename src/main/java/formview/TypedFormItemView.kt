package formview

import android.content.Context
import android.text.InputType

/** A text field whose type (5 a whole number, 6 a decimal number, 7 a phone number) sets its keyboard. */
class TypedFormItemView(context: Context, type: Int) : TextFormItemView(context) {

    init {
        editText.inputType = when (type) {
            5 -> InputType.TYPE_CLASS_NUMBER
            6 -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            else -> InputType.TYPE_CLASS_PHONE
        }
    }
}

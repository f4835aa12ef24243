/*
 * A form field that holds one EditText. setFormData records the item and shows its label as the
 * hint and its default value as the text. getValueText trims the input, so whitespace alone counts
 * as empty when isValid checks a required field.
 */
package formview

import android.content.Context
import android.widget.EditText
import welratec.trakzee.models.TableFormItem

/** A text field, with its label as the hint. */
open class TextFormItemView(context: Context) : FormItemView(context) {

    /**
     * Protected so that subclasses such as TypedFormItemView can set its input type.
     */
    protected val editText = EditText(context).also { addView(it) }

    override fun setFormData(item: TableFormItem) {
        super.setFormData(item)
        editText.hint = item.label
        editText.setText(item.defaultValue)
    }

    override fun getValueText(): String = editText.text.toString().trim()

    override fun showError(message: String) {
        editText.error = message
    }
}

package formview

import android.content.Context
import android.widget.CheckBox
import welratec.trakzee.models.TableFormItem

/** A yes/no field, sent as "1" or "0"; a disabled one shows its value and keeps it. */
class CheckFormItemView(context: Context) : FormItemView(context) {

    private val checkBox = CheckBox(context).also { addView(it) }

    fun setDisable(disable: Boolean) {
        checkBox.isEnabled = !disable
    }

    override fun setFormData(item: TableFormItem) {
        super.setFormData(item)
        checkBox.text = item.label
        checkBox.isChecked = item.defaultValue == "1"
    }

    override fun getValueText(): String = if (checkBox.isChecked) "1" else "0"

    override fun showError(message: String) {
        checkBox.error = message
    }
}

package formview

import android.content.Context
import android.widget.FrameLayout
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.TableFormItem

/** A field of a table form: shows its item and gives the value the user chose. */
abstract class FormItemView(context: Context) : FrameLayout(context) {

    private var item: TableFormItem? = null

    open fun setFormData(item: TableFormItem) {
        this.item = item
    }

    fun getTaskFormItem(): TableFormItem? = item

    abstract fun getValueText(): String

    /** A required field left empty is refused and shows why. */
    fun isValid(): Boolean {
        val item = item ?: return true
        if (!item.isRequired || getValueText().isNotEmpty()) return true
        showError(context.getString(R.string.table_form_field_required, item.label))
        return false
    }

    protected abstract fun showError(message: String)
}

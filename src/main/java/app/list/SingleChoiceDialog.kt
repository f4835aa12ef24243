package app.list

import android.app.Activity
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listener.SingleChoiceListener
import ui.adapters.SpinnerAdapter
import welratec.trakzee.models.SpinnerItem
import java.util.Hashtable

/** A list to pick one item from; the pick is handed to the listener and closes the dialog. */
class SingleChoiceDialog(private val activity: Activity, @StyleRes private val themeResId: Int) {
    private var title = ""
    private var items: List<SpinnerItem> = emptyList()
    private var checkedId = ""
    private var listener: SingleChoiceListener? = null
    private var dialog: AlertDialog? = null

    fun setDialogTitle(title: String) {
        this.title = title
    }

    fun setItems(items: ArrayList<SpinnerItem>, checkedId: String) {
        this.items = items
        this.checkedId = checkedId
    }

    fun setOnItemSelectedListener(listener: SingleChoiceListener) {
        this.listener = listener
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun show() {
        val items = items.filter { item -> checkedItems.none { it.key.toString() != modelPortSpecificationId && it.value.toString() == item.spinnerId } }
        val adapter = SpinnerAdapter(activity)
        adapter.setItems(ArrayList(items), checkedId)
        adapter.setItemClickListener(object : SpinnerAdapter.OnItemClickListener {
            override fun onItemClick(selectedId: String) {
                checkedId = selectedId
                listener?.onItemSelected(selectedId, adapter.selectedText)
                dismiss()
            }
        })
        dialog = AlertDialog.Builder(activity, themeResId)
            .setTitle(title)
            .setView(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter })
            .show()
    }

    /** The ports already chosen, by the sensor (model port specification) each is chosen for. */
    private var checkedItems: Map<Int, Int> = emptyMap()
    private var modelPortSpecificationId = ""

    fun setCheckedItems(checkedItems: Hashtable<Int, Int>) {
        this.checkedItems = checkedItems
    }

    /** The sensor the choice is for: the ports chosen for other sensors are not offered. */
    fun setModelPortSpecificationId(modelPortSpecificationId: String) {
        this.modelPortSpecificationId = modelPortSpecificationId
    }

    /** The text of the item picked last (or set as picked), "" when none is. */
    fun getCheckedName(): String = items.firstOrNull { it.spinnerId == checkedId }?.spinnerText ?: ""
}

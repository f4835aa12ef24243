/*
 * Builds the dialog in code as a vertical stack of a title, a list driven by
 * MultiSelectionAdapter, and an Apply button. setData loads the items and then ticks those whose
 * ids are given. Apply passes the ticked ids and names to the listener set by setListener and then
 * dismisses the dialog. The listener is optional, so without one Apply only closes the dialog.
 */
package base

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.marutigpsindia.marutigpstrack.R
import listener.SingleChoiceListener
import ui.adapters.MultiSelectionAdapter
import welratec.trakzee.models.SpinnerItem

/** A list to tick several items of; Apply hands the ticked ids and names on, comma-separated. */
class MultiSelectionDialog(activity: Activity, style: Int) : Dialog(activity, style) {

    private val titleView = TextView(activity).apply { setPadding(32, 32, 32, 16); textSize = 18f }
    private val adapter = MultiSelectionAdapter(activity)
    private var listener: SingleChoiceListener? = null

    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            // A height of 0 with weight 1 gives the list the space left between the title and the
            // button, so the button stays on screen however long the list is.
            addView(RecyclerView(activity).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = this@MultiSelectionDialog.adapter
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(Button(activity).apply {
                setText(R.string.apply)
                setOnClickListener {
                    listener?.onItemSelected(getCheckedIds(), getCheckedNames())
                    dismiss()
                }
            })
        })
    }

    fun setHeaderText(text: String) {
        titleView.text = text
    }

    fun setData(list: ArrayList<SpinnerItem>, selectedIds: String) {
        adapter.setItems(list)
        // The items are set before the ids are ticked, so the ids are matched against the new
        // list.
        setSelectedIds(selectedIds)
    }

    /** Ticks the items of the comma-separated ids, and only those. */
    fun setSelectedIds(ids: String) {
        adapter.applySelectedIds(ids)
    }

    fun setListener(listener: SingleChoiceListener) {
        this.listener = listener
    }

    /** The ticked items' ids, comma-separated. */
    fun getCheckedIds(): String = adapter.getSelectedIdsString(true)

    /** The ticked items' names, comma-separated. */
    fun getCheckedNames(): String = adapter.getSelectedTextList().joinToString(",")
}

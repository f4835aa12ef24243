package base

import android.app.Activity
import android.app.Dialog
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.marutigpsindia.marutigpstrack.R
import listener.SingleChoiceListener
import welratec.trakzee.models.SpinnerItem

/** A list to tick several items of; Apply hands the ticked ids and names on, comma-separated. */
class MultiSelectionDialog(activity: Activity, style: Int) : Dialog(activity, style) {

    private val titleView = TextView(activity).apply { setPadding(32, 32, 32, 16); textSize = 18f }
    private val listView = ListView(activity).apply { choiceMode = ListView.CHOICE_MODE_MULTIPLE }
    private var items: List<SpinnerItem> = emptyList()
    private var listener: SingleChoiceListener? = null

    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(Button(activity).apply {
                setText(R.string.apply)
                setOnClickListener {
                    val chosen = items.filterIndexed { i, _ -> listView.isItemChecked(i) }
                    listener?.onItemSelected(chosen.joinToString(",") { it.spinnerId }, chosen.joinToString(",") { it.spinnerText })
                    dismiss()
                }
            })
        })
    }

    fun setHeaderText(text: String) {
        titleView.text = text
    }

    fun setData(list: ArrayList<SpinnerItem>, selectedIds: String) {
        items = list
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_multiple_choice, list.map { it.spinnerText })
        setSelectedIds(selectedIds)
    }

    /** Ticks the items of the comma-separated ids, and only those. */
    fun setSelectedIds(ids: String) {
        val chosen = ids.split(",")
        items.forEachIndexed { i, item -> listView.setItemChecked(i, item.spinnerId in chosen) }
    }

    fun setListener(listener: SingleChoiceListener) {
        this.listener = listener
    }

    /** The ticked items' ids, comma-separated. */
    fun getCheckedIds(): String = items.filterIndexed { i, _ -> listView.isItemChecked(i) }.joinToString(",") { it.spinnerId }

    /** The ticked items' names, comma-separated. */
    fun getCheckedNames(): String = items.filterIndexed { i, _ -> listView.isItemChecked(i) }.joinToString(",") { it.spinnerText }
}

package filter

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.DefaultItem

/** A list to choose one item of (by its name), titled, optionally searched; the choice goes to the listener. */
class SelectionDialog @JvmOverloads constructor(
    private val activity: Activity,
    style: Int,
    private val multiSelect: Boolean = false,
) : Dialog(activity, style) {

    /** The items offered and the id of the chosen one. */
    class State(val items: ArrayList<DefaultItem> = ArrayList(), var selectedId: Int = 0)

    val state = State()
    private var onSelect: ((Int, String) -> Unit)? = null
    private val titleView = TextView(activity).apply { setPadding(32, 32, 32, 16); textSize = 18f }
    private val search = EditText(activity).apply { hint = activity.getString(R.string.search); visibility = View.GONE }
    private val listView = ListView(activity)
    private var shown: List<DefaultItem> = emptyList()

    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(search)
            addView(listView)
        })
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = refresh()
            override fun afterTextChanged(s: Editable?) {}
        })
        listView.setOnItemClickListener { _, _, position, _ ->
            val item = shown[position]
            state.selectedId = item.id
            dismiss()
            onSelect?.invoke(item.id, item.name)
        }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun enableSearch() {
        search.visibility = View.VISIBLE
    }

    fun setOnSelectListener(listener: (Int, String) -> Unit) {
        onSelect = listener
    }

    /** Offers the items, the one of [selectedId] chosen (none for an id not among them). */
    fun setItems(items: ArrayList<DefaultItem>, selectedId: Int) {
        state.items.clear()
        state.items.addAll(items)
        state.selectedId = selectedId
        refresh()
    }

    fun getSelectedName(): String = state.items.firstOrNull { it.id == state.selectedId }?.name.orEmpty()

    fun getSelectedId(): String = state.selectedId.toString()

    private fun refresh() {
        val query = search.text.toString()
        shown = state.items.filter { it.name.contains(query, ignoreCase = true) }
        listView.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, shown.map { it.name })
    }
}

/*
 * A dialog built in code: a title, a search box hidden at first, and a RecyclerView over a
 * SingleSelectionAdapter that labels each DefaultItem by its name. Typing filters the adapter. A
 * tap dismisses the dialog and passes the tapped position and the adapter's selected name to the
 * listener set by setOnSelectListener. Callers set the title, search and items before showing it.
 */
package filter

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.marutigpsindia.marutigpstrack.R
import ui.selection.SingleSelectionAdapter
import welratec.trakzee.models.DefaultItem

/** A list to choose one item of (by its name), titled, optionally searched; the choice goes to the listener. */
class SelectionDialog @JvmOverloads constructor(
    private val activity: Activity,
    style: Int,
    private val multiSelect: Boolean = false,
) : Dialog(activity, style) {

    /** The items offered. */
    class State(val items: ArrayList<DefaultItem>)

    /**
     * Null until setOnSelectListener is called; a tap before that only closes the dialog.
     */
    private var onSelect: ((Int, String) -> Unit)? = null
    private val titleView = TextView(activity).apply { setPadding(32, 32, 32, 16); textSize = 18f }
    private val search = EditText(activity).apply { hint = activity.getString(R.string.search); visibility = View.GONE }
    private val adapter = SingleSelectionAdapter()
    /**
     * Wraps the list the adapter reports as allItems when the dialog is built; getSelectedName
     * looks names up in it.
     */
    val state = State(adapter.allItems)

    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(search)
            addView(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = this@SelectionDialog.adapter })
        })
        adapter.setLabelProvider { it.name }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Each change of the text filters the adapter again; Android's Filter does the work
            // off the main thread and publishes the result later.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = adapter.filter.filter(s)
            override fun afterTextChanged(s: Editable?) {}
        })
        adapter.setOnItemClickListener(object : SingleSelectionAdapter.OnItemClickListener {
            override fun onItemClick(i: Int) {
                // The dialog closes before the listener runs, so the listener sees it already
                // dismissed.
                dismiss()
                onSelect?.invoke(i, adapter.selectedName)
            }
        })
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
        adapter.setItemsAndSelectedId(items, selectedId)
    }

    /**
     * Finds the item in state.items whose id is the adapter's selected id. When no item matches,
     * the result is an empty string.
     */
    fun getSelectedName(): String = state.items.firstOrNull { it.id == adapter.selectedId }?.name.orEmpty()

    /**
     * The selected id is returned as text, as the adapter holds it.
     */
    fun getSelectedId(): String = adapter.selectedId.toString()
}

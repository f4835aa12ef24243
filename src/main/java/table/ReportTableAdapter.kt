package table

import android.view.View
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.item.ReportItem
import com.welratec.report.overview.FixTableLayout
import titles.TitleItem

/**
 * The rows of a report for a [FixTableLayout]: a column per title, under the corner text for the
 * first. A tap on a title sorts by it (again: the other way), the search keeps the rows any of
 * whose cells hold the text, and a tap on a row hands it to the listener.
 */
open class ReportTableAdapter<T : ReportItem>(
    val fixTableLayout: FixTableLayout,
    val titles: ArrayList<TitleItem>,
    val bottomTextItems: ArrayList<TitleItem>,
    val cornerText: String,
) : Filterable {

    private val allItems = ArrayList<T>()

    /** The rows shown, in the order shown. */
    val items = ArrayList<T>()

    private var query = ""
    private var sortColumn = -1
    private var ascending = true
    private var onItemClick: ((Int, T) -> Unit)? = null
    internal var titleViewBinder: ((Int, TextView, ImageView, View) -> Unit)? = null

    init {
        fixTableLayout.setAdapter(this)
    }

    val itemCount: Int get() = items.size

    fun getItem(position: Int): T = items[position]

    /** The text of a row's cell. */
    fun cellText(position: Int, column: Int): String = items[position].getValue(titles[column].key)

    fun setItems(list: ArrayList<T>) {
        allItems.clear()
        allItems.addAll(list)
        refresh()
    }

    fun clearItems() = setItems(ArrayList())

    fun setOnItemClickListener(listener: (Int, T) -> Unit) {
        onItemClick = listener
    }

    /** Lets the report dress each title (its index, text, sort mark and cell). */
    fun setTitleViewBinder(binder: (Int, TextView, ImageView, View) -> Unit) {
        titleViewBinder = binder
        fixTableLayout.refresh()
    }

    internal fun onRowClick(position: Int) {
        onItemClick?.invoke(position, items[position])
    }

    /** The column the rows are sorted by (-1 none) and whether upward. */
    internal fun sortState() = sortColumn to ascending

    /** Sorts by the column, numbers as numbers; sorting by it again turns the order round. */
    fun sortBy(column: Int) {
        ascending = if (column == sortColumn) !ascending else true
        sortColumn = column
        refresh()
    }

    private fun refresh() {
        val kept = allItems.filter { item ->
            query.isEmpty() || titles.any { item.getValue(it.key).contains(query, ignoreCase = true) }
        }.toMutableList()
        if (sortColumn in titles.indices) {
            val key = titles[sortColumn].key
            val order = customOrder ?: Comparator<T> { a, b -> compareCells(a.getValue(key), b.getValue(key)) }
            kept.sortWith(if (ascending) order else order.reversed())
        }
        items.clear()
        items.addAll(kept)
        fixTableLayout.refresh()
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) =
            FilterResults().apply { values = constraint?.toString().orEmpty().trim() }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            query = results.values as String
            refresh()
        }
    }

    private var rowBinder: ((Int, ArrayList<TextView>, ArrayList<ImageView>) -> Unit)? = null
    private var headerClick: ((Int, TextView, ImageView) -> Unit)? = null
    private var customOrder: Comparator<T>? = null

    /** Lets the report dress each row's cells (their texts and icons) after they are filled. */
    fun setRowBinder(binder: (Int, ArrayList<TextView>, ArrayList<ImageView>) -> Unit) {
        rowBinder = binder
        fixTableLayout.refresh()
    }

    internal fun bindRow(position: Int, texts: ArrayList<TextView>, icons: ArrayList<ImageView>) =
        rowBinder?.invoke(position, texts, icons)

    /** Shows the icon in place of the cell's text. */
    fun setCellIcon(@DrawableRes icon: Int, imageView: ImageView, textView: TextView) {
        imageView.setImageResource(icon)
        imageView.visibility = View.VISIBLE
        textView.visibility = View.GONE
    }

    /** A tap on a title goes to the report (which sorts with [sortItems]) instead of the plain sort. */
    fun setOnHeaderClick(listener: (Int, TextView, ImageView) -> Unit) {
        headerClick = listener
    }

    internal fun onTitleClick(column: Int, text: TextView, mark: ImageView) =
        headerClick?.invoke(column, text, mark) ?: sortBy(column)

    /** Sorts by the column in the report's own order; again by it: the other way. */
    fun sortItems(column: Int, comparator: Comparator<T>) {
        customOrder = comparator
        sortBy(column)
    }

    companion object {
        /** Numbers (a unit after them aside) compare as numbers, other text as text. */
        @JvmStatic
        fun compareCells(a: String, b: String): Int {
            val x = a.trim().split(' ').first().toDoubleOrNull()
            val y = b.trim().split(' ').first().toDoubleOrNull()
            return if (x != null && y != null) x.compareTo(y) else a.compareTo(b, ignoreCase = true)
        }
    }
}

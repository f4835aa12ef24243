package table

import android.view.View
import androidx.annotation.DrawableRes
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import app.item.ReportItem
import com.welratec.report.overview.FixTableLayout
import titles.TitleItem
import welratec.trakzee.models.ReportRow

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
        itemClickListener?.onItemClick(items[position])
    }

    /** The column the rows are sorted by (-1 none) and whether upward. */
    internal fun sortState() = sortColumn to ascending

    /** Sorts by the column, numbers as numbers; sorting by it again turns the order round. */
    fun sortBy(column: Int) {
        rowOrder = null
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
            val order = rowOrder ?: Comparator<T> { a, b -> compareCells(a.getValue(key), b.getValue(key)) }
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

    companion object {
        /** Numbers (a unit after them aside) compare as numbers, other text as text. */
        @JvmStatic
        fun compareCells(a: String, b: String): Int {
            val x = a.trim().split(' ').first().toDoubleOrNull()
            val y = b.trim().split(' ').first().toDoubleOrNull()
            return if (x != null && y != null) x.compareTo(y) else a.compareTo(b, ignoreCase = true)
        }
    }

    /** The report's own order of the rows for the sorted column (null: by the cells' text). */
    private var rowOrder: Comparator<T>? = null

    /** Sorts by the column in the report's own order; sorting by it again turns the order round. */
    fun sortByColumn(column: Int, comparator: Comparator<T>) {
        ascending = if (column == sortColumn) !ascending else true
        sortColumn = column
        rowOrder = comparator
        refresh()
    }

    /** A tap on a column's title goes to [listener] (its place, title, key and text view) instead of the plain sort. */
    fun setOnHeaderClickListener(listener: (Int, String, String, TextView) -> Unit) = setTitleViewBinder { column, text, _, cell ->
        cell.setOnClickListener { listener(column, titles[column].title, titles[column].key, text) }
    }

    /** What a report does with a tapped row (nothing, unless it says). */
    interface ItemClickListener<T> {
        fun onItemClick(item: T) {}
    }

    private var itemClickListener: ItemClickListener<T>? = null

    fun setItemClickListener(listener: ItemClickListener<T>) {
        itemClickListener = listener
    }

    internal var rowBinder: ((Int, List<TextView>, List<ImageView>) -> Unit)? = null

    /** Lets the report dress each row: its place, its cells' texts and an icon beside each. */
    fun setRowBinder(binder: (Int, List<TextView>, List<ImageView>) -> Unit) {
        rowBinder = binder
        fixTableLayout.refresh()
    }

    /** Shows a status (its icon and its text) in a cell. */
    fun bindStatusView(status: Pair<Int, String>, icon: ImageView, text: TextView) {
        icon.setImageResource(status.first)
        icon.visibility = View.VISIBLE
        text.text = status.second
    }

    private var onHeaderClick: ((Int, String, TextView?) -> Unit)? = null

    /** A tap on a title goes to [listener] (column, title, its text) in place of the plain sort. */
    fun setOnHeaderClickListener(listener: (Int, String, TextView?) -> Unit) {
        onHeaderClick = listener
    }

    internal fun onTitleClick(column: Int, text: TextView) =
        onHeaderClick?.invoke(column, titles[column].title, text) ?: sortBy(column)

    /** The cell shows the icon in place of its text. */
    fun setCellIcon(@DrawableRes icon: Int, image: ImageView, text: TextView) {
        setStatusIcon(icon, image, text)
        text.text = ""
    }

    /** The cell shows the icon before its text. */
    fun setStatusIcon(@DrawableRes icon: Int, image: ImageView, text: TextView) {
        image.setImageResource(icon)
        image.visibility = View.VISIBLE
    }

    /** A table whose attachment and report cells download a rent row's file. */
    constructor(
        fixTableLayout: FixTableLayout, titles: ArrayList<TitleItem>, bottomTextItems: ArrayList<TitleItem>,
        cornerText: String, downloadListener: DownloadListener,
    ) : this(fixTableLayout, titles, bottomTextItems, cornerText) {
        this.downloadListener = downloadListener
    }

    private var downloadListener: DownloadListener? = null

    interface DownloadListener {
        fun downloadAttachment(reportRow: ReportRow)
        fun downloadReport(reportRow: ReportRow)
    }

    /** What a tap on a cell does beside the row's: the download of a rent row's attachment or report. */
    internal fun cellClick(position: Int, column: Int): (() -> Unit)? {
        val listener = downloadListener ?: return null
        val row = items[position] as? ReportRow ?: return null
        return when (titles[column].key) {
            ReportRow.ATTACHMENT -> { { listener.downloadAttachment(row) } }
            ReportRow.REPORT -> { { listener.downloadReport(row) } }
            else -> null
        }
    }
}

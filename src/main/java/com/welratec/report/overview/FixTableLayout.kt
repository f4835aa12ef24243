/*
 * Builds the report table from a ReportTableAdapter as plain views inside a vertical and a
 * horizontal scroll, with the "no data" text layered over the same frame. Every refresh throws the
 * old views away and rebuilds the title row and one row per item from the adapter's titles, texts,
 * clicks and binders. Setting the adapter or the first-column colour triggers that rebuild, and
 * nothing is drawn until an adapter is set.
 */
package com.welratec.report.overview

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.marutigpsindia.marutigpstrack.R
import table.ReportTableAdapter

/**
 * A report table: a row of column titles over the rows of its [ReportTableAdapter], scrolling both
 * ways, or the "no data" text when there are no rows.
 */
class FixTableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Holds the title row first and then one row per item; refresh empties it each time.
     */
    private val table = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val emptyText = TextView(context).apply {
        setText(R.string.no_data_available)
        gravity = Gravity.CENTER
        setPadding(0, dp(48), 0, dp(48))
        visibility = View.GONE
    }
    /**
     * Stays null until setAdapter, so any refresh before that returns at once.
     */
    private var adapter: ReportTableAdapter<*>? = null
    private var verticalHeaderTextColor = Color.DKGRAY

    /**
     * The horizontal scroll sits inside the vertical one, so the title row scrolls away vertically
     * with the rows. The empty text is added last, so it draws above the scroll area.
     */
    init {
        addView(ScrollView(context).apply {
            addView(HorizontalScrollView(context).apply { addView(table) })
        })
        addView(emptyText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** The colour of the first column's texts. */
    fun setVerticalHeaderTextColor(color: Int) {
        verticalHeaderTextColor = color
        refresh()
    }

    fun setAdapter(adapter: ReportTableAdapter<*>) {
        this.adapter = adapter
        refresh()
    }

    /** Draws the titles and rows again from the adapter. */
    fun refresh() {
        val adapter = adapter ?: return
        table.removeAllViews()
        // Only the title at sortColumn shows the arrow; ascending chooses the up or the down
        // arrow.
        val (sortColumn, ascending) = adapter.sortState()
        table.addView(LinearLayout(context).apply {
            setBackgroundColor(Color.rgb(0xE3, 0xEA, 0xF5))
            // Column 0 shows the adapter's cornerText in place of its title whenever cornerText is
            // not empty.
            adapter.titles.forEachIndexed { column, title ->
                val text = cell(if (column == 0 && adapter.cornerText.isNotEmpty()) adapter.cornerText else title.title).apply { setTypeface(null, Typeface.BOLD) }
                val mark = ImageView(context).apply {
                    visibility = if (column == sortColumn) View.VISIBLE else View.GONE
                    setImageResource(if (ascending) android.R.drawable.arrow_up_float else android.R.drawable.arrow_down_float)
                }
                val titleCell = LinearLayout(context).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    addView(text)
                    addView(mark)
                    // The adapter gets the column index and its text view, so it can re-sort and
                    // restyle that title.
                    setOnClickListener { adapter.onTitleClick(column, text) }
                }
                // Runs after the default build, so the binder can change the text, the arrow or
                // the cell.
                adapter.titleViewBinder?.invoke(column, text, mark, titleCell)
                addView(titleCell)
            }
        })
        for (position in 0 until adapter.itemCount) {
            table.addView(LinearLayout(context).apply {
                val texts = ArrayList<TextView>()
                val icons = ArrayList<ImageView>()
                // Each row gets one cell per title, so rows and titles always have the same number
                // of columns.
                adapter.titles.indices.forEach { column ->
                    val text = cell(adapter.cellText(position, column)).apply {
                        if (column == 0) setTextColor(verticalHeaderTextColor)
                    }
                    // A cell with no click of its own is not clickable, so a tap on it reaches the
                    // row and onRowClick.
                    adapter.cellClick(position, column)?.let { click -> text.setOnClickListener { click() } }
                    texts.add(text)
                    // With a rowBinder every text is wrapped with an icon, so icons has one
                    // ImageView per column at the same index as texts. With three titles, both
                    // lists hold three views; without a binder, icons stays empty.
                    addView(if (adapter.rowBinder == null) text else iconCell(text, icons))
                }
                // Called once all cells exist, so the binder can reach any column by index.
                adapter.rowBinder?.invoke(position, texts, icons)
                setOnClickListener { adapter.onRowClick(position) }
            })
        }
        // With no items the title row is still drawn and the empty text shows below it.
        emptyText.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * A fixed 120 dp width keeps each cell in line with its title above it.
     */
    private fun cell(text: String) = TextView(context).apply {
        this.text = text
        width = dp(120)
        setPadding(dp(8), dp(10), dp(8), dp(10))
    }

    /** A cell with room for an icon (hidden until the report shows one) before its text. */
    private fun iconCell(text: TextView, icons: ArrayList<ImageView>) = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LinearLayout.LayoutParams(dp(120), LinearLayout.LayoutParams.WRAP_CONTENT)
        addView(ImageView(context).apply { visibility = View.GONE; setPadding(dp(8), 0, 0, 0) }.also { icons.add(it) })
        // Clearing the minimum lets the text narrow when the icon shows, so the cell keeps its 120
        // dp.
        addView(text.apply { minWidth = 0 })
    }

    /**
     * Converts dp to pixels with truncation; at density 1.5, dp(8) gives 12 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}

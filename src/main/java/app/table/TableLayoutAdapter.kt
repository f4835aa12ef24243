package app.table

import com.welratec.report.overview.FixTableLayout
import table.ReportTableAdapter
import titles.TitleItem
import welratec.trakzee.models.FuelAbnormalDetailsItem

/** The abnormal fuel events' table: a tap on an event's quantity opens its fuel graph. */
class TableLayoutAdapter(
    fixTableLayout: FixTableLayout, titles: ArrayList<TitleItem>, bottomTextItems: ArrayList<TitleItem>,
    cornerText: String, private val listener: Listener,
) : ReportTableAdapter<FuelAbnormalDetailsItem>(fixTableLayout, titles, bottomTextItems, cornerText) {

    /** An event's playback ([openGraph] false) or fuel graph (true). */
    interface Listener {
        fun onItemAction(item: FuelAbnormalDetailsItem, openGraph: Boolean)
    }

    init {
        val quantity = titles.indexOfFirst { it.key == "quantity" }
        setRowBinder { position, texts, _ ->
            texts.getOrNull(quantity)?.setOnClickListener { listener.onItemAction(getItem(position), true) }
        }
    }
}
